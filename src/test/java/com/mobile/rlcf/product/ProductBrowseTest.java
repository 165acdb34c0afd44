/*
 * Covers product browsing in MainActivity and PageActivity against the stub: the financial-centre
 * rows and badges, the carousel and recommendation links, the home sections, and the group product
 * lists in three orders with paging and failed refreshes. It also covers the detail pages, sharing
 * and web pages. Most checks tap a view and read the intent the activity started, and list checks
 * build the rows from the adapter between the pull-to-refresh header and footer. Some tests edit
 * stub records before opening a page, and breakNext makes the next request on a path fail with
 * HTTP 500.
 */
package com.mobile.rlcf.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.financial.FinancialCenterFragment;
import com.mobile.rlcf.fragments.financial.ProductsFragment;
import com.mobile.rlcf.models.ProductGroup;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Financial centre, home links, product lists, product details, sharing and web pages (J10, J13-J20). */
public class ProductBrowseTest extends AppTestCase {

    @Test
    public void financialCentreShowsBannerRecommendationAndGroupsWithBadges() {
        List<View> rows = financialCentreRows(startMain());
        // banner, recommendation line, one row per group
        assertEquals(2 + stub.db().groups.size(), rows.size());
        // Rows are found by any text inside them, so their order in the list does not matter.
        View piao = rowWith(rows, "融票宝");
        assertEquals("3", ((TextView) piao.findViewById(R.id.item_num_2)).getText().toString());
        assertEquals("银行承兑汇票质押", ((TextView) piao.findViewById(R.id.item_aq)).getText().toString());
    }

    @Test
    public void groupRowsOpenProductsTransferMarketAndFunds() {
        MainActivity main = startMain();
        List<View> rows = financialCentreRows(main);
        // A product group's row starts ProductsFragment with the group itself as Serializable
        // FragmentData.
        rowWith(rows, "融证宝").performClick();
        Intent products = shadowOf(main).getNextStartedActivity();
        assertEquals("ProductsFragment", products.getStringExtra("FragmentName"));
        assertEquals(Db.GROUP_ZHENG, ((ProductGroup) products.getSerializableExtra("FragmentData")).getId());
        rowWith(rows, "转让专区").performClick();
        assertEquals("TransferFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
        rowWith(rows, "融基宝").performClick();
        // The fund row starts its page only after an asynchronous step, so the looper is settled
        // before the intent is read; the fund types travel as one string.
        settle();
        Intent funds = shadowOf(main).getNextStartedActivity();
        assertEquals("FundsFragment", funds.getStringExtra("FragmentName"));
        assertTrue(funds.getStringExtra("fundTypes").contains("股票型"));
    }

    @Test
    public void carouselImagesOpenWebPageOrProduct() {
        MainActivity main = startMain();
        // The carousel sits in the first row of the centre's list.
        ViewPager pager = (ViewPager) financialCentreRows(main).get(0).findViewById(R.id.view_pager);
        Map<String, Intent> started = new HashMap<>();
        // Each page of the stub's banner set 2 is created and clicked; a page without a link
        // starts nothing, so only intents that were started are collected by fragment name.
        for (int i = 0; i < stub.db().banners.get(2).size(); i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                started.put(next.getStringExtra("FragmentName"), next);
            }
        }
        // Exactly two kinds of target are expected, a web page and a product page; since the map
        // is keyed by name, a repeated kind replaces the earlier one.
        assertEquals(2, started.size());
        assertEquals(stub.baseUrl() + "/api/h5/recommend/1", started.get("WebViewFragment").getStringExtra("FragmentData"));
        assertEquals(Db.PRODUCT_ON_SALE, started.get("ProductItemDetailFragment").getLongExtra("FragmentDataId", 0));
    }

    @Test
    public void recommendationLineOpensProductOrWebPage() {
        MainActivity main = startMain();
        TextView rec = (TextView) financialCentreRows(main).get(1).findViewById(R.id.rec_name);
        // a tap before the first tick opens the product page, as the home page's line does
        rec.performClick();
        assertEquals("ProductItemDetailFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
        // After the first tick the line shows a recommendation, and a tap then opens the
        // recommended product.
        pumpUntil(() -> rec.getText().toString().startsWith("新品推荐"));
        rec.performClick();
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals("ProductItemDetailFragment", product.getStringExtra("FragmentName"));
        assertEquals(Db.PRODUCT_ON_SALE, product.getLongExtra("FragmentDataId", 0));

        // the home page's line, with the web-page item first
        java.util.Collections.reverse(stub.db().recommends.get(1));
        // A new MainActivity built after the reversal has its home line start with the web-page
        // item, which opens WebViewFragment with its H5 link.
        MainActivity home = startMain();
        TextView line = (TextView) home.findViewById(R.id.rec_name);
        pumpUntil(() -> line.getText().toString().startsWith("平台公告"));
        line.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals("WebViewFragment", web.getStringExtra("FragmentName"));
        assertEquals(stub.baseUrl() + "/api/h5/recommend/12", web.getStringExtra("FragmentData"));
    }

    @Test
    public void homeSectionImageOpensProductAndMoreOpensTheGroup() {
        MainActivity main = startMain();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        // More than three rows means the sections have loaded after the leading rows.
        pumpUntil(() -> list.getRefreshableView().getAdapter() != null && rows(list.getRefreshableView()).size() > 3);
        View section = rowWith(rows(list.getRefreshableView()), "融证宝");
        // The section image opens product 201 from that group.
        section.findViewById(R.id.test_home_08).performClick();
        assertEquals(201L, shadowOf(main).getNextStartedActivity().getLongExtra("FragmentDataId", 0));
        // more opens the whole group, passing its title and id.
        section.findViewById(R.id.more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals("ProductsFragment", more.getStringExtra("FragmentName"));
        assertEquals("融证宝", more.getStringExtra("FragmentTitle"));
        assertEquals(Db.GROUP_ZHENG, more.getLongExtra("FragmentDataId", 0));
    }

    @Test
    public void groupProductsInThreeOrdersWithPagingAndNoDataView() {
        // 12 more products in the group: two pages in the default order
        addProducts(Db.GROUP_ZHENG, 12);
        PageActivity page = openPage("ProductsFragment", "融证宝", new Intent().putExtra("FragmentDataId", Db.GROUP_ZHENG));
        ProductsFragment products = (ProductsFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        ((ViewPager) page.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        settle();
        PullToRefreshListView byDefault = list(products.fragments.get(0));
        // The group's 3 products plus the 12 added make 15; the first page holds 10.
        assertEquals(10, rows(byDefault.getRefreshableView()).size());
        assertEquals("融证宝 ZQ201", name(byDefault, 0));
        ((com.mobile.rlcf.fragments.financial.ProductsPage1Fragment) products.fragments.get(0)).onPullUpToRefresh(byDefault);
        settle();
        // The pull-up fetches the second page of 5, which brings the list to 15 rows.
        assertEquals(15, rows(byDefault.getRefreshableView()).size());
        // by term: 1 day, then 6 months; by amount: 1 000 000, then 1 200 000
        assertEquals("融证宝 ZQ202 现金宝", name(list(products.fragments.get(1)), 0));
        assertEquals("融证宝 ZQ201", name(list(products.fragments.get(1)), 1));
        assertEquals("融证宝 ZQ202 现金宝", name(list(products.fragments.get(2)), 0));
        assertEquals("融证宝 ZQ203 滚动", name(list(products.fragments.get(2)), 1));

        // Group 99 has no products, so the first tab shows its no-data image.
        PageActivity empty = openPage("ProductsFragment", "空", new Intent().putExtra("FragmentDataId", 99L));
        ProductsFragment none = (ProductsFragment) empty.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        assertEquals(View.VISIBLE, none.fragments.get(0).getView().findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void productDetailsForEachModeWithRowsOpeningWebPages() {
        PageActivity one = openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", Db.PRODUCT_ON_SALE));
        assertEquals("融票宝 PJ101", text(one, R.id.title));
        // The remaining amount is shown as the double's toString.
        assertEquals("400000.0", text(one, R.id.b_money_v));
        assertEquals("60", text(one, R.id.buy_num));
        ((View) withText(one.findViewById(R.id.ll_root), "产品详细信息").getParent()).performClick();
        Intent details = shadowOf(one).getNextStartedActivity();
        assertEquals("WebViewFragment", details.getStringExtra("FragmentName"));
        assertEquals(stub.baseUrl() + "/api/product/details/101", details.getStringExtra("FragmentData"));
        ((View) withText(one.findViewById(R.id.ll_root), "产品说明书").getParent()).performClick();
        assertEquals(stub.baseUrl() + "/api/notes/product?id=101", shadowOf(one).getNextStartedActivity().getStringExtra("FragmentData"));

        // With the unit "month" the label gains a month suffix; with "year" only the number
        // follows the prefix.
        stub.db().products.get(103L).time_limit_unit = "month";
        PageActivity three = openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", 103L));
        assertEquals("融票宝 PJ103 滚动", text(three, R.id.title));
        assertNotNull(withText(three.findViewById(R.id.ll_root), "产品详细信息"));
        assertEquals("期限90个月", text(three, R.id.time_limit));
        stub.db().products.get(103L).time_limit_unit = "year";
        assertEquals("期限90", text(openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", 103L)), R.id.time_limit));

        // 现金宝 (mode 2): its row opens the 现金宝 page with the product (S2)
        PageActivity two = openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", 102L));
        assertEquals("350000.0", text(two, R.id.b_money_v));
        // For product 102 this row opens a cash page for the product instead of a web page.
        two.findViewById(R.id.rl_num).performClick();
        PageActivity cash = follow(two);
        assertEquals("现金宝详情", text(cash, R.id.title));
        assertEquals("融票宝 PJ102 现金宝", text(cash, R.id.item_name));
        assertEquals("P102", text(cash, R.id.item_no));
    }

    @Test
    public void shareCarriesNameYieldAndLinkOrFailsWithoutProduct() {
        PageActivity page = openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", Db.PRODUCT_ON_SALE));
        // Share wraps an ACTION_SEND in a chooser, and its text combines the name, the expected
        // yield and the product link.
        click(page, R.id.share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来示例平台，购买产品[融票宝 PJ101]，预期年收益8.5%，快来看看吧！ http://203.0.113.10:8090/product/item/101",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Product 999 is not in the stub, so the page has no product and share refuses with a
        // toast.
        PageActivity missing = openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", 999L));
        click(missing, R.id.share);
        assertEquals("数据错误，分享失败", lastToast());
    }

    @Test
    public void webPagesLoadTheirUrlOrTheFetchedContent() {
        // Without FragmentData the page shows a toast and loads nothing, but it is still built, as
        // the last assert checks.
        PageActivity none = openPage("WebViewFragment", "", null);
        assertEquals("请传入URL", lastToast());
        String url = stub.baseUrl() + "/api/notes?type=risk";
        PageActivity web = openPage("WebViewFragment", "产品风险提示书", new Intent().putExtra("FragmentData", url));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // PreWebViewFragment fetches the content itself and loads it as HTML data rather than as a
        // URL.
        PageActivity pre = openPage("PreWebViewFragment", "公告", new Intent().putExtra("FragmentData", stub.baseUrl() + "/api/app/noticeRecord/1"));
        String html = shadowOf((WebView) pre.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(stub.db().notices.get(0).content));
        assertNotNull(none);
    }

    @Test
    public void financialCentreMadeAgainListsItsRowsAndLeavingItStopsTheRecommendations() {
        MainActivity main = startMain();
        financialCentreRows(main);
        FragmentManager fm = main.getSupportFragmentManager();
        FinancialCenterFragment fc = (FinancialCenterFragment) fm.findFragmentById(R.id.frameLayout);
        // Detach and attach make the centre create its view again, and the new list has to be
        // filled again.
        remake(fm, fc);
        List<View> rows = centreRows(fc);
        assertEquals(2 + stub.db().groups.size(), rows.size());
        TextView rec = (TextView) rows.get(1).findViewById(R.id.rec_name);
        pumpUntil(() -> rec.getText().toString().startsWith("新品推荐"));

        // a refresh whose recommendation reply arrives after the user left for another tab
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(main);
        // Clearing the carousel cache key lets the loop below tell when the refresh's carousel
        // reply has been handled, because handling it writes that key again.
        prefs.setString("fc_type1_cache", "");
        fc.onRefresh(list(fc));
        // one main-thread task at a time until the carousel reply was handled (it caches its body):
        // the recommendation request is then in flight, and the tab is left before its reply
        long end = System.currentTimeMillis() + 10_000;
        // Runs one main-looper task per turn so it can stop between the two replies; the 10 s cap
        // ends the loop if the reply never comes.
        while (prefs.getString("fc_type1_cache").isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The tab is left while the recommendation request is still in flight, and
        // executePendingTransactions applies the switch at once.
        main.findViewById(R.id.radio_button3).performClick();
        fm.executePendingTransactions();
        settle();
        // the left page's recommendation line turns no more (next turn would be 5 s on)
        String shown = rec.getText().toString();
        // Waits 6 s, which is longer than one full turn; any change inside that time fails the
        // assert below.
        pumpUntil(() -> !shown.equals(rec.getText().toString()), 6000);
        assertEquals(shown, rec.getText().toString());
    }

    @Test
    public void productTabsPageOnAfterAFailedPullUpAndKeepTheirRowsOnAFailedPullDown() {
        addProducts(Db.GROUP_ZHENG, 12);
        PageActivity page = openPage("ProductsFragment", "融证宝", new Intent().putExtra("FragmentDataId", Db.GROUP_ZHENG));
        ProductsFragment products = (ProductsFragment) page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        for (int i = 0; i < 3; i++) {
            ((ViewPager) page.findViewById(R.id.view_pager_view_pager)).setCurrentItem(i);
            settle();
            PullToRefreshBase.OnRefreshListener2<ListView> tab = pulls(products.fragments.get(i));
            PullToRefreshListView ptr = list(products.fragments.get(i));
            ListView lv = ptr.getRefreshableView();
            ListAdapter shown = lv.getAdapter();
            // After a failed pull-up and one that goes through, the tab shows 15 rows in the same
            // adapter, so paging went on without rebuilding the list.
            pullUpAfterAFailure(tab, ptr, "/api/product/group/products/");
            assertEquals("tab " + i, 15, rows(lv).size());
            assertSame("tab " + i, shown, lv.getAdapter());
            stub.breakNext("/api/product/group/products/", 500);
            tab.onPullDownToRefresh(ptr);
            settle();
            assertEquals("tab " + i, 15, rows(lv).size());
            assertListTold(lv);
            // the next pull-up asks past the two pages shown, so it adds no row twice
            tab.onPullUpToRefresh(ptr);
            settle();
            assertEquals("tab " + i, 15, rows(lv).size());
            // a pull-down that goes through replaces the rows with the first page
            tab.onPullDownToRefresh(ptr);
            settle();
            // 10 rows is exactly the first page.
            assertEquals("tab " + i, 10, rows(lv).size());
            assertListTold(lv);
        }
    }

    @Test
    public void emptyProductTabsStayPullableAndShowRowsOnceTheyComeAndAfterTheirViewIsMadeAgain() {
        PageActivity page = openPage("ProductsFragment", "空", new Intent().putExtra("FragmentDataId", 99L));
        FragmentManager fm = page.getSupportFragmentManager();
        ProductsFragment products = (ProductsFragment) fm.findFragmentById(R.id.frameLayout);
        ((ViewPager) page.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        settle();
        // A product is added after the tabs have shown no data, so the pull-down brings one row
        // and hides the no-data image while the list stays visible.
        addProducts(99L, 1);
        for (int i = 0; i < 3; i++) {
            Fragment tab = products.fragments.get(i);
            assertEquals("tab " + i, View.VISIBLE, list(tab).getVisibility());
            assertEquals("tab " + i, View.VISIBLE, tab.getView().findViewById(R.id.iv_no_data).getVisibility());
            pulls(tab).onPullDownToRefresh(list(tab));
            settle();
            assertEquals("tab " + i, View.VISIBLE, list(tab).getVisibility());
            assertEquals("tab " + i, View.GONE, tab.getView().findViewById(R.id.iv_no_data).getVisibility());
        }
        // a tab's view made again (as the pager does for a tab two away) lists the rows in its new list view
        remake(fm, products.fragments.get(0));
        // The new list view shows the single row the fragment already holds.
        assertEquals(1, rows(list(products.fragments.get(0)).getRefreshableView()).size());
    }

    // ---- helpers ----

    /** A pull-up whose request fails (HTTP 500 on that path), then one that goes through. */
    public static void pullUpAfterAFailure(PullToRefreshBase.OnRefreshListener2<ListView> tab, PullToRefreshListView ptr, String path) {
        // breakNext fails only the next request on the path, so the second pull-up has to ask for
        // the same page again.
        stub.breakNext(path, 500);
        tab.onPullUpToRefresh(ptr);
        settle();
        tab.onPullUpToRefresh(ptr);
        settle();
    }

    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> pulls(Fragment tab) {
        // Each product tab fragment is its own pull listener; the cast fails if a fragment is not.
        return (PullToRefreshBase.OnRefreshListener2<ListView>) tab;
    }

    /** Adds n copies of product 201 (ids 300 on) to the group. */
    private static void addProducts(long group, int n) {
        // Copies product 201 by a Gson round trip so each copy is a separate object; n = 12 gives
        // ids 300 to 311, and a second call reuses those ids and replaces the earlier copies.
        Db.Product base = stub.db().products.get(201L);
        for (int i = 0; i < n; i++) {
            Db.Product p = Api.GSON.fromJson(Api.GSON.toJson(base), Db.Product.class);
            p.id = 300 + i;
            p.name = "融证宝 ZQ" + p.id;
            p.group = group;
            stub.db().products.put(p.id, p);
        }
    }

    /** Has the fragment's view made again, as the activity's FragmentManager does on detach and attach. */
    private static void remake(FragmentManager fm, Fragment f) {
        // Each transaction is committed and run at once, so the view is destroyed and made again
        // before settle.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        settle();
    }

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static List<View> financialCentreRows(MainActivity main) {
        // Tab 2 shows the financial centre.
        click(main, R.id.radio_button2);
        return centreRows(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    private static List<View> centreRows(Fragment fc) {
        PullToRefreshListView list = list(fc);
        // Waits for more than the two leading rows, that is, for at least one group row.
        pumpUntil(() -> list.getRefreshableView().getAdapter() != null && rows(list.getRefreshableView()).size() > 2);
        return rows(list.getRefreshableView());
    }

    /** The list's own rows (without the pull-to-refresh header and footer). */
    private static List<View> rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        List<View> out = new ArrayList<>();
        // Walks from the header count up to the count minus the footers; with 1 header, 1 footer
        // and 7 items that is indexes 1 to 5, five rows, each built fresh.
        for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(a.getView(i, null, lv));
        }
        return out;
    }

    /**
     * Returns the first row that holds the text anywhere inside it, and fails the test if no row
     * does.
     */
    private static View rowWith(List<View> rows, String text) {
        for (View row : rows) {
            if (withText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Matches hidden views as well, unlike the helper of the same name in BuyTest.
     */
    private static TextView withText(View v, String s) {
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static PullToRefreshListView list(Fragment page) {
        // getView is null before the fragment's view exists or after a detach, so the tab must
        // have a view when this is called.
        return (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
    }

    private static String name(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Adds the header count so that i counts data rows; each item is a Product model.
        return ((com.mobile.rlcf.models.Product) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i)).getName();
    }
}
