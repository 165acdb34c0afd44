/*
 * Tests drive the password screens against the stub backend. They open pages directly or follow
 * what a page started, type into fields, and tap buttons. They then check toasts, which sections
 * become visible, and the MD5 hex the stub Db stores. SMS codes and captchas are read from the
 * stub rather than received. The password manage page takes MRWApplication.member as its
 * FragmentData, so every test using it logs in first.
 */
package com.mobile.rlcf.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.components.commons.SecurityPasswordEditTextNormal;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.member.PasswordManageFragment;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import org.junit.Test;

/** Forgotten login password (J8), login password change (J33), trade password set/change/recover (J34-J36). */
public class PasswordTest extends AppTestCase {

    /** The password page as the personal-info page opens it, with the logged-in member. */
    private static PageActivity openPasswordManage() {
        Intent i = new Intent();
        // This passes the member set by the preceding login; every caller logs in before opening
        // the page.
        i.putExtra("FragmentData", MRWApplication.member);
        return openPage("PasswordManageFragment", "密码管理", i);
    }

    /** Types six digits into a row of password boxes. */
    private static void typeDigits(PageActivity a, int id, String digits) {
        // Each child of the box row is a TextView holding one digit, so "135790" fills six boxes,
        // one character each.
        SecurityPasswordEditTextNormal boxes = (SecurityPasswordEditTextNormal) a.findViewById(id);
        for (int i = 0; i < digits.length(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
        // The checks after this call expect the page's reaction to the full row to have run, such
        // as the second section showing.
        settle();
    }

    private static boolean shown(PageActivity a, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void forgottenLoginPasswordIsResetInTwoSteps() {
        PageActivity login = openPage("LoginFragment", "会员中心", null);
        click(login, R.id.forgetPassword);
        PageActivity page = follow(login);
        type(page, R.id.phone, Db.PHONE);
        click(page, R.id.send_ver);
        // The code is read from the stub, stored under the "register" kind for this phone.
        type(page, R.id.ver_code, stub.db().smsCode(Db.PHONE, "register"));
        type(page, R.id.name, "somebody");
        // A name not matching the member must fail identity checking and keep step two hidden.
        click(page, R.id.next);
        assertEquals("验证身份失败", lastToast());
        assertFalse(shown(page, R.id.pass_ll_2));

        type(page, R.id.name, Db.USERNAME);
        click(page, R.id.next);
        assertTrue(shown(page, R.id.pass_ll_2));
        type(page, R.id.pass1, "newpass9");
        type(page, R.id.pass2, "newpass9");
        click(page, R.id.submit);
        assertEquals("密码设置成功", lastToast());
        assertTrue(page.isFinishing());

        // A fresh login page asks for a captcha, and pumpUntil waits until the stub has issued one
        // to type in.
        PageActivity again = openPage("LoginFragment", "会员中心", null);
        pumpUntil(() -> stub.db().lastCaptcha != null);
        type(again, R.id.account, Db.PHONE);
        type(again, R.id.pass, Db.PASSWORD);
        type(again, R.id.ver, stub.db().lastCaptcha);
        click(again, R.id.login);
        // The old password is refused after the reset. A finished login page shows that the new
        // one is accepted.
        assertEquals("手机号或密码错误", lastToast());
        assertTrue(loginAs(Db.PHONE, "newpass9").isFinishing());
    }

    @Test
    public void loginPasswordChangeChecksTheOldOne() {
        login();
        PageActivity manage = openPasswordManage();
        click(manage, R.id.change_login_pass);
        PageActivity page = follow(manage);
        // A wrong old password must toast and keep the page open for another try.
        type(page, R.id.old_password, "not-it");
        type(page, R.id.new_password, "changed7");
        type(page, R.id.re_new_password, "changed7");
        click(page, R.id.submit_btn);
        assertEquals("原登录密码错误", lastToast());
        assertFalse(page.isFinishing());

        type(page, R.id.old_password, Db.PASSWORD);
        click(page, R.id.submit_btn);
        assertEquals("修改登录密码成功", lastToast());
        assertTrue(page.isFinishing());
        // The stub stores the MD5 hex of the new password, not the text.
        assertEquals(Api.md5Hex("changed7"), stub.db().member(Db.PHONE).password);
    }

    @Test
    public void firstTradePasswordIsSetAsMd5() {
        // This member has no trade password yet, so only the set entry is visible.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        PageActivity manage = openPasswordManage();
        assertTrue(shown(manage, R.id.set_trans_pass));
        assertFalse(shown(manage, R.id.change_trans_pass));
        click(manage, R.id.set_trans_pass);
        PageActivity page = follow(manage);
        typeDigits(page, R.id.password, "135790");
        assertTrue(shown(page, R.id.pass_ll_2));
        typeDigits(page, R.id.re_password, "135790");
        click(page, R.id.submit);
        assertTrue(page.isFinishing());
        // The flag must read "Y" both in the fragment's static MEMBER and in the stub's record.
        assertEquals("Y", PasswordManageFragment.MEMBER.getTrade_password_flag());
        Db.Member m = stub.db().member(Db.EMPTY_PHONE);
        assertEquals("Y", m.trade_password_flag);
        assertEquals(Api.md5Hex("135790"), m.trade_password);
    }

    @Test
    public void tradePasswordChangeChecksTheOldOne() {
        login();
        PageActivity manage = openPasswordManage();
        assertTrue(shown(manage, R.id.change_trans_pass));
        click(manage, R.id.change_trans_pass);
        PageActivity page = follow(manage);
        // The old trade password is checked as soon as six digits are typed. A wrong one toasts
        // and keeps the new-password section hidden.
        typeDigits(page, R.id.old_password, "000000");
        assertEquals("验证原交易密码失败，请重新输入", lastToast());
        assertFalse(shown(page, R.id.pass_ll_2));

        typeDigits(page, R.id.old_password, Db.TRADE_PASSWORD);
        assertTrue(shown(page, R.id.pass_ll_2));
        typeDigits(page, R.id.new_password, "246802");
        typeDigits(page, R.id.re_new_password, "246802");
        click(page, R.id.submit);
        assertEquals("修改交易密码成功", lastToast());
        assertTrue(page.isFinishing());
        assertEquals(Api.md5Hex("246802"), stub.db().member(Db.PHONE).trade_password);
    }

    @Test
    public void tradePasswordIsRecoveredByIdentityAndSms() {
        login();
        PageActivity manage = openPasswordManage();
        click(manage, R.id.find_trans_pass);
        PageActivity page = follow(manage);
        type(page, R.id.name, Db.REAL_NAME);
        // An ID card number not matching the member must fail identity checking.
        type(page, R.id.id_card, "110101199001019999");
        click(page, R.id.next);
        assertEquals("身份验证失败", lastToast());

        type(page, R.id.id_card, Db.ID_CARD);
        click(page, R.id.next);
        assertTrue(shown(page, R.id.pass_ll_2));
        // The SMS code is stored under the "resettrade" kind.
        type(page, R.id.ver_code, stub.db().smsCode(Db.PHONE, "resettrade"));
        click(page, R.id.submit);
        // Recovery finishes its own page and starts the set-password page, which follow opens.
        assertTrue(page.isFinishing());
        PageActivity set = follow(page);
        assertEquals("SetTransPassFragment", set.getIntent().getStringExtra("FragmentName"));
        typeDigits(set, R.id.password, "975310");
        typeDigits(set, R.id.re_password, "975310");
        click(set, R.id.submit);
        assertTrue(set.isFinishing());
        assertEquals(Api.md5Hex("975310"), stub.db().member(Db.PHONE).trade_password);
    }
}
