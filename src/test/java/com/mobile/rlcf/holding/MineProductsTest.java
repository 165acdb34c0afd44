/*
 * Checks MineProductFragment, a pager of three tabs with the member's products, opened on the tab
 * given by the currentIndex extra. The tests confirm that each tab's page loads its rows when
 * shown, even when it was made while replies were held back by the db lock, and that showing it
 * again loads nothing twice. They also check that failed requests keep the shown rows and paging
 * goes on, and that empty tabs stay pullable and fill after a pull-down. Pages, rows and pulls
 * come from the HoldingTestCase helpers.
 */
package com.mobile.rlcf.holding;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My products of every brand (MineProductFragment): holding, transferable and ended tabs. */
public class MineProductsTest extends HoldingTestCase {

    private static PageActivity mine(int tab) {
        return openPage("MineProductFragment", "我的理财", new Intent().putExtra("currentIndex", tab));
    }

    /** Shows the tab and returns the page with its rows loaded. */
    private static Fragment show(PageActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.view_pager_view_pager)).setCurrentItem(tab);
        // Lets the request of the page just shown finish before its rows are read.
        settle();
        return pageAt(a, tab);
    }

    @Test
    public void eachTabLoadsItsRowsOnceWhenShownAndAgainAfterItsViewIsRebuilt() {
        login();
        PageActivity a = mine(2);
        // Opened straight on the ended tab, which lists one seeded product.
        assertEquals(1, rows(pageAt(a, 2), R.id.pull_refresh_list).getCount());
        // the ended tab's view is made beside the second tab's and shown while the replies are slow (the backend
        // answers once this lock is let go)
        synchronized (stub.db()) {
            // Building the activity and moving to tab 2 inside the lock makes the backend wait, so
            // the ended page is made while tab 1's reply is still pending.
            a = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("FragmentName", "MineProductFragment")
                    .putExtra("currentIndex", 1)).setup().get();
            ((ViewPager) a.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        }
        settle();
        // Each row count matches a single load: showing a tab again, or showing it after a slow
        // reply, does not double its rows.
        assertEquals(1, rows(pageAt(a, 2), R.id.pull_refresh_list).getCount());
        assertEquals(1, rows(show(a, 1), R.id.pull_refresh_list).getCount());
        assertEquals(2, rows(show(a, 0), R.id.pull_refresh_list).getCount());
        assertEquals(1, rows(show(a, 2), R.id.pull_refresh_list).getCount());
        assertEquals(2, rows(show(a, 0), R.id.pull_refresh_list).getCount());
        // Rebuilding the fragment's view still gives three tabs.
        assertEquals(3, tabsAfterViewRebuilt(a));
    }

    @Test
    public void pullDownTellsTheListAndAFailedPullUpIsAskedAgain() {
        login();
        Db.MineProduct held = stub.db().member(Db.PHONE).holdings.get(0);
        for (int i = 0; i < 10; i++) {
            // A Gson round trip gives each extra holding its own object; ids 7000 to 7009 plus the
            // 2 seeded holdings make the 12 rows that are paged.
            Db.MineProduct more = Api.GSON.fromJson(Api.GSON.toJson(held), Db.MineProduct.class);
            more.id = 7000 + i;
            stub.db().member(Db.PHONE).holdings.add(more);
        }
        PageActivity a = mine(0);
        pagesThroughFailures(pageAt(a, 0), R.id.pull_refresh_list, "/api/member/product/", 12);
        pullDownFails(show(a, 1), R.id.pull_refresh_list, "/api/member/product/");
        pullDownFails(show(a, 2), R.id.pull_refresh_list, "/api/member/product/");
    }

    @Test
    public void emptyTabsKeepTheirListSoAPullDownLoadsRowsThatCame() {
        login();
        // The list is copied before clearing so the same holdings can be added back.
        List<Db.MineProduct> held = new ArrayList<>(stub.db().member(Db.PHONE).holdings);
        stub.db().member(Db.PHONE).holdings.clear();
        PageActivity a = mine(0);
        // Runs from tab 2 down to 0, so every page is made and shown while the member has no
        // holdings.
        for (int tab = 2; tab >= 0; tab--) {
            emptyButPullable(show(a, tab).getView(), R.id.pull_refresh_list, R.id.iv_no_data);
        }
        stub.db().member(Db.PHONE).holdings.addAll(held);
        pull(pageAt(a, 0), R.id.pull_refresh_list, true);
        // The pull-down brings back the two restored holdings.
        assertEquals(2, rows(pageAt(a, 0), R.id.pull_refresh_list).getCount());
    }
}
