/*
 * Tests for the fund account reached through the card list: opening it through a form, editing it
 * prefilled, and applying for and withdrawing its cancellation. cardList opens the card page by
 * fragment name, and fundAccountInfo taps list position 1 and follows to the info page.
 * submitRefused expects a toast and the form still open; confirmDialog checks the latest dialog's
 * text, confirms it and settles. The stub's status numbers drive what the info page shows: 1 shows
 * as pending with an edit action, 3 as opened with a cancel action, and 5 as cancellation
 * requested with a withdraw action.
 */
package com.mobile.rlcf.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening and editing the fund account (J41, slip S12), viewing and cancelling it (J42). */
public class FundAccountTest extends AppTestCase {

    /** 我的卡包 as the member centre opens it. */
    static PageActivity cardList() {
        return openPage("PageCardsFragment", "我的卡包", null);
    }

    /** Taps the fund account row (after the one card) and returns its info page. */
    static PageActivity fundAccountInfo(PageActivity cards) {
        ((ListView) cards.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        // follow takes the activity started by the item click, which is the info page of the fund
        // account.
        return follow(cards);
    }

    static void submitRefused(PageActivity form, String toast) {
        // Submitting with a field missing names that field in a toast. The form checks in this
        // order: name, ID type, ID number, gender, agreement.
        click(form, R.id.submit);
        assertEquals(toast, lastToast());
        // The form must stay open after a refused submit.
        assertTrue(!form.isFinishing());
    }

    static void confirmDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) d.findViewById(R.id.contentTxtTv)).getText().toString());
        d.findViewById(R.id.confirmTxtTv).performClick();
        // settle lets the request started by the confirm finish before the caller checks the toast
        // and the stub.
        settle();
    }

    @Test
    public void openFundAccountFromTheCardListPopupThenEditItPrefilled() {
        login();
        PageActivity cards = cardList();
        click(cards, R.id.card_set);
        // The popup is found through the application shadow's latest popup window, not through the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.add_fund_account).performClick();
        PageActivity form = follow(cards);
        assertEquals("注册基金账户", text(form, R.id.title));

        submitRefused(form, "请输入真实姓名");
        type(form, R.id.name, Db.REAL_NAME);
        submitRefused(form, "请选择证件类型");
        ((Spinner) form.findViewById(R.id.s_idtype)).setSelection(2);
        // settle lets the spinner's selection listener run before the next submit.
        settle();
        submitRefused(form, "请输入证件号");
        type(form, R.id.id_card, "E12345678");
        submitRefused(form, "请选择性别");
        ((RadioButton) form.findViewById(R.id.rb_waman)).setChecked(true);
        type(form, R.id.address, "北京市东城区测试路 1 号");
        submitRefused(form, "请同意海通证券开户协议");
        ((CheckBox) form.findViewById(R.id.cb_ok)).setChecked(true);
        click(form, R.id.submit);
        assertTrue(form.isFinishing());
        Db.FunAccount fa = stub.db().member(Db.PHONE).fundaccount;
        assertEquals(Db.REAL_NAME, fa.realname);
        // Spinner position 2 is stored as cardtype 2, which the info page later shows as passport.
        assertEquals(2, fa.cardtype);
        assertEquals("E12345678", fa.cardno);
        // The checked rb_waman button is stored as gender 0; in the next test, gender 1 shows as
        // male.
        assertEquals(0, fa.gender);
        assertEquals("北京市东城区测试路 1 号", fa.address);
        // A newly opened account is stored with status 1.
        assertEquals(1, fa.status);

        // back on the card list: the new account, waiting (待处理), can be edited
        PageActivity info = fundAccountInfo(cardList());
        assertEquals("护照", text(info, R.id.tv_id_type));
        assertEquals("待处理", text(info, R.id.tv_status));
        assertEquals("修改信息", text(info, R.id.tv_operate));
        click(info, R.id.operate);
        PageActivity edit = follow(info);
        assertEquals("修改基金账户信息", text(edit, R.id.title));
        assertEquals(Db.REAL_NAME, text(edit, R.id.name));
        assertEquals("E12345678", text(edit, R.id.id_card));
        // The spinner is prefilled from the stored cardtype.
        assertEquals("护照", ((Spinner) edit.findViewById(R.id.s_idtype)).getSelectedItem().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rb_waman)).isChecked());
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_ok)).isChecked());
        type(edit, R.id.address, "上海市浦东新区测试路 2 号");
        click(edit, R.id.submit);
        assertTrue(edit.isFinishing());
        Db.FunAccount edited = stub.db().member(Db.PHONE).fundaccount;
        // The same id shows the edit updated the existing account rather than adding another.
        assertEquals(fa.id, edited.id);
        assertEquals(2, edited.cardtype);
        assertEquals("上海市浦东新区测试路 2 号", edited.address);
    }

    @Test
    public void fundAccountAppliesToCancelAndWithdrawsTheCancellation() {
        Db.FunAccount fa = new Db.FunAccount();
        fa.id = "7001";
        fa.realname = Db.REAL_NAME;
        fa.cardtype = 1;
        fa.cardno = Db.ID_CARD;
        fa.gender = 1;
        fa.address = "北京市东城区测试路 1 号";
        fa.status = 3; // 开户成功, as the fund company confirmed it
        // Only the last four characters of this id are shown, as "尾号5678".
        fa.taaccountid = "TA00005678";
        // The member's account is replaced while holding the db object's lock, the same object
        // other code can synchronize on.
        synchronized (stub.db()) {
            stub.db().member(Db.PHONE).fundaccount = fa;
        }
        login();

        PageActivity info = fundAccountInfo(cardList());
        assertEquals(Db.REAL_NAME, text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_gender));
        assertEquals("身份证", text(info, R.id.tv_id_type));
        assertEquals("尾号5678", text(info, R.id.tv_fund_no));
        assertEquals("开户成功", text(info, R.id.tv_status));
        assertEquals("申请注销", text(info, R.id.tv_operate));
        click(info, R.id.operate);
        confirmDialog("确认注销基金账户吗？");
        assertEquals("已提交注销申请", lastToast());
        assertTrue(info.isFinishing());
        // fa is the very object placed in the stub, so the status the stub sets after the
        // cancellation request is visible here.
        assertEquals(5, fa.status);

        info = fundAccountInfo(cardList());
        assertEquals("申请注销中", text(info, R.id.tv_status));
        assertEquals("取消注销", text(info, R.id.tv_operate));
        click(info, R.id.operate);
        confirmDialog("取消注销基金账户吗？");
        assertEquals("已取消注销", lastToast());
        assertTrue(info.isFinishing());
        // Withdrawing the cancellation puts the status back to 3.
        assertEquals(3, fa.status);
    }

    @Test
    public void operateRowDoesNothingWhileTheAccountIsNotLoaded() {
        Db.FunAccount fa = new Db.FunAccount();
        fa.id = "7002";
        fa.status = 1;
        synchronized (stub.db()) {
            stub.db().member(Db.PHONE).fundaccount = fa;
        }
        login();
        PageActivity cards = cardList();
        // both loads of the info page (view created, then resumed) fail
        stub.breakNext("/api/member/account/fundaccount/", 500);
        // The second load asks for the path with the account id appended.
        stub.breakNext("/api/member/account/fundaccount/" + fa.id, 500);
        PageActivity info = fundAccountInfo(cards);
        // The operate row shows its edit label even though neither load brought any data.
        assertEquals("修改信息", text(info, R.id.tv_operate));
        click(info, R.id.operate);
        // With no account loaded, tapping the operate row starts no activity.
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
