/*
 * Drives MainActivity's fourth tab through the login page against the stub backend, then checks
 * what logging in and logging out leave in the app, in SharedPreferences and in the stub.
 * openLoginFromTabFour builds MainActivity, taps tab 4 and builds the PageActivity from the intent
 * that tab started for result. logInFromTabFour then submits the seeded credentials and hands the
 * login page's result back to MainActivity with receiveResult. Both helpers set the fields main
 * and loginIntent, so current() and the result hand-back work only after one of them has run.
 */
package com.mobile.rlcf.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.index.IndexFragment;
import com.mobile.rlcf.fragments.member.MemberCenterFragment;
import com.mobile.rlcf.models.Member;
import com.mobile.stub.Db;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in from tab 4 (J6) and logging out from it (J9). */
public class SignInTest extends AppTestCase {

    /**
     * Set by openLoginFromTabFour and read by current() and the logout test, so it must be built
     * before either of them runs.
     */
    private MainActivity main;
    private Intent loginIntent;

    /** Tab 4 while logged out: the login page, opened for result. */
    private PageActivity openLoginFromTabFour() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.radio_button4);
        // The intent is kept because receiveResult later has to match this same request.
        loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        PageActivity login = Robolectric.buildActivity(PageActivity.class, loginIntent).setup().get();
        // Waits until the login page has fetched its captcha picture; the stub keeps the code it
        // issued in lastCaptcha, and the tests type that code back in.
        pumpUntil(() -> stub.db().lastCaptcha != null);
        return login;
    }

    /**
     * Fills all three fields and taps login without checking anything, so a refusal shows up only
     * as a toast.
     */
    private void submit(PageActivity login, String phone, String password, String captcha) {
        type(login, R.id.account, phone);
        type(login, R.id.pass, password);
        type(login, R.id.ver, captcha);
        click(login, R.id.login);
    }

    /** Logs the seeded member in from tab 4 and hands the login page's result back to MainActivity. */
    private PageActivity logInFromTabFour() {
        PageActivity login = openLoginFromTabFour();
        submit(login, Db.PHONE, Db.PASSWORD, stub.db().lastCaptcha);
        // Login finishes asynchronously; MRWApplication.logined turns true once the reply has been
        // handled.
        pumpUntil(() -> MRWApplication.logined);
        // Passes the login page's result code and intent to MainActivity, which is what makes tab
        // 4 show the member centre.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        return login;
    }

    /**
     * The fragment now in the main frame, which tells which tab content MainActivity is showing.
     */
    private Object current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void logInOpensTheMemberCentreAndKeepsTheMember() {
        PageActivity login = logInFromTabFour();
        assertTrue(login.isFinishing());
        // The test expects the login page to finish with result code 2 on success.
        assertEquals(2, shadowOf(login).getResultCode());
        assertTrue(current() instanceof MemberCenterFragment);
        // the title bar follows: the member centre's title and the logout button
        assertEquals(View.VISIBLE, main.findViewById(R.id.title).getVisibility());
        assertEquals("会员中心", text(main, R.id.title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
        // The auth code the app keeps must be a live session in the stub, and the member must be
        // both in memory and stored in SharedPreferences.
        assertTrue(stub.db().sessions.containsKey(MRWApplication.auth_code));
        assertEquals(Db.PHONE, MRWApplication.member.getPhone());
        assertEquals(Db.PHONE, SharedPreferencesUtil.getInstance(main).get(Member.class).getPhone());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() {
        PageActivity login = openLoginFromTabFour();
        assertNotNull(((ImageView) login.findViewById(R.id.iv_ver)).getDrawable());
        // An empty password is refused with the string resource for a missing password; the dummy
        // captcha plays no part in this case.
        submit(login, Db.PHONE, "", "X");
        assertEquals(login.getString(R.string.check_msg_pass_not_null), lastToast());

        // With the real captcha and a wrong password, the refusal text comes from the stub's
        // reply.
        submit(login, Db.PHONE, "wrong-password", stub.db().lastCaptcha);
        assertEquals("手机号或密码错误", lastToast());
        assertFalse(MRWApplication.logined);
        assertFalse(login.isFinishing());
        // a new picture was loaded in place of the used one
        assertEquals(1, stub.db().captchas.size());
    }

    @Test
    public void logOutDropsTheSessionAndShowsHome() throws Exception {
        logInFromTabFour();
        // Read before logout because logout sets MRWApplication.auth_code to null.
        String auth = MRWApplication.auth_code;
        // tapping tab 4 again brings up its title bar with the logout button (slip S8)
        click(main, R.id.radio_button4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());

        click(main, R.id.logout);
        assertNull(MRWApplication.auth_code);
        assertFalse(MRWApplication.logined);
        assertTrue(current() instanceof IndexFragment);
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
        // The old code is sent straight to the stub, so a NOLOGIN answer shows that the
        // server-side session was dropped, not only the local state.
        assertTrue(memberCall(auth).contains("\"NOLOGIN\""));
    }

    /** GET /api/member with the given auth code: the stub's raw answer. */
    private static String memberCall(String auth) throws Exception {
        // Sends the code in the rongli_authentication header without going through the app and
        // reads the whole body as UTF-8; getInputStream throws IOException on a 4xx or 5xx status,
        // so the test expects the stub to answer NOLOGIN with a success status.
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + "/api/member").openConnection();
        c.setRequestProperty("rongli_authentication", auth);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
