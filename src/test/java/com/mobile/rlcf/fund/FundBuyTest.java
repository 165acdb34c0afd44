/*
 * Covers buying a fund from its detail page against the stubbed backend. The invest button first
 * asks for login; then the FundInvestFragment form refuses an empty amount, card and dividend
 * choice one at a time, before a trade-password dialog sends the order. A correct password records
 * the purchase and adds a holding in the stub db. When the chosen card is renamed to one
 * particular bank, the order opens an H5 cashier page instead, and the holding appears only after
 * that page's URL is posted. The last test checks that the pre-purchase checks ask for risk
 * assessment, then a card, then a trade password, in that order.
 */
package com.mobile.rlcf.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Buying a fund from its page (J27), also in the bank's H5 cashier. */
public class FundBuyTest extends AppTestCase {

    static PageActivity openFund(int id) {
        // The title given here is fixed; the page fills its fields from the fund id.
        return openPage("FundItemFragment", "基金", new Intent().putExtra("FragmentDataId", id));
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads contentTxtTv of the latest dialog, so it is only valid after a dialog that has
        // this view has been shown.
        return ((TextView) d.findViewById(R.id.contentTxtTv)).getText().toString();
    }

    static void typePassword(Dialog dialog, String password) {
        ViewGroup boxes = (ViewGroup) dialog.findViewById(R.id.password);
        // Puts one character in each box, so the password must have at least as many characters as
        // there are boxes, or charAt throws.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(String.valueOf(password.charAt(i)));
        }
    }

    static void chooseFirstCard(PageActivity invest) {
        click(invest, R.id.card);
        // peek leaves the request in the queue for follow to open, and keeps its intent for
        // handing back the result.
        Intent asked = shadowOf(invest).peekNextStartedActivityForResult().intent;
        PageActivity cards = follow(invest);
        ListView list = (ListView) cards.findViewById(R.id.card_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric does not send results between activities, so the card page's result code and
        // intent are given to invest by hand, as a reply to the original request.
        shadowOf(invest).receiveResult(asked, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    @Test
    public void buyFundAfterLoginWithAmountCardDividendAndTradePassword() {
        PageActivity fund = openFund(2);
        click(fund, R.id.invest);
        // While logged out, the button only shows a toast and starts the login page.
        assertEquals(fund.getString(R.string.check_is_login), lastToast());
        assertEquals("LoginFragment", shadowOf(fund).getNextStartedActivity().getStringExtra("FragmentName"));

        login();
        click(fund, R.id.invest);
        PageActivity invest = follow(fund);
        assertEquals("FundInvestFragment", invest.getIntent().getStringExtra("FragmentName"));
        // The starting amount comes from the seeded fund 2.
        assertEquals("1000", text(invest, R.id.start_money));

        // each empty field is refused in turn
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_amount_not_null), lastToast());
        type(invest, R.id.amount, "3000");
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_bankcard_not_null), lastToast());

        chooseFirstCard(invest);
        // Once the result arrives, the card field shows the bank name and the last digits of the
        // card.
        assertEquals("工商银行（尾号1234）", text(invest, R.id.card));
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_devi_not_not_null), lastToast());

        // the agreements of the purchase page (slip S5)
        click(invest, R.id.re_to_read_p);
        PageActivity agreements = follow(invest);
        assertEquals("购买协议清单", text(agreements, R.id.title));
        assertTrue(!agreements.isFinishing());

        ((Spinner) invest.findViewById(R.id.s_devi)).setSelection(2);
        // Choosing item 2 of the dividend spinner fills the last required field.
        settle();
        click(invest, R.id.invest);
        Dialog password = ShadowDialog.getLatestDialog();
        typePassword(password, "654321");
        password.findViewById(R.id.card_yes).performClick();
        settle();
        // A wrong password only shows a toast; the same dialog stays open and is used again below.
        assertEquals("交易密码错误", lastToast());
        Db.Member m = stub.db().member(Db.PHONE);
        // The holding count is read before the purchase that succeeds.
        int holdings = m.holdings.size();

        typePassword(password, Db.TRADE_PASSWORD);
        password.findViewById(R.id.card_yes).performClick();
        settle();
        Intent result = shadowOf(invest).getNextStartedActivity();
        assertEquals("BuyResultFragment", result.getStringExtra("FragmentName"));
        // After a successful order, the invest page starts the result page and finishes.
        assertTrue(invest.isFinishing());
        assertEquals("购买融基价值精选", m.records.get(0).remark);
        // The expense recorded equals the 3000 typed in.
        assertEquals(3000.0, m.records.get(0).expense, 0);
        // 我的融基宝 lists the fund held
        assertEquals(holdings + 1, m.holdings.size());
        PageActivity mine = openPage("MemberProductBrandFragment", "我的融基宝", new Intent().putExtra("FragmentData", "0003"));
        Fragment held = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_view_pager + ":0");
        ListView rows = ((PullToRefreshListView) held.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header and footer are taken off the count; exactly one held fund is listed.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void jiangsuBankCardPaysTheFundInTheH5Cashier() throws Exception {
        login();
        Db.Member m = stub.db().member(Db.PHONE);
        // Renaming the first card's bank sends the order to the H5 cashier instead of the direct
        // purchase.
        m.cards.get(0).name = "江苏银行";
        int holdings = m.holdings.size();
        PageActivity fund = openFund(2);
        click(fund, R.id.invest);
        PageActivity invest = follow(fund);
        type(invest, R.id.amount, "1000");
        chooseFirstCard(invest);
        ((Spinner) invest.findViewById(R.id.s_devi)).setSelection(2);
        settle();
        click(invest, R.id.invest);
        typePassword(ShadowDialog.getLatestDialog(), Db.TRADE_PASSWORD);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_yes).performClick();
        settle();
        PageActivity cashier = follow(invest);
        assertEquals("JSBuyResultFragment", cashier.getIntent().getStringExtra("FragmentName"));
        // No holding exists yet: the order stays unpaid until the cashier posts.
        assertEquals(holdings, m.holdings.size());
        // the cashier page's script pays the order it shows
        String url = shadowOf((WebView) cashier.findViewById(R.id.wv_jsbuy_result)).getLastLoadedUrl();
        // The test posts to the cashier URL itself, as the page's script would, and the stub marks
        // the order paid.
        HttpURLConnection pay = (HttpURLConnection) new URL(url).openConnection();
        pay.setRequestMethod("POST");
        assertEquals(200, pay.getResponseCode());
        // The new holding is added after those present before, at index holdings.
        assertEquals("融基价值精选", m.holdings.get(holdings).product_name);
    }

    @Test
    public void preCheckAsksForRiskTestThenCardThenTradePassword() {
        // This member starts with no risk assessment, no card and no trade password.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        PageActivity fund = openFund(1);
        click(fund, R.id.invest);
        assertEquals("未进行风险等级评估，是否进行风险等级评估？", dialogText());

        Db.Member m = stub.db().member(Db.EMPTY_PHONE);
        // Changes are made under the db lock so the backend reads them whole.
        synchronized (stub.db()) {
            m.risk_txt = "稳健型";
        }
        click(fund, R.id.invest);
        assertEquals("未绑定银行卡，是否进行银行卡绑定？", dialogText());

        // The card object is shared with the other member and not copied.
        synchronized (stub.db()) {
            m.cards.add(stub.db().member(Db.PHONE).cards.get(0));
        }
        click(fund, R.id.invest);
        assertEquals("未设置交易密码，是否进行交易密码设置？", dialogText());
        // Confirming the dialog opens the page for setting the trade password.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
        assertEquals("SetTransPassFragment", shadowOf(fund).getNextStartedActivity().getStringExtra("FragmentName"));
    }
}
