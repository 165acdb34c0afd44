/*
 * Drives the transfer-market pages against the stub back end and checks what the user sees: the
 * order of offers on each of the three sort tabs, paging when requests fail, the empty view giving
 * way to the list, and a full purchase. Each test seeds or edits listings in stub.db() before
 * opening a page. The asserts then read both the screens and the stub's records. A change to the
 * data seeded in Db can therefore shift the expected ids, prices and counts.
 */
package com.mobile.rlcf.holding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Product;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The transfer market in its three sort orders (J28) and buying an offer (J29). */
public class TransferMarketTest extends HoldingTestCase {

    /**
     * Collects the product id of each adapter row in display order, so a whole sort order can be
     * compared as one string. Every item must be a Product, or the cast throws.
     */
    private static long[] ids(Adapter rows) {
        long[] out = new long[rows.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((Product) rows.getItem(i)).getId();
        }
        return out;
    }

    @Test
    public void marketSortsByDefaultTermAndPriceAndOpensAnOffer() {
        // Copies the seeded listing by a Gson round trip, so the second offer has every field
        // filled while staying a separate object from the seeded one.
        Db.Product other = Api.GSON.fromJson(Api.GSON.toJson(stub.db().listings.get(Db.LISTING_ID)), Db.Product.class);
        // The copy changes its id, price, holding days, begin date and term unit, so the sort tabs
        // can order the two offers differently.
        other.id = 902;
        other.price = 40000;
        other.transfer_holding_days = 100;
        other.begin_date = Db.time(-5);
        other.time_limit_unit = "year";
        stub.db().listings.put(other.id, other);
        PageActivity market = openPage("TransferFragment", "转让专区", null);
        ((ViewPager) market.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        settle();
        // Tabs 0 and 2 put 901 before 902 and tab 1 reverses them. A change to any sort key, or to
        // the seeded listing's price or dates, can flip these strings.
        assertEquals("[901, 902]", java.util.Arrays.toString(ids(rows(pageAt(market, 0), R.id.pull_refresh_list))));
        assertEquals("[902, 901]", java.util.Arrays.toString(ids(rows(pageAt(market, 1), R.id.pull_refresh_list))));
        assertEquals("[901, 902]", java.util.Arrays.toString(ids(rows(pageAt(market, 2), R.id.pull_refresh_list))));

        // Position 1 opens offer 902, the first row in tab 1's order, so item positions here run
        // one ahead of the adapter rows.
        ListView list = ((PullToRefreshListView) pageAt(market, 1).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        list.performItemClick(null, 1, 0);
        PageActivity detail = follow(market);
        assertEquals(other.name, text(detail, R.id.title));
        // The price shows as the double's default text, so 40000 reads 40000.0.
        assertEquals("40000.0", text(detail, R.id.trans_price));
        assertEquals("期限" + other.time_limit, text(detail, R.id.b_days)); // a unit the app lacks shows none
    }

    @Test
    public void eachSortAsksAgainForAPageThatFailedAndTellsItsListOfAPullDown() {
        // Twelve copies plus the seeded listing make 13 offers, the count each tab must reach
        // while paging past failed requests.
        for (int i = 0; i < 12; i++) {
            Db.Product more = Api.GSON.fromJson(Api.GSON.toJson(stub.db().listings.get(Db.LISTING_ID)), Db.Product.class);
            more.id = 902 + i;
            stub.db().listings.put(more.id, more);
        }
        PageActivity market = openPage("TransferFragment", "转让专区", null);
        for (int tab = 0; tab < 3; tab++) {
            ((ViewPager) market.findViewById(R.id.view_pager_view_pager)).setCurrentItem(tab);
            settle();
            // Each tab is made current and settled before it is paged, so its first page has
            // loaded when the failures begin.
            pagesThroughFailures(pageAt(market, tab), R.id.pull_refresh_list, "/api/transfer/product", 13);
        }
        // All three tab pages must still be found after the pager's view is rebuilt.
        assertEquals(3, tabsAfterViewRebuilt(market));
    }

    @Test
    public void anEmptyMarketShowsItsListAgainWhenOffersCome() {
        // The only listing is removed before the page opens, so every tab loads empty. It is put
        // back afterwards, so only a fresh request can find it.
        Db.Product offer = stub.db().listings.remove(Db.LISTING_ID);
        PageActivity market = openPage("TransferFragment", "转让专区", null);
        ((ViewPager) market.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        settle();
        stub.db().listings.put(offer.id, offer);
        for (int tab = 0; tab < 3; tab++) {
            Fragment page = pageAt(market, tab);
            // Each page must show its no-data image yet stay pullable. The pull-down must fetch
            // the restored offer, hide the image and show the list again.
            emptyButPullable(page.getView(), R.id.pull_refresh_list, R.id.iv_no_data);
            pull(page, R.id.pull_refresh_list, true);
            assertEquals(View.VISIBLE, page.getView().findViewById(R.id.pull_refresh_list).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(R.id.iv_no_data).getVisibility());
        }
    }

    @Test
    public void buyingAnOfferMovesTheHoldingToTheBuyer() {
        PageActivity detail = openPage("TransferProductFragment", "融证宝 ZQ201 转让",
                new Intent().putExtra("FragmentDataId", Db.LISTING_ID));
        assertEquals("30100.0", text(detail, R.id.trans_price));
        assertEquals("持有天数：", label(detail, R.id.h_day));
        // Tapping buy while logged out starts the login page for a result instead. After login()
        // the same tap opens the invest page.
        click(detail, R.id.invest);
        assertEquals("LoginFragment", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("FragmentName"));
        login();
        click(detail, R.id.invest);
        PageActivity invest = follow(detail);
        assertEquals("30100.0", text(invest, R.id.amount));
        // The amount is fixed at the offer's whole price, and its field is disabled.
        assertFalse(invest.findViewById(R.id.amount).isEnabled());
        click(invest, R.id.card);
        // The card picker is started for a result. The test opens it with the same request, picks
        // the first channel and hands the picker's result intent back with code 1.
        Intent request = shadowOf(invest).getNextStartedActivityForResult().intent;
        PageActivity select = openPage("SelectCardFragment", "选择支付渠道", request);
        ((ListView) select.findViewById(R.id.card_list)).performItemClick(null, 0, 0);
        shadowOf(invest).receiveResult(request, 1, shadowOf(select).getResultIntent());
        click(invest, R.id.invest);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog holds six boxes, one character each, so the trade password is split with
        // substring. It must be at least six characters long, or substring throws.
        ViewGroup boxes = (ViewGroup) d.findViewById(R.id.password);
        for (int i = 0; i < 6; i++) {
            ((EditText) boxes.getChildAt(i)).setText(Db.TRADE_PASSWORD.substring(i, i + 1));
        }
        d.findViewById(R.id.card_yes).performClick();
        settle();

        assertEquals("BuyResultFragment", shadowOf(invest).getNextStartedActivityForResult().intent.getStringExtra("FragmentName"));
        PageActivity result = follow(invest);
        assertEquals("融证宝 ZQ201 转让", text(result, R.id.item_name));
        assertEquals("P201", text(result, R.id.item_no));
        click(result, R.id.my);
        assertEquals("MemberProductBrandFragment", shadowOf(result).getNextStartedActivity().getStringExtra("FragmentName"));
        // After the buy the stub has set the listing's status to 3, appended a holding of product
        // 201 to the buyer, and set transfer_status 1 on the seller's first holding.
        assertEquals(3, stub.db().listings.get(Db.LISTING_ID).status);
        Db.Member buyer = stub.db().member(Db.PHONE);
        assertEquals(201, buyer.holdings.get(buyer.holdings.size() - 1).product_id);
        assertEquals(1, stub.db().member(Db.SELLER_PHONE).holdings.get(0).transfer_status);
        // With its only offer bought, a freshly opened market shows the no-data image on tab 0.
        PageActivity market = openPage("TransferFragment", "转让专区", null);
        assertEquals(View.VISIBLE, pageAt(market, 0).getView().findViewById(R.id.iv_no_data).getVisibility());
    }
}
