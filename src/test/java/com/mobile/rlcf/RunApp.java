/*
 * Runs the launch path as one Robolectric test. It picks a backend, gives the device an id and
 * builds LoadingActivity. It then gets past either the guide pager or the splash delay and builds
 * MainActivity from the intent LoadingActivity started. Finally it prints the visible text and
 * draws the decor view into a PNG. pump drives the main looper in real time, so replies that
 * arrive on other threads get run.
 */
package com.mobile.rlcf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.rlcf.activities.LoadingActivity;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, the way its user does: from the launcher LoadingActivity,
 * through the guide or splash, to MainActivity, against the backend that -Drlcf.server names (a stub
 * backend is started when none is given). Prints what the screen shows and saves a screenshot under
 * target/. Run with: mvn test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // An explicit -Drlcf.server wins, and the stub is started only when the property is
        // absent. The property has to be set before app classes read it.
        if (System.getProperty("rlcf.server") == null) {
            System.setProperty("rlcf.server", StubServer.shared().baseUrl());
        }
        System.out.println("backend: " + System.getProperty("rlcf.server"));
        // Gives the emulated device a fixed ANDROID_ID, as AppTestCase does, so the app has a
        // device id to send.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication()
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "robolectric-device");
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // One second of real-time pumping lets LoadingActivity set up its screen and any replies
        // reach the main looper before the guide is looked for.
        pump(1000);
        View guide = loading.findViewById(R.id.viewPager);
        // A shown view pager is taken as the guide; any other case is treated as the splash.
        if (guide != null && guide.isShown()) {
            System.out.println("guide pages shown; tapping the last one");
            android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide;
            // Moves to the last guide page, then clicks the pager's last child view, which is what
            // leads on to MainActivity here.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            pump(200);
            pager.getChildAt(pager.getChildCount() - 1).performClick();
        } else {
            System.out.println("splash shown; waiting 2 s");
            // idleFor advances the looper's virtual clock by 2.1 s, so a post delayed by about 2 s
            // runs without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        }
        // The intent LoadingActivity asked to start is given to MainActivity unchanged, so its
        // extras carry over.
        Intent next = shadowOf(loading).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        pump(3000);
        System.out.println("=== " + main.getClass().getSimpleName() + " shows ===");
        print(main.getWindow().getDecorView());
        View root = main.getWindow().getDecorView();
        // GraphicsMode NATIVE is what lets draw render real pixels into this bitmap sized from the
        // laid-out decor view.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The directory comes from app.screenshot.dir, with target relative to the working
        // directory as the default. It must already exist, or FileOutputStream throws.
        File out = new File(System.getProperty("app.screenshot.dir", "target"), "app-screen.png");
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * Idles the main looper every 20 ms until ms milliseconds of wall time have passed, and never
     * returns earlier, whatever has arrived.
     */
    private static void pump(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first walk in child order. A hidden view skips its whole subtree, and only TextViews
     * with non-empty text are printed; buttons and edit fields count, being TextViews.
     */
    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }
}
