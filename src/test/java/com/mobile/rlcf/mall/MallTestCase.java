package com.mobile.rlcf.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the points-mall tests share: the mall tab, list rows, dialogs and results handed back. */
public abstract class MallTestCase extends AppTestCase {

    /** The app's main screen on tab 3 (the points mall), its replies arrived. */
    static MainActivity mallTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.radio_button3);
        return main;
    }

    /** Taps item `position` of a grid or list (as a finger would; list positions count the header). */
    static void clickItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** Starts what `from` asked for last and keeps its controller (to pause and resume it later). */
    static ActivityController<PageActivity> followController(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from);
        }
        ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class, next).setup();
        settle();
        return c;
    }

    /** Opens a page as openPage does and keeps its controller (to pause and resume it later). */
    static ActivityController<PageActivity> openController(String fragmentName, String title, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        intent.setClassName("com.mobile.rlcf", PageActivity.class.getName());
        intent.putExtra("FragmentName", fragmentName);
        intent.putExtra("FragmentTitle", title);
        ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class, intent).setup();
        settle();
        return c;
    }

    /** Hands the result the finished page set back to the page that started it for a result. */
    static void deliverResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Brings a page back to the front after the page on top of it closed (its onResume runs). */
    static void comeBack(ActivityController<PageActivity> c) {
        c.pause().resume();
        settle();
    }

    /** Runs the steps while the backend holds its replies back; they arrive (settled) once the steps are done. */
    static void beforeReplies(Runnable steps) {
        synchronized (stub.db()) {
            steps.run();
        }
        settle();
    }

    /**
     * A list page of `all` rows (over ten, two pages) on path: a failed pull-up skips no page and the rows
     * that come next keep the list's adapter (and place); a failed pull-down keeps the rows (the list told)
     * and a pull-up after it brings no row twice; the page's view built again (detached and attached) shows
     * the first page again.
     */
    static <F extends Fragment & PullToRefreshBase.OnRefreshListener2<ListView>> void pagesOnAfterFailures(F page, String path, int all) {
        assertEquals(10, rows(page));
        android.widget.ListAdapter shown = list(page).getAdapter();
        stub.breakNext(path, 500);
        page.onPullUpToRefresh(null);
        settle();
        page.onPullUpToRefresh(null);
        settle();
        assertEquals(all, rows(page));
        assertSame(shown, list(page).getAdapter());
        stub.breakNext(path, 500);
        page.onPullDownToRefresh(null);
        settle();
        assertEquals(all, rows(page));
        assertListTold(list(page));
        page.onPullUpToRefresh(null);
        settle();
        assertEquals(all, rows(page));
        page.getFragmentManager().beginTransaction().detach(page).commit();
        page.getFragmentManager().executePendingTransactions();
        page.getFragmentManager().beginTransaction().attach(page).commit();
        page.getFragmentManager().executePendingTransactions();
        settle();
        assertEquals(10, rows(page));
    }

    /** The dialog shown last; null when none. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.contentTxtTv)).getText().toString();
    }

    static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Types the trade password into the six boxes of the password dialog and confirms. */
    static void enterTradePassword(String password) {
        android.view.ViewGroup boxes = (android.view.ViewGroup) dialog().findViewById(R.id.password);
        for (int i = 0; i < password.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(password.substring(i, i + 1));
        }
        clickInDialog(R.id.card_yes);
    }

    /** The list of a page fragment (pull-to-refresh) and its rows, header left out. */
    static ListView list(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static int rows(Fragment page) {
        ListView lv = list(page);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Builds row `i` of a page's list the way the list would (header left out). */
    static View row(Fragment page, int i) {
        ListView lv = list(page);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** The goods grid of a commodities page (the single row of its list). */
    static GridView goods(Fragment page) {
        return (GridView) row(page, 0).findViewById(R.id.gridView2);
    }

    /** The fragment at `position` of the page's tab pager (FragmentPagerAdapter tags it by pager id and position). */
    static Fragment tab(PageActivity page, int position) {
        return tab(page, R.id.pager, position);
    }

    static Fragment tab(PageActivity page, int pagerId, int position) {
        Fragment f = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        if (f == null) {
            throw new AssertionError("tab " + position + " is not built");
        }
        return f;
    }

    /** The spec of commodity comm_no named att_name. */
    static Db.Commodity spec(String commNo, String attName) {
        for (Db.Commodity c : stub.db().commodities) {
            if (c.comm_no.equals(commNo) && c.att_name.equals(attName)) {
                return c;
            }
        }
        throw new AssertionError(commNo + " " + attName);
    }

    static Db.Member member() {
        return stub.db().member(Db.PHONE);
    }
}
