/*
 * Tests open the register page from the login page's button and fill the form through register().
 * They then check the login state, the inviter's points, the dialog shown on success, and which
 * pages finish. The login field keeps the login page opened by openRegister, so tests can check
 * that it closes too.
 */
package com.mobile.rlcf.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.RegisterDialog;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Registering from the login page's title bar (J7). */
public class RegisterTest extends AppTestCase {

    /**
     * The phone for the new member; the stub must not already hold it, or registration is refused
     * as with Db.PHONE below.
     */
    private static final String NEW_PHONE = "13600000001";

    /**
     * This is set by openRegister and read after registering to check that the login page
     * finished.
     */
    private PageActivity login;

    /** The register page, opened with the 免费注册 button of the login page. */
    private PageActivity openRegister() {
        login = openPage("LoginFragment", "会员中心", null);
        click(login, R.id.register);
        return follow(login);
    }

    /** Fills the form, asks for the SMS code, types it and submits. */
    private void register(PageActivity page, String phone, String invitedBy) {
        type(page, R.id.phone, phone);
        // The SMS is requested before the code is read from the stub, which holds it under the
        // "register" kind for this phone.
        click(page, R.id.sendSms);
        type(page, R.id.username, "alice");
        type(page, R.id.pass, "secret1");
        type(page, R.id.pass2, "secret1");
        type(page, R.id.phone2, invitedBy);
        type(page, R.id.ver, stub.db().smsCode(phone, "register"));
        ((CheckBox) page.findViewById(R.id.is_read)).setChecked(true);
        // The agreement box is ticked just before submitting.
        click(page, R.id.yes);
    }

    @Test
    public void newMemberRegistersClosesThePagesAndCanLogIn() {
        PageActivity page = openRegister();
        click(page, R.id.re_to_read_p);
        Intent agreement = shadowOf(page).getNextStartedActivity();
        assertEquals("WebViewFragment", agreement.getStringExtra("FragmentName"));
        assertTrue(agreement.getStringExtra("FragmentData").endsWith("/api/notes?type=register"));

        // The inviter's points are read first, so the check below expects exactly 100 more for
        // inviting.
        long inviterPoints = stub.db().member(Db.PHONE).integral;
        register(page, NEW_PHONE, Db.PHONE);
        assertTrue(MRWApplication.logined);
        assertEquals(NEW_PHONE, MRWApplication.member.getPhone());
        assertEquals(inviterPoints + 100, stub.db().member(Db.PHONE).integral);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RegisterDialog);
        // 先看看: closes every page
        dialog.findViewById(R.id.look).performClick();
        settle();
        assertTrue(page.isFinishing());
        assertTrue(login.isFinishing());

        // logined is cleared so that loginAs starts from a logged-out state.
        MRWApplication.logined = false;
        assertTrue(loginAs(NEW_PHONE, "secret1").isFinishing());
    }

    @Test
    public void openButtonGoesOnToCardBinding() {
        PageActivity page = openRegister();
        // An empty inviter phone registers without an inviter.
        register(page, NEW_PHONE, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        settle();
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals("BindCardFragment", bind.getStringExtra("FragmentName"));
        assertTrue(page.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeredPhoneIsRefused() {
        PageActivity page = openRegister();
        // Db.PHONE already belongs to a member, so registering it must toast, stay logged out and
        // keep the page open.
        register(page, Db.PHONE, "");
        assertEquals("手机号已注册", lastToast());
        assertFalse(MRWApplication.logined);
        assertFalse(page.isFinishing());
    }
}
