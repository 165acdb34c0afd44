package com.mobile.rlcf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.StubServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared by every test: one stub backend per test run with the app's setting (rlcf.server) pointed at
 * it, the app's login state cleared and the backend re-seeded before each test, and helpers that pump
 * the main looper until the backend's replies have arrived.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestCase {

    protected static final StubServer stub = StubServer.shared();

    static {
        // Read by ServerUrls when it is first loaded, so it is set before any app class runs.
        System.setProperty("rlcf.server", stub.baseUrl());
    }

    @Before
    public void resetAppAndBackend() {
        stub.reset();
        MRWApplication.logined = false;
        MRWApplication.auth_code = null;
        MRWApplication.member = null;
        MRWApplication.MAIN_SHOW_INDEX = -100;
        com.mobile.rlcf.fragments.member.PasswordManageFragment.MEMBER = null;
        // a new test is a new install: the preferences singleton must not keep the last one's file
        try {
            java.lang.reflect.Field f = SharedPreferencesUtil.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // a device has an id; the app sends it as rongli_uuid
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device-1");
    }

    /** Idles the main looper until the condition holds (replies arrive on other threads first). */
    public static void pumpUntil(BooleanSupplier done, long timeoutMs) {
        long deadline = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pumpUntil(BooleanSupplier done) {
        pumpUntil(done, 10_000);
    }

    /** Lets the requests in flight finish: the number of served requests stops changing. */
    public static void settle() {
        long seen = -1;
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (System.nanoTime() < deadline) {
            long now = stub.requestCount();
            pumpUntil(() -> false, 150);
            if (now == seen && stub.requestCount() == now) {
                break;
            }
            seen = now;
        }
    }

    /**
     * Fails unless the list view was told of its adapter's last change: its item count is the adapter's.
     * A list changed behind its adapter's back keeps drawing and handing out rows that are gone.
     */
    public static void assertListTold(AdapterView<?> list) {
        org.junit.Assert.assertEquals("the list view was not told that its adapter changed",
                list.getAdapter().getCount(), list.getCount());
    }

    /** An empty list page: the no-data image shows over its list, which stays shown so that a pull-down can load it. */
    public static void emptyButPullable(View page, int listId, int imageId) {
        org.junit.Assert.assertEquals(View.VISIBLE, page.findViewById(imageId).getVisibility());
        org.junit.Assert.assertEquals(View.VISIBLE, page.findViewById(listId).getVisibility());
    }

    /** Text of the latest toast, or null. */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity that `from` asked for last (startActivity or startActivityForResult). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a page the way the app does: PageActivity with FragmentName (and FragmentTitle). */
    public static PageActivity openPage(String fragmentName, String title, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClassName("com.mobile.rlcf", PageActivity.class.getName());
        intent.putExtra("FragmentName", fragmentName);
        intent.putExtra("FragmentTitle", title);
        PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * Logs a member in through the app's own login page (as tab 4 opens it): phone, password and the
     * code of the captcha picture that the page loaded. Returns the login page, finished on success.
     */
    public static PageActivity loginAs(String phone, String password) {
        PageActivity login = openPage("LoginFragment", "会员中心", null);
        pumpUntil(() -> stub.db().lastCaptcha != null);
        type(login, R.id.account, phone);
        type(login, R.id.pass, password);
        type(login, R.id.ver, stub.db().lastCaptcha);
        click(login, R.id.login);
        pumpUntil(() -> MRWApplication.logined);
        return login;
    }

    /** Logs the seeded member in (see loginAs). */
    public static PageActivity login() {
        return loginAs(com.mobile.stub.Db.PHONE, com.mobile.stub.Db.PASSWORD);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        v.performClick();
        settle();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
