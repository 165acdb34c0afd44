/*
 * Drives the card pages through the app's own screens against the stub backend. Each test logs in,
 * opens a page either directly or through the member centre, then clicks and types. It checks
 * views, toasts and the stub's stored records. Helpers read a row by building its view from the
 * list adapter, open the card list's popup entries, and build whatever activity a page started
 * last. After any click that sends requests, settle waits until the stub stops receiving them.
 */
package com.mobile.rlcf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.member.BindCardFragment;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The card list (J38), binding a card on both tabs (J37) and unbinding one (J39, slip S11). */
public class CardsTest extends AppTestCase {

    /** Member centre → 我的卡包. */
    private static PageActivity cardList() {
        // The cards entry on the screen returned by MemberCenterTest.memberCenter starts the card
        // list, and follow builds that started page.
        MainActivity main = MemberCenterTest.memberCenter();
        click(main, R.id.cards);
        return follow(main);
    }

    private static ListAdapter rows(PageActivity page) {
        return ((ListView) page.findViewById(R.id.list_view)).getAdapter();
    }

    /**
     * Builds the row view fresh from the adapter with no recycled view. The text is therefore what
     * the adapter gives for that position, whether or not the list has laid the row out.
     */
    private static String row(PageActivity page, int position, int id) {
        ListView list = (ListView) page.findViewById(R.id.list_view);
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The card list's title-bar button opens the popup; returns the page its entry `id` opens. */
    private static PageActivity popup(PageActivity cards, int id) {
        click(cards, R.id.card_set);
        // Robolectric records popups on the application shadow; the latest one is the popup
        // card_set just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A popup entry's performClick bypasses the click helper, so settle is called here to let
        // its requests finish.
        popup.getContentView().findViewById(id).performClick();
        settle();
        return follow(cards);
    }

    @Test
    public void cardListShowsCardsThenFundAccountAndThePopupEntries() {
        // Gives the seeded member a fund account before the list loads. The list then shows it
        // after the member's one card, as row 1.
        Db.FunAccount fa = new Db.FunAccount();
        fa.id = "FA1";
        fa.status = 3;
        fa.taaccountid = "TA00005678";
        stub.db().member(Db.PHONE).fundaccount = fa;

        PageActivity cards = cardList();
        assertEquals(2, rows(cards).getCount());
        assertEquals("工商银行", row(cards, 0, R.id.bank_name));
        assertEquals("尾号1234", row(cards, 0, R.id.bank_no));
        assertEquals("储蓄卡", row(cards, 0, R.id.bank_type));
        // Only the last four digits of taaccountid are checked, so the row may mask or prefix the
        // rest.
        assertTrue(row(cards, 1, R.id.fund_no).contains("5678"));

        ((ListView) cards.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // getNextStartedActivity consumes this intent, so the popup calls below follow their own
        // newly started pages and not this one.
        assertEquals("FundAccountInfoFragment", shadowOf(cards).getNextStartedActivity().getStringExtra("FragmentName"));
        assertEquals("AddFundAccountFragment",
                popup(cards, R.id.add_fund_account).getIntent().getStringExtra("FragmentName"));
        assertEquals("BindCardFragment",
                popup(cards, R.id.btn_bind_card).getIntent().getStringExtra("FragmentName"));
    }

    @Test
    public void cardListOfAMemberWithoutCardsIsEmpty() {
        // This member has no cards, so the list reply is empty.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        PageActivity cards = openPage("PageCardsFragment", "我的银行卡", null);
        assertEquals(View.GONE, cards.findViewById(R.id.data_ll).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.no_data_ll).getVisibility());
        assertEquals("暂无数据", lastToast());
    }

    @Test
    public void bindOnTheJiangsuTabRefusesEachMissingFieldThenBinds() {
        PageActivity form = popup(cardList(), R.id.btn_bind_card);
        // fragments is BindCardFragment's list of tab pages, and entry 0 is the first tab's form.
        View js = ((BindCardFragment) form.getSupportFragmentManager().findFragmentById(R.id.frameLayout))
                .fragments.get(0).getView();

        // Sending the SMS with no phone is refused first. The next clicks show the order of checks
        // on next: name, card number, id card, phone, phone format, then code, one toast per
        // missing field.
        js.findViewById(R.id.sendSms).performClick();
        assertEquals("请输入手机号码", lastToast());
        js.findViewById(R.id.next).performClick();
        assertEquals("请输入真实姓名", lastToast());
        fill(js, R.id.name, "李四");
        js.findViewById(R.id.next).performClick();
        assertEquals("请输入银行卡号", lastToast());
        fill(js, R.id.card_no, "6228480012345678");
        js.findViewById(R.id.next).performClick();
        assertEquals("请输入身份证号", lastToast());
        fill(js, R.id.id_card, "320101199001011234");
        js.findViewById(R.id.next).performClick();
        assertEquals("请输入手机号码", lastToast());
        // A seven-digit number is not empty, so it passes the presence check and fails the format
        // check.
        fill(js, R.id.phone, "1380000");
        js.findViewById(R.id.next).performClick();
        assertEquals("手机号码格式不正确", lastToast());
        fill(js, R.id.phone, "13811112222");
        js.findViewById(R.id.next).performClick();
        assertEquals("请输入验证码", lastToast());

        // performClick bypasses the click helper, so settle lets the SMS request reach the stub
        // before the code is read.
        js.findViewById(R.id.sendSms).performClick();
        settle();
        // The stub keeps the code it issued for each phone and purpose. The test reads it for this
        // phone and bindcard.
        String code = stub.db().smsCode("13811112222", "bindcard");
        assertNotNull(code);
        fill(js, R.id.code, code);
        js.findViewById(R.id.next).performClick();
        settle();

        // A successful bind finishes the form and starts the card list again, where the new card
        // follows the seeded one as row 1.
        assertTrue(form.isFinishing());
        PageActivity cards = follow(form);
        assertEquals(2, rows(cards).getCount());
        assertEquals("江苏银行", row(cards, 1, R.id.bank_name));
        // The name typed on the form is stored as the new card's holder.
        assertEquals("李四", stub.db().member(Db.PHONE).cards.get(1).cardholder);
    }

    @Test
    public void bindOnTheLanzhouTabWithABankPickedBySearch() {
        PageActivity form = popup(cardList(), R.id.btn_bind_card);
        View lz = ((BindCardFragment) form.getSupportFragmentManager().findFragmentById(R.id.frameLayout))
                .fragments.get(1).getView();
        // On this tab the bank choice is checked before any other field.
        lz.findViewById(R.id.next).performClick();
        assertEquals("请选择开户银行", lastToast());

        lz.findViewById(R.id.select_bank).performClick();
        // peek leaves the request in place so that follow can still take it. The intent is kept to
        // deliver the result back later.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        PageActivity banks = follow(form);
        ListView list = (ListView) banks.findViewById(R.id.bank_list);
        // Searching filters the seven banks; both "lz" and "招商" leave one.
        assertEquals(7, list.getAdapter().getCount());
        type(banks, R.id.etSearch, "lz");
        assertEquals(1, list.getAdapter().getCount());
        type(banks, R.id.etSearch, "招商");
        assertEquals(1, list.getAdapter().getCount());
        // Upper-case LZ is typed before picking row 0, so the bank chosen shows that the search
        // ignores case.
        type(banks, R.id.etSearch, "LZ");
        list.performItemClick(null, 0, 0);
        assertTrue(banks.isFinishing());
        // Robolectric does not route results between activities built separately, so result code 3
        // and its intent are delivered to the form by hand.
        assertEquals(3, shadowOf(banks).getResultCode());
        shadowOf(form).receiveResult(asked, 3, shadowOf(banks).getResultIntent());
        assertEquals("兰州银行", ((TextView) lz.findViewById(R.id.bank_name)).getText().toString());

        fill(lz, R.id.name, "王五");
        fill(lz, R.id.card_no, "6228480099998888");
        fill(lz, R.id.id_card, "620101199001011234");
        fill(lz, R.id.phone, "13933334444");
        lz.findViewById(R.id.next).performClick();
        assertEquals("请输入验证码", lastToast());
        lz.findViewById(R.id.sendSms).performClick();
        settle();
        String code = stub.db().smsCode("13933334444", "bindcard");
        // Types a code sure to differ from the issued one: if the stub sent "000000" the test
        // types "111111", otherwise "000000".
        fill(lz, R.id.code, code.equals("000000") ? "111111" : "000000");
        lz.findViewById(R.id.next).performClick();
        settle();
        assertEquals("验证码错误", lastToast());
        fill(lz, R.id.code, code);
        lz.findViewById(R.id.next).performClick();
        settle();

        PageActivity cards = follow(form);
        assertEquals("兰州银行", row(cards, 1, R.id.bank_name));
        // The stub's copy of the new card carries a bank code, so the picked bank itself was sent,
        // not just its name.
        assertEquals("103", stub.db().member(Db.PHONE).cards.get(1).bank_code);
    }

    @Test
    public void unbindFromTheCardInfoPageRemovesTheCard() {
        PageActivity cards = cardList();
        ((ListView) cards.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Row 0 is the seeded card; tapping it opens its info page.
        PageActivity info = follow(cards);
        assertEquals("工商银行", text(info, R.id.bank_name));
        assertEquals("尾号1234", text(info, R.id.bank_no));
        assertEquals(Db.REAL_NAME, text(info, R.id.cardholder));

        // Unbinding first asks in a dialog, and nothing is sent until the dialog's confirm view is
        // clicked.
        click(info, R.id.removeBind);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认解除绑定银行卡吗？", ((TextView) dialog.findViewById(R.id.contentTxtTv)).getText().toString());
        dialog.findViewById(R.id.confirmTxtTv).performClick();
        settle();

        assertEquals("完成解除绑定", lastToast());
        assertTrue(info.isFinishing());
        assertTrue(stub.db().member(Db.PHONE).cards.isEmpty());
        // A freshly opened list checks the removal against the backend, not against the old page's
        // state.
        PageActivity again = openPage("PageCardsFragment", "我的卡包", null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_data_ll).getVisibility());
    }

    @Test
    public void emptyCardListShowsTheCardBoundMeanwhileOnReturn() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        Intent i = new Intent().setClassName("com.mobile.rlcf", PageActivity.class.getName())
                .putExtra("FragmentName", "PageCardsFragment").putExtra("FragmentTitle", "我的卡包");
        // The controller is kept so that the same page can later be paused and resumed, as on a
        // return to it.
        ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class, i).setup();
        settle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.no_data_ll).getVisibility());
        // The seeded member's card is added to this member in the stub while the page is already
        // showing the empty view.
        stub.db().member(Db.EMPTY_PHONE).cards.add(stub.db().member(Db.PHONE).cards.get(0));
        // Pause then resume acts as coming back to the page. The page has to reload on resume and
        // switch from the empty view to the list.
        c.pause().resume();
        settle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.data_ll).getVisibility());
        assertEquals(View.GONE, c.get().findViewById(R.id.no_data_ll).getVisibility());
        assertEquals(1, rows(c.get()).getCount());
    }

    @Test
    public void bankSearchAfterTheBankListFailedFindsNothing() {
        PageActivity form = popup(cardList(), R.id.btn_bind_card);
        View lz = ((BindCardFragment) form.getSupportFragmentManager().findFragmentById(R.id.frameLayout))
                .fragments.get(1).getView();
        // breakNext makes the next bank-list request fail with HTTP 500, so the bank page opens
        // without data.
        stub.breakNext("/api/bank", 500);
        lz.findViewById(R.id.select_bank).performClick();
        PageActivity banks = follow(form);
        type(banks, R.id.etSearch, "lz");
        // A search over the failed list has to give an empty adapter.
        assertEquals(0, ((ListView) banks.findViewById(R.id.bank_list)).getAdapter().getCount());
    }

    @Test
    public void mineBankCardShowsTheCardAndUnbindsOnlyALoadedOne() {
        login();
        // The first page's card request fails, so that page has no card loaded.
        stub.breakNext("/api/member/account/cards", 500);
        PageActivity failed = openPage("MineBankCardFragment", "我的银行卡", null);
        click(failed, R.id.removeBind);
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirms only if the page showed a dialog. Either way the stub must still hold the card,
        // because no loaded card was there to unbind.
        if (d.isShowing()) {
            d.findViewById(R.id.confirmTxtTv).performClick();
            settle();
        }
        assertEquals(1, stub.db().member(Db.PHONE).cards.size());

        PageActivity page = openPage("MineBankCardFragment", "我的银行卡", null);
        assertEquals("工商银行", text(page, R.id.bank_name));
        assertEquals("尾号1234", text(page, R.id.bank_no));
        click(page, R.id.removeBind);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
        settle();
        assertEquals("完成解除绑定", lastToast());
        // After the unbind the page switches to its no-card view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_has_card).getVisibility());
        assertTrue(stub.db().member(Db.PHONE).cards.isEmpty());
    }

    /**
     * The view is created again as on a return from the back stack. (A detach and attach through the
     * FragmentManager cannot run here: the nested pager's restore re-enters the activity's manager.)
     */
    @Test
    public void tabPagesKeepTheirTabsWhenTheirViewIsCreatedAgain() {
        login();
        // Both pages hold two tabs under an indicator, and each is checked the same way.
        for (String name : new String[] { "BindCardFragment", "CardsAndIntegralsFragment" }) {
            PageActivity page = openPage(name, "我的卡包", null);
            Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
            // Calls onCreateView directly on the live fragment to build a second view.
            View again = f.onCreateView(LayoutInflater.from(page), null, null);
            ViewGroup indicator = (ViewGroup) again.findViewById(R.id.indicator);
            // The indicator's first child holds one view per tab. A count of two means the tabs
            // were neither lost nor added again on re-creation.
            assertEquals(name, 2, ((ViewGroup) indicator.getChildAt(0)).getChildCount());
        }
    }

    /**
     * Looks the view up inside one tab's view, not the activity, because both tabs use the same
     * ids.
     */
    private static void fill(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }
}
