/*
 * Robolectric tests drive the points mall through the app's own screens against the stub backend.
 * Each test either builds MainActivity on the mall tab or opens a PageActivity directly. It then
 * taps grids, buttons and dialogs and checks both what the screens show and what the stub's Db now
 * holds. After each step the helpers settle the main looper, so replies are handled before any
 * assertion. Tests that change stub.db() do so before the screen is built, because the screen
 * loads its goods while being set up.
 */
package com.mobile.rlcf.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.integral.CommoditiesPageFragment;
import com.mobile.stub.Db;

import android.content.Intent;
import android.widget.ListView;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Browsing the points mall (J56), sign-in (J57), newcomer gift (J58), goods by category (J59), a commodity (J60). */
public class MallBrowseTest extends MallTestCase {

    @Test
    public void mallTabShowsRecommendedGoodsAndOpensOne() {
        MainActivity main = mallTab();
        GridView recommended = (GridView) main.findViewById(R.id.gridView2);
        // The grid's adapter may still be null until the goods reply is handled, so the count is
        // read only once one is set.
        pumpUntil(() -> recommended.getAdapter() != null);
        // C001, C002, C004, C006 are the recommended ones of the stub
        assertEquals(4, recommended.getAdapter().getCount());
        // The top view pager shows three pages from the stub data.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Tapping the third recommended good starts the detail page, whose name and market price
        // are asserted below.
        clickItem(recommended, 2);
        // follow builds a PageActivity from the intent the main screen started last, and settles
        // it.
        PageActivity detail = follow(main);
        assertEquals("商品详情", detail.getIntent().getStringExtra("FragmentTitle"));
        assertEquals("蓝牙耳机", text(detail, R.id.c_name));
        assertEquals("市场价: ￥499.0", text(detail, R.id.c_price));
    }

    @Test
    public void dailySignInAsksForLoginThenAddsOnePointOncePerDay() {
        MainActivity main = mallTab();
        GridView menu = (GridView) main.findViewById(R.id.gridView);
        clickItem(menu, 0);
        // While logged out, sign-in starts the login page instead of signing in.
        // getNextStartedActivity consumes that intent.
        assertEquals("LoginFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));

        login();
        clickItem(menu, 0);
        assertEquals("您成功签到1天，获得奖励1积分！", dialogText());
        // The points rise by exactly one from the stub's starting value Db.INTEGRAL, and the
        // points record at index 0 carries the sign-in remark.
        assertEquals(Db.INTEGRAL + 1, member().integral);
        assertEquals("每日签到", member().points.get(0).remark);

        // The result dialog is closed before the second tap. The same day, that tap must only
        // toast and leave the points at Db.INTEGRAL + 1.
        clickInDialog(R.id.cancelTxtTv);
        clickItem(menu, 0);
        assertEquals("今日已签到", lastToast());
        assertEquals(Db.INTEGRAL + 1, member().integral);
    }

    @Test
    public void newcomerGiftAddsHundredPointsOnlyOnce() {
        MainActivity main = mallTab();
        // This member ends at 100 after a 100-point gift, so it starts with no points. Both checks
        // below compare against that fixed 100.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        GridView menu = (GridView) main.findViewById(R.id.gridView);
        clickItem(menu, 1);
        assertEquals("恭喜，您成功获得新手礼包100积分！", dialogText());
        // m is the stub's record for this member, read again after the refused second tap to show
        // it stayed at 100.
        Db.Member m = stub.db().member(Db.EMPTY_PHONE);
        assertEquals(100, m.integral);

        clickInDialog(R.id.cancelTxtTv);
        clickItem(menu, 1);
        assertEquals("已领取过新手礼包", lastToast());
        assertEquals(100, m.integral);
    }

    @Test
    public void exchangeMallListsGoodsByCategoryTabAndPages() {
        // twelve more chairs: the 全部 tab has 18 goods, two pages of 10
        for (int i = 0; i < 12; i++) {
            // Each chair gets a distinct id (90000 + i) and comm_no, and type_no 01. The 全部 tab
            // then holds the stub's 6 goods plus 12, that is 18, loaded as 10 and then 8.
            Db.Commodity c = new Db.Commodity();
            c.id = 90000 + i;
            c.comm_no = "X" + i;
            c.comm_name = "椅子" + i;
            c.commimg = stub.db().img("chair" + i);
            c.type_no = "01";
            c.att_name = "标准";
            c.attribute_no = "A1";
            c.out_integral = 100;
            c.surplus_stock = 5;
            stub.db().commodities.add(c);
        }
        MainActivity main = mallTab();
        // Menu item 3 opens the exchange mall page.
        clickItem((GridView) main.findViewById(R.id.gridView), 3);
        PageActivity mall = follow(main);
        assertEquals("兑换商城", mall.getIntent().getStringExtra("FragmentTitle"));

        // Tab 0 is 全部. goods() reaches the grid inside the single row of its list.
        CommoditiesPageFragment all = (CommoditiesPageFragment) tab(mall, 0);
        assertEquals(10, goods(all).getAdapter().getCount());
        // a failed pull-up skips no page
        stub.breakNext("/api/integral/commodity/commodityallInter", 500);
        // The first pull-up gets the 500 and must not advance the page. The second pull-up then
        // loads page 2, taking 10 to 18 rather than stopping at 10 or skipping to a page that has
        // none.
        all.onPullUpToRefresh((PullToRefreshBase<ListView>) null);
        settle();
        all.onPullUpToRefresh((PullToRefreshBase<ListView>) null);
        settle();
        assertEquals(18, goods(all).getAdapter().getCount());
        // a failed pull-down keeps the goods (the grid told), and a pull-up after it brings none twice
        stub.breakNext("/api/integral/commodity/commodityallInter", 500);
        // This pull-down is answered with a 500, so it must leave the 18 goods shown.
        all.onPullDownToRefresh((PullToRefreshBase<ListView>) null);
        settle();
        assertEquals(18, goods(all).getAdapter().getCount());
        assertListTold(goods(all));
        // A pull-up after the failed pull-down must not append page 2 again; the count stays 18,
        // not 26.
        all.onPullUpToRefresh((PullToRefreshBase<ListView>) null);
        settle();
        assertEquals(18, goods(all).getAdapter().getCount());

        ((ViewPager) mall.findViewById(R.id.pager)).setCurrentItem(3);
        settle();
        // The electronics tab (index 3) holds two goods. Tapping the second starts the commodity
        // page.
        GridView electronics = goods(tab(mall, 3));
        assertEquals(2, electronics.getAdapter().getCount());
        clickItem(electronics, 1);
        assertEquals("CommodityFragment", shadowOf(mall).getNextStartedActivity().getStringExtra("FragmentName"));
    }

    @Test
    public void mallRepliesArrivingAfterLeavingAreDropped() {
        // The main screen is built without mallTab, so the mall tab is first opened inside
        // beforeReplies.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // the mall tab left for another one before its banner and goods arrive: the banner of the page
        // that is gone is not set turning (nothing is left scheduled)
        beforeReplies(() -> {
            // The mall tab sends its requests and is left for tab 5 while the stub holds the
            // replies back by locking stub.db().
            click(main, R.id.radio_button3);
            click(main, R.id.radio_button5);
        });
        // A zero next scheduled time means no task is left on the main looper; a banner set
        // turning would leave one.
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // the exchange mall closed before its goods arrive
        Intent intent = new Intent().setClassName("com.mobile.rlcf", PageActivity.class.getName())
                .putExtra("FragmentName", "CommoditiesFragment").putExtra("FragmentTitle", "兑换商城").putExtra("FragmentData", 1);
        beforeReplies(() -> {
            // The exchange mall is built with FragmentData 1, idled so its requests go out, then
            // destroyed. Its replies arrive only afterwards, and the test fails if handling them
            // throws.
            ActivityController<PageActivity> mall = Robolectric.buildActivity(PageActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            mall.pause().stop().destroy();
        });
    }

    @Test
    public void affordableGoodsNeedLoginAndListWhatThePointsBuy() {
        MainActivity main = mallTab();
        GridView menu = (GridView) main.findViewById(R.id.gridView);
        // Menu item 4 needs a member, so while logged out it starts the login page.
        clickItem(menu, 4);
        assertEquals("LoginFragment", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));

        login();
        clickItem(menu, 4);
        PageActivity mine = follow(main);
        assertEquals("用户可兑", mine.getIntent().getStringExtra("FragmentTitle"));
        // 500 points buy all but the bangle (800/850)
        assertEquals(5, goods(tab(mine, 0)).getAdapter().getCount());
        ((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(2);
        settle();
        // With the member's 500 points the jewels tab (index 2) lists nothing. emptyButPullable
        // checks its list and no-data image in that state.
        Fragment jewels = tab(mine, 2);
        emptyButPullable(jewels.getView(), R.id.pull_refresh_list, R.id.iv_no_data);
    }

    @Test
    public void commodityDetailChoosesSpecAndCountWithinStock() {
        // The 5L spec of C001 gets a stock of 2 before the page opens, so the count can reach only
        // 2.
        Db.Commodity big = spec("C001", "5L");
        big.surplus_stock = 2;
        // The page is opened on the 3L spec's id, and its radio group lists both specs of C001.
        Intent extras = new Intent().putExtra("FragmentDataId", spec("C001", "3L").id);
        PageActivity detail = openPage("CommodityFragment", "商品详情", extras);
        RadioGroup specs = (RadioGroup) detail.findViewById(R.id.commodity_select_group);
        assertEquals(2, specs.getChildCount());

        specs.getChildAt(1).performClick();
        assertEquals("5L", ((android.widget.RadioButton) specs.getChildAt(1)).getText().toString());
        assertEquals("库存: 剩余2件", text(detail, R.id.c_stock));
        for (int i = 0; i < 3; i++) {
            // Three taps of + from 1 stop at the stock of 2, so the points shown are 2 ×
            // out_integral. The three taps of − below stop at 1.
            click(detail, R.id.c_num_add);
        }
        assertEquals("2", text(detail, R.id.c_num));
        assertEquals(String.valueOf(big.out_integral * 2), text(detail, R.id.c_use_int));
        for (int i = 0; i < 3; i++) {
            click(detail, R.id.c_num_cut);
        }
        assertEquals("1", text(detail, R.id.c_num));
        assertEquals(String.valueOf(big.out_integral), text(detail, R.id.c_use_int));
    }

    @Test
    public void commodityDetailWithoutIdAsksForAGood() {
        // With no extras there is no FragmentDataId, so the page toasts instead of loading a good.
        openPage("CommodityFragment", "商品详情", null);
        assertEquals("请选择查询的商品", lastToast());
    }
}
