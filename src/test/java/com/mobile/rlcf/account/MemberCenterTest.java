package com.mobile.rlcf.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The member centre on tab 4 (J31) and the personal info page with its links (J32). */
public class MemberCenterTest extends AppTestCase {

    /** Logs the member in and opens tab 4, as a member does. */
    static MainActivity memberCenter() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);
        return main;
    }

    @Test
    public void overviewShowsTheFiguresOfWhatTheMemberDid() {
        Db.Member m = stub.db().member(Db.PHONE);
        stub.db().addPoints(m, 20, "每日签到");
        m.investments += 3000;
        m.amount -= 3000;
        Db.MineProduct h = new Db.MineProduct();
        h.amount = 3000;
        h.product_status = 1;
        h.bcode = "0001";
        m.holdings.add(h);

        MainActivity main = memberCenter();

        assertEquals(Db.PHONE, text(main, R.id.account));
        assertEquals("520", text(main, R.id.integral));
        assertEquals(String.valueOf(m.income), text(main, R.id.amount));
        assertEquals("47000.0", text(main, R.id.available));
        assertEquals("33000.0", text(main, R.id.freeze));
        assertEquals("8.0", text(main, R.id.avg_yield));
        assertEquals("稳健型", text(main, R.id.my_style));
        assertEquals(View.VISIBLE, main.findViewById(R.id.brand_panel).getVisibility());
        assertEquals("13000.0", text(main, R.id.brand_0001_amount));
        assertEquals("20000.0", text(main, R.id.brand_0002_amount));
    }

    @Test
    public void personalInfoShowsTheMemberAndLinksOn() {
        MainActivity main = memberCenter();
        click(main, R.id.user_info);
        PageActivity info = follow(main);
        assertEquals(Db.PHONE, text(info, R.id.account));
        assertEquals(Db.NICK_NAME, text(info, R.id.name));
        assertEquals("稳健型", text(info, R.id.style));

        click(info, R.id.password_manage);
        assertEquals("PasswordManageFragment", next(info));
        click(info, R.id.card_list);
        assertEquals("PageCardsFragment", next(info));
        click(info, R.id.my_style);
        assertEquals("AppraisalFragment", next(info));
    }

    @Test
    public void personalInfoWithoutRiskTestSaysNone() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);
        click(main, R.id.user_info);
        PageActivity info = follow(main);
        assertEquals("暂无", text(info, R.id.style));
    }

    private static String next(PageActivity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("FragmentName");
    }
}
