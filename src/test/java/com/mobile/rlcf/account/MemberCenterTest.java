/*
 * Tests for the member-centre tab and the personal info page reached from it. memberCenter() logs
 * in and then builds MainActivity on tab 4; the other test classes reuse it. The overview test
 * first changes the stub's data with authenticated HTTP calls that carry MRWApplication.auth_code,
 * so login() must have run before them. It then builds the activity, whose first load shows the
 * changed figures. The personal info tests check each row's target by the FragmentName extra of
 * the next started activity. The questionnaire test drives a restart to check that the questions
 * are not added twice.
 */
package com.mobile.rlcf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The member centre on tab 4 (J31) and the personal info page with its links (J32). */
public class MemberCenterTest extends AppTestCase {

    /** Logs the member in and opens tab 4, as a member does. */
    static MainActivity memberCenter() {
        // Logging in first means the activity built next, and its tab, load as the logged-in
        // member.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);
        return main;
    }

    @Test
    public void overviewShowsTheFiguresOfWhatTheMemberDid() throws Exception {
        login();
        // Baseline figures read before the requests below change them.
        Db.Member m = stub.db().member(Db.PHONE);
        long points = m.integral;
        double invested = m.investments;
        Db.Product p = stub.db().products.get(Db.PRODUCT_ON_SALE);
        // what the member did meanwhile (on another device): the daily sign-in and a purchase
        call("GET", "/api/integral/exchange/qianintegralInter?huodongOk=ok", null);
        String buy = call("POST", "/api/member/investment/buy",
                "pid=" + p.id + "&amount=" + p.min_invest_amount + "&pay_bind=" + Db.CARD_ID);
        // Extracts trade_no from the JSON reply with a regex group. If the field were absent,
        // replaceAll would return the whole body unchanged and the submit below would carry it as
        // the order.
        String tradeNo = buy.replaceAll(".*\"trade_no\":\"([^\"]+)\".*", "$1");
        // Paying the order with the bound card is what adds the purchase to the invested figure.
        call("POST", "/api/trade/submit", "order=" + tradeNo + "&paybind=" + Db.CARD_ID);

        // Built only after the requests, so that its first load sees both of them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);

        assertEquals(Db.PHONE, text(main, R.id.account));
        assertEquals(String.valueOf(points + 1), text(main, R.id.integral));
        // The expected value is String.valueOf of a double sum, so the text carries a decimal part
        // such as ".0".
        assertEquals(String.valueOf(invested + p.min_invest_amount), text(main, R.id.freeze));
        assertEquals(String.valueOf(m.amount), text(main, R.id.available));
        assertEquals("稳健型", text(main, R.id.my_style));
        assertEquals(View.VISIBLE, main.findViewById(R.id.brand_panel).getVisibility());
        // Brand 0001 holds 10000 plus the purchase, so the product on sale counts towards that
        // brand; brand 0002 stays at its seeded 20000.0.
        assertEquals(String.valueOf(10000 + p.min_invest_amount), text(main, R.id.brand_0001_amount));
        assertEquals("20000.0", text(main, R.id.brand_0002_amount));
    }

    /** A request to the backend as the logged-in member, as the app makes it. */
    private static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The app's auth code, set by login(), identifies the member to the backend.
        c.setRequestProperty("rongli_authentication", MRWApplication.auth_code);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The body is passed as the assertion message, so a failing status shows the whole
            // reply.
            assertTrue(body, body.contains("\"status\":\"OK\""));
            return body;
        }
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
        // Each link is checked right after its click, so that next() reads the activity that click
        // started.
        assertEquals("PasswordManageFragment", next(info));
        click(info, R.id.card_list);
        assertEquals("PageCardsFragment", next(info));
        click(info, R.id.my_style);
        assertEquals("AppraisalFragment", next(info));
    }

    @Test
    public void personalInfoWithoutRiskTestSaysNone() {
        // This member has taken no risk test, so the style field must show the "none" text.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);
        click(main, R.id.user_info);
        PageActivity info = follow(main);
        assertEquals("暂无", text(info, R.id.style));
    }

    @Test
    public void questionnaireStartedAgainHoldsEachQuestionOnce() {
        MainActivity main = memberCenter();
        click(main, R.id.user_info);
        PageActivity info = follow(main);
        click(info, R.id.my_style);
        // Builds the questionnaire page from the intent that the info page started, so that the
        // test controls its lifecycle directly.
        ActivityController<PageActivity> c = Robolectric.buildActivity(PageActivity.class,
                org.robolectric.Shadows.shadowOf(info).getNextStartedActivity()).setup();
        settle();
        // A full stop-restart-resume cycle runs the start and resume callbacks a second time. If
        // they appended questions again, the child count below would exceed the stub's number of
        // risks.
        c.pause().stop().restart().resume();
        settle();
        ViewGroup items = (ViewGroup) c.get().findViewById(R.id.risk_items);
        // One child view per risk question held by the stub.
        assertEquals(stub.db().risks.size(), items.getChildCount());
    }

    private static String next(PageActivity a) {
        return org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("FragmentName");
    }
}
