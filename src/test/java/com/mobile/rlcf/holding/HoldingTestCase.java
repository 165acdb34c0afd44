package com.mobile.rlcf.holding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;

import org.robolectric.shadows.ShadowDialog;

/** Pager pages, list rows and the confirm dialog of the holding and transfer screens. */
abstract class HoldingTestCase extends AppTestCase {

    /** The page at position of the screen's ViewPager (FragmentPagerAdapter's tag). */
    static Fragment pageAt(PageActivity a, int position) {
        return a.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.view_pager_view_pager + ":" + position);
    }

    /** The rows adapter of the pull-to-refresh list with this id on the page (header and footer left out). */
    static Adapter rows(Fragment page, int listId) {
        Adapter a = listView(page, listId).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The list view inside the pull-to-refresh list with this id on the page. */
    static ListView listView(Fragment page, int listId) {
        return ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
    }

    /** Pulls the page's list down (or up) as the list reports it, and lets the request finish. */
    @SuppressWarnings("unchecked")
    static void pull(Fragment page, int listId, boolean down) {
        PullToRefreshListView list = (PullToRefreshListView) page.getView().findViewById(listId);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) page;
        if (down) {
            l.onPullDownToRefresh(list);
        } else {
            l.onPullUpToRefresh(list);
        }
        settle();
    }

    /**
     * On a page showing the first 10 of total rows: a pull-up whose request fails (HTTP 500 on path) and one more
     * bring the rest into the same adapter; then a failing pull-down keeps them (see pullDownFails), and the next
     * pull-up asks for the page after them, so no row comes twice.
     */
    static void pagesThroughFailures(Fragment page, int listId, String path, int total) {
        Adapter before = rows(page, listId);
        assertEquals(10, before.getCount());
        stub.breakNext(path, 500);
        pull(page, listId, false);
        pull(page, listId, false);
        assertEquals(total, rows(page, listId).getCount());
        assertSame(before, rows(page, listId));
        pullDownFails(page, listId, path);
        pull(page, listId, false);
        assertEquals(total, rows(page, listId).getCount());
    }

    /** A pull-down whose request fails keeps the rows shown, and the list view counts them. */
    static void pullDownFails(Fragment page, int listId, String path) {
        int shown = rows(page, listId).getCount();
        stub.breakNext(path, 500);
        pull(page, listId, true);
        assertEquals(shown, rows(page, listId).getCount());
        assertListTold(listView(page, listId));
    }

    /**
     * Builds the screen fragment's view again (detach, attach: as coming back from the back stack) and returns the
     * tabs it then shows. The old pager keeps no state: restoring it inside the attach runs its pages' transaction
     * within the manager's own (pages held in the activity's manager, left as is).
     */
    static int tabsAfterViewRebuilt(PageActivity a) {
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment screen = fm.findFragmentById(R.id.frameLayout);
        a.findViewById(R.id.view_pager_view_pager).setSaveEnabled(false);
        fm.beginTransaction().detach(screen).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(screen).commit();
        fm.executePendingTransactions();
        settle();
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildCount();
    }

    /** Row position as the adapter draws it. */
    static View row(Adapter rows, int position) {
        return rows.getView(position, null, null);
    }

    /** Taps the view with this id in a row. */
    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** The label beside the view with this id: the first view of its row. */
    static String label(PageActivity a, int id) {
        return ((TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    /** Taps the confirm button of the latest SettingDialog. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirmTxtTv).performClick();
        settle();
    }
}
