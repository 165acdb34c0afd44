/*
 * Drives the fund list and fund detail screens through Robolectric against the stubbed backend
 * held in stub.db(). Helpers first add funds or move funds between types under the db lock,
 * because the screens read that data when they first load. openFunds then walks from
 * MainActivity's second tab to the fund group's row and follows the activity it starts. The tests
 * check the tabs and their labels, pages of 20 rows added by pull-up, that rows are kept when a
 * request fails, the empty state, and that tapping a row starts the fund page with the fund's id.
 */
package com.mobile.rlcf.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.financial.FundPageFragment;
import com.mobile.rlcf.fragments.financial.FundsFragment;
import com.mobile.rlcf.product.ProductBrowseTest;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Funds by type with paging (J25) and one fund's page (J26). */
public class FundBrowseTest extends AppTestCase {

    /** Tab 2 (financial centre) → the fund group's row: /fund/fundtype, then FundsFragment. */
    static PageActivity openFunds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the startup requests of MainActivity finish before the tab is clicked.
        settle();
        click(main, R.id.radio_button2);
        Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        ListView groups = ((PullToRefreshListView) centre.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Polls until the group list has an adapter and more than two data rows; count returns 0
        // while the adapter is null, so polling can start before the load.
        pumpUntil(() -> groups.getAdapter() != null && count(groups) > 2);
        // The loop does not stop at the first match, and rows with no item_name view are skipped.
        for (int i = 0; i < count(groups); i++) {
            View row = row(groups, i);
            TextView name = (TextView) row.findViewById(R.id.item_name);
            if (name != null && "融基宝".equals(name.getText().toString())) {
                row.performClick();
            }
        }
        settle();
        // follow returns the PageActivity that the row click started, which shows FundsFragment.
        return follow(main);
    }

    static ListView rows(FundPageFragment tab) {
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static int count(ListView lv) {
        // Headers and footers sit inside the adapter the ListView reports, so they are taken off:
        // an adapter count of 22 with one header and one footer gives 20 funds.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row of position (0-based fund index), as the list draws it. */
    static View row(ListView lv, int index) {
        // Adding the header count makes index 0 the first fund and not a header; a null
        // convertView makes the adapter build a new row view.
        return lv.getAdapter().getView(index + lv.getHeaderViewsCount(), null, lv);
    }

    /** 20 more stock funds: with the 3 seeded ones, two pages of the first tab. */
    static void twentyMoreStockFunds() {
        // Holds the same lock the stub backend answers under, so a request never sees the fund
        // list half filled.
        synchronized (stub.db()) {
            for (int i = 1; i <= 20; i++) {
                Db.Fund f = new Db.Fund();
                // Ids run from 101 to 120 and codes from "000311" to "000330", so no added fund
                // shares an id or code with the three seeded funds.
                f.id = 100 + i;
                f.type = 0;
                f.name = "融基指数 " + i;
                f.code = "0003" + (10 + i);
                f.establishdate = "2020-03-02 10:00:00";
                f.fundsize = "1.0亿";
                f.price = "1000";
                stub.db().funds.add(f);
            }
        }
    }

    /** Moves the funds of one type to another. */
    static void retype(int from, int to) {
        // The tests move the bond type to 9 and back again, to empty a tab and then refill it.
        synchronized (stub.db()) {
            for (Db.Fund f : stub.db().funds) {
                if (f.type == from) {
                    f.type = to;
                }
            }
        }
    }

    @Test
    public void fundGroupShowsOneTabPerTypeAndPagesFundsByPullUp() {
        // Seeded before openFunds so that the first page load sees 23 stock funds.
        twentyMoreStockFunds();
        PageActivity page = openFunds();
        assertEquals("融基宝", text(page, R.id.title));
        FundsFragment funds = (FundsFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // One page fragment for each fund type that has funds, and a tab for each.
        assertEquals(2, funds.fragments.size());
        assertEquals("股票型", ((TextView) funds.tabs.get(0).findViewById(R.id.tab_name)).getText().toString());
        assertEquals("债券型", ((TextView) funds.tabs.get(1).findViewById(R.id.tab_name)).getText().toString());

        FundPageFragment stocks = (FundPageFragment) funds.fragments.get(0);
        ListView lv = rows(stocks);
        // The first page holds 20 of the 23 stock funds.
        assertEquals(20, count(lv));
        View first = row(lv, 0);
        // A seeded fund is drawn first, ahead of the added ones (ids 101 and up).
        assertEquals("融基成长混合", ((TextView) first.findViewById(R.id.tv_fundName)).getText().toString());
        assertEquals("000101", ((TextView) first.findViewById(R.id.tv_fundCode)).getText().toString());
        assertEquals("12.5亿", ((TextView) first.findViewById(R.id.tv_fundSize)).getText().toString());

        // pull-up: page 2 has the last 3 of 23; one more pull-up finds nothing and keeps them
        stocks.onPullUpToRefresh(null);
        // A null refresh view is passed; the fragment's handler does not need it here.
        settle();
        lv = rows(stocks);
        assertEquals(23, count(lv));
        // Row 22 is the last of the 23 rows; it shows a month/day cut from the added funds'
        // establishdate.
        assertEquals("03/02", ((TextView) row(lv, 22).findViewById(R.id.tv_date)).getText().toString());
        stocks.onPullUpToRefresh(null);
        settle();
        assertEquals(23, count(rows(stocks)));

        // the second tab lists the bond funds (tab index 1)
        funds.getView().<android.support.v4.view.ViewPager>findViewById(R.id.view_pager_view_pager).setCurrentItem(1);
        // Lets the bond tab's page finish its load after the pager moves to it.
        settle();
        ListView bonds = rows((FundPageFragment) funds.fragments.get(1));
        // Only the two seeded bond funds exist.
        assertEquals(2, count(bonds));
        assertEquals("融基稳健债券", ((TextView) row(bonds, 0).findViewById(R.id.tv_fundName)).getText().toString());

        // a tap opens the fund's page
        bonds.performItemClick(row(bonds, 1), 1 + bonds.getHeaderViewsCount(), 0);
        // The tap above passes the position with the header offset, as ListView item clicks do;
        // the started intent carries the row's fund name as title and its id, 5, as
        // FragmentDataId.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("FundItemFragment", next.getStringExtra("FragmentName"));
        assertEquals("融基纯债 A", next.getStringExtra("FragmentTitle"));
        assertEquals(5, next.getIntExtra("FragmentDataId", 0));
    }

    @Test
    public void fundTabPagesOnAfterAFailedPullUpKeepsItsRowsOnAFailedPullDownAndStaysPullableWhenEmpty() {
        twentyMoreStockFunds();
        // Moving the bond funds to type 9 makes the bond tab's first load come back empty.
        retype(1, 9);
        PageActivity page = openFunds();
        FundsFragment funds = (FundsFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        FundPageFragment stocks = (FundPageFragment) funds.fragments.get(0);
        ListView lv = rows(stocks);
        // Kept so the test can check that later pulls change this adapter's rows and do not swap
        // in a new adapter.
        ListAdapter shown = lv.getAdapter();
        ProductBrowseTest.pullUpAfterAFailure(stocks, null, "/api/fund/fundlist/");
        assertEquals(23, count(lv));
        assertSame(shown, lv.getAdapter());
        // The next request to the fund list path answers HTTP 500, so this pull-down fails.
        stub.breakNext("/api/fund/fundlist/", 500);
        stocks.onPullDownToRefresh(null);
        settle();
        // The failed pull-down leaves all 23 rows in place.
        assertEquals(23, count(lv));
        assertListTold(lv);
        // the next pull-up asks past the two pages shown, so it adds no fund twice
        stocks.onPullUpToRefresh(null);
        settle();
        // No new rows come, so no fund is added a second time.
        assertEquals(23, count(lv));
        // a pull-down that goes through replaces the rows with the first page
        stocks.onPullDownToRefresh(null);
        settle();
        // A pull-down that succeeds drops the second page and shows only the first 20 rows.
        assertEquals(20, count(lv));
        assertListTold(lv);

        // the bond tab loaded no funds: its list stays under the no-data image, and a pull-down fills it
        FundPageFragment bonds = (FundPageFragment) funds.fragments.get(1);
        // The list view is kept so its visibility can be checked after the refill.
        View list = bonds.getView().findViewById(R.id.pull_refresh_list);
        emptyButPullable(bonds.getView(), R.id.pull_refresh_list, R.id.iv_no_data);
        // Restores the bond funds so that the next pull-down finds them.
        retype(9, 1);
        bonds.onPullDownToRefresh(null);
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, bonds.getView().findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(2, count(rows(bonds)));
    }

    @Test
    public void fundPageShowsTheFundAndAnUnknownIdClosesIt() {
        // Fund id 4 is a seeded bond fund, and the page fills its fields from that id.
        PageActivity page = openPage("FundItemFragment", "融基稳健债券", new Intent().putExtra("FragmentDataId", 4));
        assertEquals("融基稳健债券", text(page, R.id.tv_fundName));
        assertEquals("000201", text(page, R.id.tv_fundCode));
        assertEquals("债券型", text(page, R.id.tv_fundType));
        assertTrue(!page.isFinishing());

        // No fund has id 99, so the page finishes its activity.
        PageActivity unknown = openPage("FundItemFragment", "?", new Intent().putExtra("FragmentDataId", 99));
        assertTrue(unknown.isFinishing());
    }
}
