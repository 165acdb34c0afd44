/*
 * Runs the app under Robolectric from the loading screen into the main screen, with the stub
 * backend answering its requests, and checks what the user sees. The covered steps are the
 * first-launch guide against the later splash, device binding, the bottom tabs, Back, and the home
 * page's content, refresh and recommendation line. Most tests enter through startMain, which
 * writes the guide flag before building the screen that reads it. Server data and request counts
 * come from the shared stub, so a test can change the data, then reload and see the change on
 * screen.
 */
package com.mobile.rlcf.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.LoadingActivity;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.financial.FinancialCenterFragment;
import com.mobile.rlcf.fragments.index.IndexFragment;
import com.mobile.rlcf.fragments.integral.IntegralMallFragment;
import com.mobile.rlcf.fragments.more.StillMoreFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start (J1, J2), its tabs (J3), Back (J4) and the home page (J12). */
public class StartTest extends AppTestCase {

    /**
     * Returns the main screen reached from a splash launch, with the guide already marked as
     * shown.
     */
    private MainActivity startMain() {
        // This first build exists only to give the preferences helper a context, so the flag is
        // stored before the screen that reads it is created.
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
        SharedPreferencesUtil.getInstance(c.get()).setBoolean("HELP_SHOWED", true);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // 2100 ms is just past the splash's two-second wait, so the looper runs the delayed start
        // of the main screen; follow then resolves that started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return follow(loading);
    }

    @Test
    public void firstLaunchShowsGuideThenSplashOnNextLaunch() {
        // No guide flag has been written yet, so this launch shows the three-page guide with the
        // splash image hidden.
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewPager pager = (ViewPager) first.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, first.findViewById(R.id.loading_image).getVisibility());
        pager.setCurrentItem(2);
        // Idling lets the pager settle on page 2 before its child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(2).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The click above stored the flag, so this launch shows the splash instead. Nothing has
        // started yet because the looper has not been advanced past the delay.
        LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.loading_image).getVisibility());
        assertTrue(shadowOf(second).getNextStartedActivity() == null);
    }

    @Test
    public void splashBindsTheDeviceAndOpensMainAfterTwoSeconds() {
        MainActivity main = startMain();
        assertNotNull(main);
        // Binding runs in the background, so the test pumps the looper until the stored status
        // becomes OK.
        pumpUntil(() -> "OK".equals(SharedPreferencesUtil.getInstance(main).getString("app_bind_status")));
        assertEquals("OK", SharedPreferencesUtil.getInstance(main).getString("app_bind_status"));
        // A single launch registers exactly one device in the stub.
        assertEquals(1, stub.db().devices.size());
    }

    @Test
    public void bottomTabsSwitchPagesAndTabFourAsksForLogin() {
        MainActivity main = startMain();
        click(main, R.id.radio_button2);
        assertTrue(current(main) instanceof FinancialCenterFragment);
        assertEquals("理财中心", text(main, R.id.title));
        click(main, R.id.radio_button3);
        assertTrue(current(main) instanceof IntegralMallFragment);
        click(main, R.id.radio_button5);
        assertTrue(current(main) instanceof StillMoreFragment);
        assertEquals("更多", text(main, R.id.title));
        click(main, R.id.radio_button1);
        assertTrue(current(main) instanceof IndexFragment);
        // Tab four does not switch the fragment when nobody is logged in. It starts the login page
        // for a result instead.
        click(main, R.id.radio_button4);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("LoginFragment", login.getStringExtra("FragmentName"));
    }

    @Test
    public void firstBackKeepsTheAppOpen() {
        MainActivity main = startMain();
        // After one Back press the app shows the exit hint and stays open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void homePageShowsBannersRecommendationsAndSectionsAndReloads() {
        MainActivity main = startMain();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        // The test waits for more than three rows, so the stub's data has filled the list beyond
        // its header and footer rows.
        pumpUntil(() -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() > 3);
        ListView lv = list.getRefreshableView();
        // banner row + recommendation line + one row per home section of the stub
        assertEquals(2 + stub.db().home.size(), lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        TextView rec = (TextView) main.findViewById(R.id.rec_name);
        pumpUntil(() -> rec.getText().length() > 0);
        assertEquals(stub.db().recommends.get(1).get(0).title, rec.getText().toString());

        // Renaming a stub section gives the reload a visible effect to check.
        stub.db().home.get(0).title = "新的分区";
        long before = stub.requestCount();
        // what the pull-down gesture calls
        ((IndexFragment) current(main)).onRefresh(list);
        settle();
        // A reload sends at least three requests: banners, recommendations and sections.
        assertTrue(stub.requestCount() >= before + 3);
        assertTrue(findText(lv, "新的分区"));
    }

    @Test
    public void homeRotationStopsOnLeavingAndRefreshEndsWhenSectionsFail() throws Exception {
        MainActivity main = startMain();
        TextView rec = (TextView) main.findViewById(R.id.rec_name);
        pumpUntil(() -> rec.getText().length() > 0);
        // leaving the home page stops its recommendation line (a tick every 5 s); coming back runs it again
        click(main, R.id.radio_button5);
        // Clearing the text means any tick during the 5.5 s wait, which is longer than one 5 s
        // period, would show up as text.
        rec.setText("");
        pumpUntil(() -> rec.getText().length() > 0, 5500);
        assertEquals("", rec.getText().toString());
        click(main, R.id.radio_button1);
        TextView again = (TextView) main.findViewById(R.id.rec_name);
        pumpUntil(() -> again.getText().length() > 0);
        assertTrue(again.getText().length() > 0);

        // pull down: banners and recommendations answer, the sections request (GET /api/app) fails
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        long before = stub.requestCount();
        synchronized (stub.db()) {
            // what the pull-down gesture does: the refreshing state, then the listener
            list.setRefreshing(false);
            ((IndexFragment) current(main)).onRefresh(list);
            // The condition is never true, so this just pumps the looper for 300 ms while the db
            // lock is held.
            pumpUntil(() -> false, 300);
        }
        // Waits up to 5 s, in 10 ms steps, for the refresh's first request to reach the stub.
        for (int i = 0; i < 500 && stub.requestCount() == before; i++) {
            Thread.sleep(10);
        }
        synchronized (stub.db()) {
            // the recommendations request now waits for the backend, past the point where it could fail
            pumpUntil(() -> false, 300);
            // Only the next sections request is answered with status 500, so the error toast must
            // come from that failure.
            stub.breakNext("/api/app", 500);
        }
        settle();
        assertEquals("服务器错误", lastToast());
        // A failed sections request must still end the pull-to-refresh state.
        assertTrue(!list.isRefreshing());
    }

    /**
     * Depth-first search over the view tree, returning true at the first TextView whose text
     * matches exactly.
     */
    private static boolean findText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns whatever fragment currently fills the main container, or null if there is none.
     */
    private static Object current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }
}
