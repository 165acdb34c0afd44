/*
 * Runs the points-mall exchange flows against the stub: ordering a commodity spec, paying with an
 * SMS code and trade password, choosing or creating a delivery address, and the my-exchanges list
 * with its tabs, paging and order detail. order() appends orders in a given status and state to
 * the seeded member's exchanges. detail() opens one through the list, as a user reaches it.
 * Return, swap and add-address are checked both on the stub's order object and on the pages after
 * comeBack. leaveWhileSending checks that a request still lands when its page is destroyed before
 * the reply.
 */
package com.mobile.rlcf.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.member.ExchangePageFragment;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Exchanging points for goods (J61), the delivery address (J62), my exchanges (J63, J64), return (J65), swap (J66), adding an address to an order (J67). */
public class ExchangeTest extends MallTestCase {

    /** The commodity page of the spec, the spec tapped. */
    private static PageActivity commodity(Db.Commodity spec) {
        // Opens the commodity by the spec's id and clicks each radio button whose text equals the
        // spec's att_name. If none matches, no spec is picked.
        PageActivity detail = openPage("CommodityFragment", "商品详情", new Intent().putExtra("FragmentDataId", spec.id));
        RadioGroup specs = (RadioGroup) detail.findViewById(R.id.commodity_select_group);
        for (int i = 0; i < specs.getChildCount(); i++) {
            if (spec.att_name.equals(((android.widget.TextView) specs.getChildAt(i)).getText().toString())) {
                specs.getChildAt(i).performClick();
            }
        }
        return detail;
    }

    /** From the commodity page through the points check to the order page ("提交订单"). */
    private static ActivityController<PageActivity> orderPage(Db.Commodity spec) {
        PageActivity detail = commodity(spec);
        // Submit runs the points check. followController returns the started order page together
        // with its controller, so callers can drive its lifecycle.
        click(detail, R.id.submit);
        return followController(detail);
    }

    /** Picks row `i` of the address picker opened from the order page and hands it back. */
    private static void pickAddress(PageActivity order, int i) {
        click(order, R.id.select_address);
        // The request is peeked, not taken, before follow, so it can be paired with the picker's
        // result in deliverResult. The picker must finish on the row click.
        Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
        PageActivity picker = follow(order);
        assertEquals("选择收货地址", picker.getIntent().getStringExtra("FragmentTitle"));
        clickItem((ListView) picker.findViewById(R.id.address_list), i);
        assertTrue(picker.isFinishing());
        deliverResult(order, request, picker);
    }

    @Test
    public void exchangeSpendsPointsAndStockAndListsTheOrder() {
        login();
        // Spec C004 白色 costs 450 points and holds 20 in stock before the exchange, as the later
        // asserts show.
        Db.Commodity earphones = spec("C004", "白色");
        PageActivity order = orderPage(earphones).get();
        assertEquals("提交订单", order.getIntent().getStringExtra("FragmentTitle"));
        assertEquals("合计: 450 积分", text(order, R.id.total));

        pickAddress(order, 0);
        assertEquals("北京市东城区测试路 1 号", text(order, R.id.a_info));
        click(order, R.id.send_ver);
        String code = stub.db().smsCode(Db.PHONE, "exchange");
        // a mistyped code is refused and nothing is spent
        type(order, R.id.ver_tv, code.substring(1));
        // code.substring(1) drops the first character. The password is still entered, so the
        // refusal comes only after both are given.
        click(order, R.id.submit);
        enterTradePassword(Db.TRADE_PASSWORD);
        assertEquals("短信验证码错误", lastToast());
        assertEquals(Db.INTEGRAL, member().integral);
        type(order, R.id.ver_tv, code);
        click(order, R.id.submit);
        enterTradePassword(Db.TRADE_PASSWORD);
        assertEquals("恭喜您，商品兑换成功！", dialogText());
        // Success takes 450 points and one unit of stock, and puts the new exchange at index 0 of
        // the member's list with the member's real name as receiver.
        assertEquals(Db.INTEGRAL - 450, member().integral);
        assertEquals(19, earphones.surplus_stock);
        Db.Exchange made = member().exchanges.get(0);
        assertEquals("蓝牙耳机", made.comm_name);
        assertEquals(Db.REAL_NAME, made.receiving_member);

        // Closing the success dialog opens my exchanges. Its all-orders tab now holds the seeded
        // order and the new one, the new one first.
        clickInDialog(R.id.cancelTxtTv);
        PageActivity mine = follow(order);
        assertEquals("ExchangeFragment", mine.getIntent().getStringExtra("FragmentName"));
        Fragment all = tab(mine, 0);
        assertEquals(2, rows(all));
        assertEquals("蓝牙耳机", ((android.widget.TextView) row(all, 0).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void exchangeBeyondThePointsIsRefused() {
        login();
        PageActivity detail = commodity(spec("C003", "素圈"));
        click(detail, R.id.submit);
        // Spec C003 素圈 costs more points than the member has, so submit only toasts and starts no
        // page.
        assertEquals("积分不足", lastToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void newAddressIsSetAndChosenForTheOrder() {
        login();
        PageActivity order = orderPage(spec("C002", "1.5L")).get();
        // Two results nest here. The setter returns to the picker, and the picker returns to the
        // order page. Each request is peeked before its follow so it can be paired with the right
        // result.
        click(order, R.id.select_address);
        Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
        PageActivity picker = follow(order);
        click(picker, R.id.set_address);
        Intent set = shadowOf(picker).peekNextStartedActivityForResult().intent;
        PageActivity setter = follow(picker);
        assertEquals("SetAddressFragment", setter.getIntent().getStringExtra("FragmentName"));

        type(setter, R.id.receiving_member, "李四");
        type(setter, R.id.receiving_tel, "13611112222");
        click(setter, R.id.submit);
        // Name and phone alone are refused until the address is typed.
        assertEquals("请输入收货地址", lastToast());
        type(setter, R.id.receiving_add, "上海市浦东新区测试路 2 号");
        click(setter, R.id.submit);
        // A saved address ends the setter with result code 12. Delivering it finishes the picker
        // too, so the new address reaches the order without a second pick.
        assertEquals(12, shadowOf(setter).getResultCode());
        deliverResult(picker, set, setter);
        assertTrue(picker.isFinishing());
        deliverResult(order, pick, picker);
        assertEquals("李四", text(order, R.id.a_name));
        assertEquals("上海市浦东新区测试路 2 号", text(order, R.id.a_info));
    }

    /** An order of the seeded member like the seeded one, in the given status and state. */
    private static Db.Exchange order(String name, int status, int state) {
        // New orders copy the picture and date, and unless status is 0 the receiver fields, from
        // the seeded order at index 0. They are appended after it. Status 0 leaves the address
        // null.
        Db.Exchange seeded = member().exchanges.get(0);
        Db.Exchange e = new Db.Exchange();
        e.id = stub.db().newId();
        e.comm_name = name;
        e.commimg = seeded.commimg;
        e.att_name = "标准";
        e.out_integral = "100";
        e.order_integral = "100";
        e.order_number = 1;
        e.price = 99;
        e.order_date = seeded.order_date;
        e.receiving_member = status == 0 ? null : seeded.receiving_member;
        e.receiving_tel = status == 0 ? null : seeded.receiving_tel;
        e.receiving_add = status == 0 ? null : seeded.receiving_add;
        e.status = status;
        e.state = state;
        e.manage_type = "";
        member().exchanges.add(e);
        return e;
    }

    @Test
    public void myExchangesFilterTheOrdersByTab() {
        // Four added orders plus the seeded one make 5 rows in the all tab. Tabs 1 to 5 each hold
        // one: tab 1 the seeded 电热水壶, the others the order named for them. Moving any status to
        // another tab breaks the name check.
        order("换货中", 2, 2);
        order("退货中", 1, 1);
        order("已完成", 9, 4);
        order("已关闭", 7, 5);
        login();
        PageActivity mine = openPage("ExchangeFragment", "我的兑换", null);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.pager);
        // expected[0] is never read, because the loop starts at tab 1.
        String[] expected = {null, "电热水壶", "换货中", "退货中", "已完成", "已关闭"};
        assertEquals(5, rows(tab(mine, 0)));
        for (int t = 1; t < 6; t++) {
            pager.setCurrentItem(t);
            settle();
            Fragment page = tab(mine, t);
            assertEquals(1, rows(page));
            assertEquals(expected[t], ((android.widget.TextView) row(page, 0).findViewById(R.id.item_name)).getText().toString());
        }
    }

    @Test
    public void myExchangesPageOnAfterFailuresInTheSameList() {
        // Eleven orders plus the seeded one make the 12 rows the all tab must end with.
        for (int i = 0; i < 11; i++) {
            order("订单" + i, 8, 3);
        }
        login();
        PageActivity mine = openPage("ExchangeFragment", "我的兑换", null);
        pagesOnAfterFailures((ExchangePageFragment) tab(mine, 0), "/api/member/integral/exchange/indexInter", 12);
    }

    @Test
    public void orderDetailShowsTheButtonsOfItsStatus() {
        order("无地址", 0, 3);
        order("已收货", 9, 4);
        login();
        PageActivity mine = openPage("ExchangeFragment", "我的兑换", null);
        // The member's orders are the seeded one and then the two added ones, in that order. Rows
        // are clicked at i plus the header count because list positions include the header views.
        ListView list = list(tab(mine, 0));
        // rows: 电热水壶 (8), 无地址 (0), 已收货 (9); visible: return, add address, swap
        int[][] buttons = {{View.VISIBLE, View.GONE, View.GONE}, {View.VISIBLE, View.VISIBLE, View.GONE},
                {View.VISIBLE, View.GONE, View.VISIBLE}};
        for (int i = 0; i < 3; i++) {
            clickItem(list, i + list.getHeaderViewsCount());
            PageActivity detail = follow(mine);
            assertEquals("订单详情", detail.getIntent().getStringExtra("FragmentTitle"));
            assertEquals(buttons[i][0], detail.findViewById(R.id.oper_1).getVisibility());
            assertEquals(buttons[i][1], detail.findViewById(R.id.oper_2).getVisibility());
            assertEquals(buttons[i][2], detail.findViewById(R.id.oper_3).getVisibility());
        }
        // an order awaiting shipment shows its label and address
        clickItem(list, list.getHeaderViewsCount());
        PageActivity first = follow(mine);
        assertEquals("待发货", text(first, R.id.item_status));
        assertEquals(Db.REAL_NAME, text(first, R.id.a_name));
    }

    /** The detail page of the order (as the list opens it), with its controller. */
    private static ActivityController<PageActivity> detail(Db.Exchange e) {
        PageActivity mine = openPage("ExchangeFragment", "我的兑换", null);
        ListView list = list(tab(mine, 0));
        // Rows follow the member's list order, so the index of the very object e, plus the header
        // count, is its position. If e is not found, nothing is clicked.
        for (int i = 0; i < member().exchanges.size(); i++) {
            if (member().exchanges.get(i) == e) {
                clickItem(list, i + list.getHeaderViewsCount());
            }
        }
        return followController(mine);
    }

    @Test
    public void returnNeedsAReasonAndMarksTheOrder() {
        login();
        Db.Exchange e = member().exchanges.get(0);
        // the 退货 tab, empty at first, is left open behind the return
        ActivityController<PageActivity> mine = openController("ExchangeFragment", "我的兑换", null);
        ((ViewPager) mine.get().findViewById(R.id.pager)).setCurrentItem(3);
        // The return tab is shown and checked empty first, so the later comeBack must refresh a
        // page that has already loaded.
        settle();
        emptyButPullable(tab(mine.get(), 3).getView(), R.id.pull_refresh_list, R.id.iv_no_data);
        ActivityController<PageActivity> detail = detail(e);
        click(detail.get(), R.id.oper_1);
        PageActivity apply = follow(detail.get());
        assertEquals("申请退货", apply.getIntent().getStringExtra("FragmentTitle"));
        click(apply, R.id.submit);
        assertEquals("请输入退货原因", lastToast());
        type(apply, R.id.reason, "尺寸不合适");
        click(apply, R.id.submit);
        // A submitted reason finishes the apply page. The stub sets status 1 and stores the reason
        // in out_remark.
        assertTrue(apply.isFinishing());
        assertEquals(1, e.status);
        assertEquals("尺寸不合适", e.out_remark);

        // Coming back reloads the detail, which now shows 退货待处理 and hides the return button. The
        // list's once-empty return tab then lists the order and hides its no-data image.
        comeBack(detail);
        assertEquals("退货待处理", text(detail.get(), R.id.item_status));
        assertEquals(View.GONE, detail.get().findViewById(R.id.oper_1).getVisibility());
        comeBack(mine);
        assertEquals(1, rows(tab(mine.get(), 3)));
        assertEquals(View.VISIBLE, tab(mine.get(), 3).getView().findViewById(R.id.pull_refresh_list).getVisibility());
        assertEquals(View.GONE, tab(mine.get(), 3).getView().findViewById(R.id.iv_no_data).getVisibility());
    }

    /** Taps the detail's apply button, sends a reason and leaves the apply page before the reply. */
    private static void leaveWhileSending(ActivityController<PageActivity> detail, int button) {
        click(detail.get(), button);
        ActivityController<PageActivity> apply = followController(detail.get());
        type(apply.get(), R.id.reason, "不想要了");
        // Submit and the pause, stop and destroy of the apply page all run before the stub's reply
        // is handled, so the change must land with the page gone.
        beforeReplies(() -> {
            apply.get().findViewById(R.id.submit).performClick();
            apply.pause().stop().destroy();
        });
    }

    @Test
    public void returnAndSwapLeftBeforeTheReplyAreStillMade() {
        // Both orders start at status 9. Return uses oper_1 and must set status 1; swap uses
        // oper_3 and must set 2.
        Db.Exchange back = order("退货", 9, 4);
        Db.Exchange swap = order("换货", 9, 4);
        login();
        leaveWhileSending(detail(back), R.id.oper_1);
        leaveWhileSending(detail(swap), R.id.oper_3);
        assertEquals(1, back.status);
        assertEquals(2, swap.status);
    }

    @Test
    public void swapNeedsAReasonAndMarksTheOrder() {
        Db.Exchange e = order("已收货", 9, 4);
        login();
        ActivityController<PageActivity> detail = detail(e);
        click(detail.get(), R.id.oper_3);
        PageActivity apply = follow(detail.get());
        assertEquals("申请换货", apply.getIntent().getStringExtra("FragmentTitle"));
        click(apply, R.id.submit);
        assertEquals("请输入换货原因", lastToast());
        type(apply, R.id.reason, "颜色不对");
        click(apply, R.id.submit);
        assertTrue(apply.isFinishing());
        // A swap sets both status and state to 2.
        assertEquals(2, e.status);
        assertEquals(2, e.state);

        comeBack(detail);
        assertEquals(View.GONE, detail.get().findViewById(R.id.oper_3).getVisibility());
    }

    @Test
    public void addressIsAddedToAnOrderWithoutOne() {
        // An order with status 0 has no address, so its detail offers the add-address button
        // oper_2.
        Db.Exchange e = order("无地址", 0, 3);
        login();
        ActivityController<PageActivity> detail = detail(e);
        click(detail.get(), R.id.oper_2);
        Intent request = shadowOf(detail.get()).peekNextStartedActivityForResult().intent;
        PageActivity picker = follow(detail.get());
        // The picker gets APPEND_ADDRESS "true". Picking a row then saves the address on the order
        // itself, giving status 8 and a receiver, before any result is delivered.
        assertEquals("true", picker.getIntent().getStringExtra("APPEND_ADDRESS"));
        clickItem((ListView) picker.findViewById(R.id.address_list), 0);
        assertTrue(picker.isFinishing());
        assertEquals(8, e.status);
        assertEquals(Db.REAL_NAME, e.receiving_member);

        deliverResult(detail.get(), request, picker);
        comeBack(detail);
        assertEquals(Db.REAL_NAME, text(detail.get(), R.id.a_name));
        assertEquals(View.GONE, detail.get().findViewById(R.id.oper_2).getVisibility());
    }
}
