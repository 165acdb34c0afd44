/*
 * Checks the points lottery against the stub. rig() gives one prize of a table all the win chance,
 * so each draw's prize is known. draw() taps start and pumps until the result dialog shows. A
 * member's draw costs 100 points and records a winning, while a guest's draw leads to
 * registration, after which the prize goes to the new member. The winning-records tests add
 * Db.Winning rows and check paging, the shipping-state tabs, adding an address and a row's
 * logistics text.
 */
package com.mobile.rlcf.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.RedOneBtnSettingDialog;
import com.mobile.rlcf.fragments.member.WinningPageFragment;
import com.mobile.stub.Db;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The lottery, logged in and as a guest who then registers (J68), and the winning records (J69). */
public class LotteryTest extends MallTestCase {

    /** Makes the stub's draw of that prize table land on `index` (the other chances set to 0). */
    private static Db.Prize rig(int gifttype, int index) {
        // The table is the stub's list for gifttype, and index must lie within it or get throws.
        // Only the prize at index keeps a chance of 1.
        List<Db.Prize> prizes = stub.db().prizes.get(gifttype);
        for (int i = 0; i < prizes.size(); i++) {
            prizes.get(i).win_probability = i == index ? 1 : 0;
        }
        return prizes.get(index);
    }

    /** Taps the start button and waits out the spin (4 s and more) for the result dialog. */
    private static String draw(PageActivity lottery) {
        click(lottery, R.id.iv_btn);
        // Pumps until a RedOneBtnSettingDialog is showing, with a limit of 20_000. A dialog of
        // another type does not end the wait.
        pumpUntil(() -> dialog() instanceof RedOneBtnSettingDialog && dialog().isShowing(), 20_000);
        return dialogText();
    }

    @Test
    public void memberDrawSpendsPointsAndRecordsThePrize() {
        Db.Prize prize = rig(1, 2);
        login();
        PageActivity lottery = openPage("LotteryFragment", "抽奖活动", null);
        // Prize 2 of table 1 gives 50 points, so the balance ends 100 lower for the draw and 50
        // higher for the prize.
        assertEquals("恭喜您获得50积分！", draw(lottery));
        assertEquals(Db.INTEGRAL - 100 + 50, member().integral);
        // The newest winning is the last in the list. It carries the prize's name and the member's
        // phone.
        Db.Winning w = stub.db().winnings.get(stub.db().winnings.size() - 1);
        assertEquals(prize.gift_name, w.gift_name);
        assertEquals(member().phone, w.member_phone);
    }

    @Test
    public void secondTapWhileTheWheelTurnsDrawsNothingAndLeavingIsQuiet() {
        rig(1, 2);
        login();
        ActivityController<PageActivity> lottery = openController("LotteryFragment", "抽奖活动", null);
        click(lottery.get(), R.id.iv_btn);
        click(lottery.get(), R.id.iv_btn);
        // The second tap comes while the wheel turns, so the balance shows one draw only: minus
        // 100, plus the 50 prize.
        assertEquals(Db.INTEGRAL - 100 + 50, member().integral);
        // the wheel goes on turning (4 s and more) after the page is gone
        lottery.pause().stop().destroy();
        // A condition that is never true makes pumpUntil just run the full 7_000, so the wheel
        // finishes after destroy. The test fails if anything throws then.
        pumpUntil(() -> false, 7_000);
    }

    @Test
    public void guestPrizeIsGrantedAfterRegistering() {
        // Table 0 is rigged to prize 3, the kettle named in the guest's prompt.
        Db.Prize kettle = rig(0, 3);
        PageActivity lottery = openPage("LotteryFragment", "抽奖活动", null);
        assertEquals("点击确认立即注册，[电热水壶]就是你的啦！关闭则奖品立即消失", draw(lottery));
        clickInDialog(R.id.confirmTxtTv);
        PageActivity register = follow(lottery);
        assertEquals("RegisterFragment", register.getIntent().getStringExtra("FragmentName"));

        String phone = "13512345678";
        type(register, R.id.phone, phone);
        click(register, R.id.sendSms);
        type(register, R.id.username, "lucky");
        type(register, R.id.pass, "abc123");
        type(register, R.id.pass2, "abc123");
        type(register, R.id.ver, stub.db().smsCode(phone, "register"));
        ((CheckBox) register.findViewById(R.id.is_read)).setChecked(true);
        click(register, R.id.yes);
        // m is looked up once, right after submit, so the member must exist by then. The waits
        // then pump until the newest winning carries m's id, and after that until the grant toast
        // appears.
        Db.Member m = stub.db().member(phone);
        pumpUntil(() -> m != null && !stub.db().winnings.isEmpty()
                && stub.db().winnings.get(stub.db().winnings.size() - 1).member_id == m.id);
        pumpUntil(() -> "抽奖奖品已成功发到您的账户".equals(lastToast()));
        assertEquals("抽奖奖品已成功发到您的账户", lastToast());
        Db.Winning w = stub.db().winnings.get(stub.db().winnings.size() - 1);
        assertEquals(kettle.gift_name, w.gift_name);
        assertEquals(m.id, w.member_id);
        // The kettle is granted without adding points, so the new member's balance is 0.
        assertEquals(0, m.integral);
    }

    /** Whether the view with this id shows in the row: it and each parent up to the row are visible. */
    private static boolean shows(View row, int id) {
        // The walk stops before the row itself, so the row's own visibility is not checked. Any
        // hidden view on the way gives false.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** A prize the seeded member won, no address given yet. */
    private static Db.Winning won(String giftNo, String name) {
        // The winning belongs to the seeded member and has an empty receiver. It is not added to
        // the stub here, so callers add it themselves.
        Db.Winning w = new Db.Winning();
        w.id = stub.db().newId();
        w.member_id = member().id;
        w.member_no = "138****0000";
        w.member_phone = Db.PHONE;
        w.gift_no = giftNo;
        w.gift_name = name;
        w.get_time = Db.now();
        w.order_number = 1;
        w.receiver = "";
        return w;
    }

    @Test
    public void winningRecordsPageOnAfterFailuresInTheSameList() {
        for (int i = 0; i < 11; i++) {
            // Eleven winnings plus the one seeded make the 12 rows to be paged through.
            stub.db().winnings.add(won("G2" + i, i + "积分"));
        }
        login();
        PageActivity page = openPage("WinningFragment", "中奖纪录", new android.content.Intent().putExtra("currentIndex", 0));
        pagesOnAfterFailures((WinningPageFragment) tab(page, R.id.view_pager_view_pager, 0), "/api/member/integral/giftchange/indexInter", 12);
    }

    @Test
    public void winningRecordsByShippingStateAndAddressOfAShippedPrize() {
        Db.Winning kettle = won("G14", "电热水壶");
        // logistics 1 puts the kettle in the pending tab and gives its row the address button.
        kettle.logistics = 1;
        login();
        ActivityController<PageActivity> records = openController("WinningFragment", "中奖纪录",
                new android.content.Intent().putExtra("currentIndex", 0));
        PageActivity page = records.get();
        // the pending tab, empty at first, shows the kettle won while the page is open
        View pending = tab(page, R.id.view_pager_view_pager, 1).getView();
        emptyButPullable(pending, R.id.pull_refresh_list, R.id.iv_no_data);
        // The kettle is added only after the page has loaded, so it appears only because comeBack
        // reloads the tabs.
        stub.db().winnings.add(kettle);
        comeBack(records);
        assertEquals(View.GONE, pending.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.pull_refresh_list).getVisibility());
        Fragment all = tab(page, R.id.view_pager_view_pager, 0);
        assertEquals(2, rows(all));
        // newest first: the kettle, to be shipped, offers 补充地址; the points prize needs no address
        View kettleRow = row(all, 0);
        assertEquals("【G14】电热水壶", ((TextView) kettleRow.findViewById(R.id.ig_name)).getText().toString());
        assertEquals(View.VISIBLE, kettleRow.findViewById(R.id.has_address_rl).getVisibility());
        assertEquals(View.VISIBLE, kettleRow.findViewById(R.id.oper_2).getVisibility());
        assertEquals(View.GONE, row(all, 1).findViewById(R.id.has_address_rl).getVisibility());
        assertFalse(shows(row(all, 1), R.id.oper_2));
        assertTrue(shows(row(all, 1), R.id.wuliu_info_tv));
        assertEquals(1, rows(tab(page, R.id.view_pager_view_pager, 1)));
        ((ViewPager) page.findViewById(R.id.view_pager_view_pager)).setCurrentItem(2);
        // The third tab's first row is the seeded G13 winning of 50 points.
        settle();
        assertEquals("【G13】50积分", ((TextView) row(tab(page, R.id.view_pager_view_pager, 2), 0)
                .findViewById(R.id.ig_name)).getText().toString());

        // 补充地址 opens the address setter. A submit with name, phone and address finishes it, and
        // the stub stores receiver and member_address on the kettle object itself.
        kettleRow.findViewById(R.id.oper_2).performClick();
        PageActivity setter = follow(page);
        assertEquals("补充地址", setter.getIntent().getStringExtra("FragmentTitle"));
        type(setter, R.id.receiving_member, "王五");
        type(setter, R.id.receiving_tel, "13622223333");
        type(setter, R.id.receiving_add, "广州市天河区测试路 3 号");
        click(setter, R.id.submit);
        assertTrue(setter.isFinishing());
        assertEquals("王五", kettle.receiver);
        assertEquals("广州市天河区测试路 3 号", kettle.member_address);

        // After the reload the row shows the receiver, hides the button and reads 待发货 in its
        // logistics text.
        comeBack(records);
        View shown = row(tab(page, R.id.view_pager_view_pager, 0), 0);
        assertEquals("王五", ((TextView) shown.findViewById(R.id.g_name)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.oper_2).getVisibility());
        assertTrue(shows(shown, R.id.wuliu_info_tv));
        assertEquals("待发货", ((TextView) shown.findViewById(R.id.wuliu_info_tv)).getText().toString());
        // shipped: the tracking number shows
        kettle.logistics_status = 1;
        kettle.logistics_no = "SF1001";
        kettle.logistics_name = "顺丰";
        comeBack(records);
        shown = row(tab(page, R.id.view_pager_view_pager, 0), 0);
        assertTrue(shows(shown, R.id.wuliu_info_tv));
        assertEquals("物流单号: SF1001\n物流公司: 顺丰", ((TextView) shown.findViewById(R.id.wuliu_info_tv)).getText().toString());
    }
}
