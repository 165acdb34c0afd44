/*
 * Robolectric tests of inviting friends, the invitation results, the reward rules page and the
 * address list. friendRegisters talks to the stub backend over plain HTTP to register a friend
 * with the test member's phone as invite phone. It has to run before memberCenter() builds the
 * activity, so that the invitation page loads with that friend. Each HTTP call asserts that the
 * reply contains "OK" in quotes, so a failed registration fails the test during setup. shared
 * reads the next activity the page started, so it must come right after the click that opens the
 * share chooser.
 */
package com.mobile.rlcf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Inviting friends (J53, also from the More tab), the invitation results and reward rules (J54), addresses (J55). */
public class InvitationTest extends AppTestCase {

    /** A friend registers with the member's phone as invite phone (what the share link leads to). */
    private static void friendRegisters(String phone) throws Exception {
        // The SMS code is requested first because the register call sends the code the stub stored
        // for this phone under the "register" purpose, read back through smsCode.
        call("GET", "/api/sms/register/" + phone, null);
        // invite_mobile set to Db.PHONE ties the new member to the logged-in test member.
        // Db.USERNAME with the phone appended gives each registered phone its own username.
        call("POST", "/api/member/register", "phone=" + phone + "&username=" + Db.USERNAME + phone
                + "&plant_pwd=123456&invite_mobile=" + Db.PHONE + "&captcha=" + stub.db().smsCode(phone, "register"));
    }

    /**
     * Sends a request without any auth header to the stub's base URL and discards the body once it
     * has been checked. When form is not null, it is written as the UTF-8 request body.
     */
    private static void call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // Only the POST calls pass a form, so only they switch the connection to output mode; the
        // GET calls pass null.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so a failing request ends the test here
        // rather than at the assertion.
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"OK\""));
        }
    }

    /** The text the share chooser offers, after checking its title. */
    private static String shared(Activity from, String title) {
        // Robolectric records started intents in a queue and this takes the next one, so it must
        // be the chooser started by the share click.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT; the subject holds the
        // title and EXTRA_TEXT holds the message.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void inviteShowsFriendsRegisteredWithMyPhoneAndSharesMyLink() throws Exception {
        // Registered before the member centre is built so that its first load already counts this
        // friend.
        friendRegisters("13655556666");
        MainActivity main = MemberCenterTest.memberCenter();
        assertEquals("600", text(main, R.id.integral));
        click(main, R.id.invitation);
        PageActivity invite = follow(main);
        // Two invitees although only one is registered here, so the seed already holds one. 200 is
        // the reward summed over both, 100 each, as the results list shows.
        assertEquals("2", text(invite, R.id.sum_user));
        assertEquals("200", text(invite, R.id.sum_fen));

        click(invite, R.id.invitation_now);
        // Only the end of the shared text is checked: the registration link carrying the member's
        // own phone.
        assertTrue(shared(invite, "汇金通邀请").endsWith("http://203.0.113.10:8090/register?phone=" + Db.PHONE));
    }

    @Test
    public void inviteFromTheMoreTabAsksForLoginFirst() {
        // Built with nobody logged in, so that the More tab's invite row runs into the login
        // guard.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button5);
        click(main, R.id.invite);
        assertEquals("请先登录", lastToast());
        // The guard starts the login page for a result; which page is identified by the
        // FragmentName extra.
        assertEquals("LoginFragment", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("FragmentName"));

        // After login, the same activity instance shares directly. Its title differs from the one
        // used on the member-centre invitation page.
        login();
        click(main, R.id.invite);
        assertTrue(shared(main, "示例平台邀请").endsWith("register?phone=" + Db.PHONE));
    }

    @Test
    public void invitationResultsListTheInvitedAndRulesOpen() throws Exception {
        friendRegisters("13655556666");
        MainActivity main = MemberCenterTest.memberCenter();
        click(main, R.id.invitation);
        PageActivity invite = follow(main);

        click(invite, R.id.invitation_result);
        PageActivity results = follow(invite);
        ListView lv = ((PullToRefreshListView) results.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header and footer views of the pull-to-refresh list are subtracted, leaving the two
        // invitees: the seeded one and the one registered above.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        // The first data row sits just after the header views.
        android.view.View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        // The phone is masked to its first three and last four digits: 13655556666 shows as
        // 136****6666. The friend registered here is listed first.
        assertEquals("136****6666", ((TextView) first.findViewById(R.id.phone)).getText().toString());
        assertEquals("+100积分", ((TextView) first.findViewById(R.id.integral)).getText().toString());

        // Clicked on the invite page, and follow(invite) takes the next activity started from it;
        // the results page started earlier has already been taken off that queue.
        click(invite, R.id.awards_rule);
        PageActivity rules = follow(invite);
        assertEquals("奖励规则", text(rules, R.id.title));
    }

    @Test
    public void invitationResultsOfAMemberWhoInvitedNobodyAreEmpty() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        // Opened directly by fragment name and title, without going through the member centre.
        PageActivity results = openPage("InvitationResultFragment", "邀请结果", null);
        // A member with no invitees gets the no-data image.
        assertEquals(android.view.View.VISIBLE, results.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void addressesListTheBundledAddresses() {
        MainActivity main = MemberCenterTest.memberCenter();
        click(main, R.id.addresses);
        PageActivity page = follow(main);
        ListView lv = (ListView) page.findViewById(R.id.list_view);
        // A plain ListView with no headers, so positions index the three bundled addresses
        // directly.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("张三", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.a_name)).getText().toString());
    }
}
