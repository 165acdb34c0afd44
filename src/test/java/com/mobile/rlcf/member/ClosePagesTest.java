/*
 * Four sub-pages are opened one on top of another. Back on the fourth and the title bar's back
 * button on the third each finish only their own page. The logout-id button on the second page
 * finishes that page and the first one below it as well.
 */
package com.mobile.rlcf.member;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;

import org.junit.Test;

/** The title bar's close button and Back on sub-pages (J5). */
public class ClosePagesTest extends AppTestCase {

    @Test
    public void backClosesOnePageAndTheCloseButtonClosesAll() {
        PageActivity first = openPage("ForgetPasswordFragment", "忘记密码", null);
        PageActivity second = openPage("ChangeLoginPassFragment", "修改登录密码", null);
        PageActivity third = openPage("RegisterFragment", "免费注册", null);
        PageActivity fourth = openPage("ForgetPasswordFragment", "忘记密码", null);
        fourth.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fourth.isFinishing());
        click(third, R.id.back);
        assertTrue(third.isFinishing());
        assertFalse(first.isFinishing());
        assertFalse(second.isFinishing());

        // Here R.id.logout is the title bar's close button.
        click(second, R.id.logout);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
