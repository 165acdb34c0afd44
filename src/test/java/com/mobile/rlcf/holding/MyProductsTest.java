/*
 * Tests MemberProductBrandFragment, a pager of one brand's products chosen by the FragmentData
 * code, with a holding tab and an ended tab. It also covers the order details page and cancelling
 * a held product. Tests add holdings by copying a seeded one through a Gson round trip with new
 * ids, so a tab holds more than one 10-row page. The cancel test goes through the trade password
 * and SMS code checks, then reads the holding's status, the member's amount and the ended tab from
 * the stub db. One test removes the list page before a transfer reply arrives and expects no
 * activity to start.
 */
package com.mobile.rlcf.holding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import org.junit.Test;

/** My products of a brand (J43), an order's details (J44), cancelling a held product (J45). */
public class MyProductsTest extends HoldingTestCase {

    /** The member centre's brand row (MemberCenterFragment): title and brand code. */
    private static PageActivity brand(String title, String code) {
        return openPage("MemberProductBrandFragment", title, new Intent().putExtra("FragmentData", code));
    }

    /**
     * Searches the logged-in member's holdings; a missing id fails the test with an AssertionError
     * rather than returning null.
     */
    private static Db.MineProduct holding(long id) {
        for (Db.MineProduct h : stub.db().member(Db.PHONE).holdings) {
            if (h.id == id) {
                return h;
            }
        }
        throw new AssertionError("no holding " + id);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void brandShowsHoldingAndEndedTabsAndPagesOnPullUp() {
        login();
        // The 10 copies keep the brand code and join the seeded holding, giving 11 rows in the
        // holding tab.
        Db.MineProduct held = holding(Db.HOLDING_TRANSFERABLE);
        for (int i = 0; i < 10; i++) {
            Db.MineProduct more = Api.GSON.fromJson(Api.GSON.toJson(held), Db.MineProduct.class);
            more.id = 7000 + i;
            more.bcode = held.bcode;
            stub.db().member(Db.PHONE).holdings.add(more);
        }
        PageActivity page = brand("我的融证宝", "0002");
        Fragment holding = pageAt(page, 0);
        // The first page holds 10 of the 11.
        assertEquals(10, rows(holding, R.id.pull_refresh_list).getCount());
        assertEquals("融证宝 ZQ201", ((TextView) row(rows(holding, R.id.pull_refresh_list), 0).findViewById(R.id.item_name)).getText().toString());
        Adapter ended = rows(pageAt(page, 1), R.id.pull_refresh_list);
        assertEquals(1, ended.getCount());
        assertEquals("融证宝 ZQ203 滚动", ((TextView) row(ended, 0).findViewById(R.id.item_name)).getText().toString());

        PullToRefreshListView list = (PullToRefreshListView) holding.getView().findViewById(R.id.pull_refresh_list);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) holding).onPullUpToRefresh(list);
        // The first pull-up adds the one row left, making 11.
        settle();
        assertEquals(11, rows(holding, R.id.pull_refresh_list).getCount());
        ((PullToRefreshBase.OnRefreshListener2<ListView>) holding).onPullUpToRefresh(list);
        settle();
        // The second pull-up finds no more rows and keeps all 11.
        assertEquals(11, rows(holding, R.id.pull_refresh_list).getCount());
    }

    @Test
    public void brandTabsAskAgainForAFailedPageAndKeepTheirList() {
        login();
        // Each of the two seeded holdings gets 10 copies under brand 0002, so both tabs hold 11
        // rows; the ids come from id * 100 + i.
        for (long id : new long[] {Db.HOLDING_TRANSFERABLE, Db.HOLDING_ENDED}) {
            for (int i = 0; i < 10; i++) {
                Db.MineProduct more = Api.GSON.fromJson(Api.GSON.toJson(holding(id)), Db.MineProduct.class);
                more.id = id * 100 + i;
                more.bcode = "0002";
                stub.db().member(Db.PHONE).holdings.add(more);
            }
        }
        PageActivity page = brand("我的融证宝", "0002");
        pagesThroughFailures(pageAt(page, 0), R.id.pull_refresh_list, "/api/member/product/", 11);
        pagesThroughFailures(pageAt(page, 1), R.id.pull_refresh_list, "/api/member/product/", 11);
        // The rebuilt view shows two tabs.
        assertEquals(2, tabsAfterViewRebuilt(page));
        // With no holdings, the reopened page's tabs are both empty.
        stub.db().member(Db.PHONE).holdings.clear();
        page = brand("我的融证宝", "0002");
        emptyButPullable(pageAt(page, 0).getView(), R.id.pull_refresh_list, R.id.iv_no_data);
        emptyButPullable(pageAt(page, 1).getView(), R.id.pull_refresh_list, R.id.iv_no_data);
    }

    @Test
    public void aTransferReplyAfterTheListWasLeftOpensNothing() {
        login();
        PageActivity page = brand("我的融证宝", "0002");
        Fragment holding = pageAt(page, 0);
        // The transfer tap sends a request; the page is removed before settle lets the reply
        // arrive.
        row(rows(holding, R.id.pull_refresh_list), 0).findViewById(R.id.apply_transfer).performClick();
        page.getSupportFragmentManager().beginTransaction().remove(holding).commit();
        page.getSupportFragmentManager().executePendingTransactions();
        settle();
        // A reply that comes after the page has gone starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void rowOpensTheOrderDetailsUnderTheProductName() {
        login();
        PageActivity page = brand("我的融票宝", "0001");
        // Tapping a row's item_rl view opens the order details.
        tap(row(rows(pageAt(page, 0), R.id.pull_refresh_list), 0), R.id.item_rl);
        PageActivity detail = follow(page);
        assertEquals("融票宝 PJ101", text(detail, R.id.title));
        assertEquals(holding(Db.HOLDING_REDEEMABLE).trade_no, text(detail, R.id.trade_no));
        // The principal is shown as a double, hence "10000.0".
        assertEquals("10000.0", text(detail, R.id.principal));
        assertEquals("期限3月", text(detail, R.id.time_limit));
        // a unit the app's dictionary lacks shows no unit
        stub.db().products.get(holding(Db.HOLDING_REDEEMABLE).product_id).time_limit_unit = "year";
        // With the product's unit changed to one the app does not know, only the number is shown.
        tap(row(rows(pageAt(page, 0), R.id.pull_refresh_list), 0), R.id.item_rl);
        assertEquals("期限3", text(follow(page), R.id.time_limit));
    }

    @Test
    public void cancellingNeedsTheSmsCodeAndTradePassword() {
        login();
        PageActivity page = brand("我的融票宝", "0001");
        // Tapping apply_redeem asks for confirmation first; confirming opens the cancel page.
        tap(row(rows(pageAt(page, 0), R.id.pull_refresh_list), 0), R.id.apply_redeem);
        confirmDialog();
        PageActivity cancel = follow(page);
        assertEquals("申请撤单", text(cancel, R.id.title));
        click(cancel, R.id.sendSms);
        // Reads the code the stub stored for this phone and the redemption purpose.
        String code = stub.db().smsCode(Db.PHONE, "redemption");
        type(cancel, R.id.tran_password, "654321");
        type(cancel, R.id.ver, code);
        click(cancel, R.id.yes);
        assertEquals("交易密码错误", lastToast());
        type(cancel, R.id.tran_password, Db.TRADE_PASSWORD);
        // Picks a code that differs from the real one, whatever the real one is.
        type(cancel, R.id.ver, "000000".equals(code) ? "111111" : "000000");
        click(cancel, R.id.yes);
        assertEquals("短信验证码错误", lastToast());
        type(cancel, R.id.ver, code);
        click(cancel, R.id.yes);
        assertTrue(cancel.isFinishing());
        Db.MineProduct h = holding(Db.HOLDING_REDEEMABLE);
        // The cancelled holding gets trade_status 9 and redeem_status 1, and its 10000 principal
        // goes back to the member's amount.
        assertEquals(9, h.trade_status);
        assertEquals(1, h.redeem_status);
        assertEquals(Db.AMOUNT + 10000, stub.db().member(Db.PHONE).amount, 0);
        // it has moved to the ended tab
        PageActivity again = brand("我的融票宝", "0001");
        // The ended tab, which was empty before, now lists the cancelled holding.
        assertEquals(1, rows(pageAt(again, 1), R.id.pull_refresh_list).getCount());
    }
}
