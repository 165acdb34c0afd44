package com.mobile.rlcf.holding;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
        ListView list = ((PullToRefreshListView) page.getView().findViewById(listId)).getRefreshableView();
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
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
