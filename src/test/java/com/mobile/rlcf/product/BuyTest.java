/*
 * Drives the product purchase flow through PageActivity pages built from started intents. It
 * covers the detail page's pre-checks, the invest page with its card choice and trade-password
 * dialog, the stub's settlement and the result page, along with the bank-specific H5 cashier, the
 * agreement links and the risk questionnaire. Helpers at the bottom open each page the way a tap
 * does, and where a page returns a result they hand it back with receiveResult. The tests edit the
 * stub's member and product records directly and read them back to check what the backend did.
 */
package com.mobile.rlcf.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.financial.JSBuyResultFragment;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.Order;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Buying a product (J21, J40), the agreements (J22), the H5 cashier (J23), the result page (J24), the risk questionnaire (J30). */
public class BuyTest extends AppTestCase {

    @Test
    public void investAsksGuestsToLogIn() {
        // A guest's tap on invest shows a toast and opens the login page for result instead of the
        // invest page.
        PageActivity detail = detail(Db.PRODUCT_ON_SALE);
        click(detail, R.id.invest);
        assertEquals("请先登录", lastToast());
        assertEquals("LoginFragment", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("FragmentName"));
    }

    @Test
    public void missingRiskLevelCardAndTradePasswordEachLeadToTheirPage() {
        // A member with nothing set up meets the pre-checks in a fixed order: risk level, then
        // card, then trade password; each one is set in the stub before the next is checked.
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        Db.Member m = stub.db().member(Db.EMPTY_PHONE);
        PageActivity detail = detail(Db.PRODUCT_ON_SALE);
        assertEquals("AppraisalFragment", confirmDialog(detail, "未进行风险等级评估，是否进行风险等级评估？"));
        // Setting the stub record directly makes the risk check pass without going through the
        // questionnaire.
        m.risk_txt = "稳健型";
        assertEquals("BindCardFragment", confirmDialog(detail, "未绑定银行卡，是否进行银行卡绑定？"));
        m.cards.add(card(7, "工商银行"));
        assertEquals("SetTransPassFragment", confirmDialog(detail, "未设置交易密码，是否进行交易密码设置？"));
    }

    @Test
    public void buyWithCardAndTradePasswordSettlesAndShowsTheResult() {
        login();
        Db.Member m = stub.db().member(Db.PHONE);
        // The holdings count before buying; the new holding is expected at this index.
        int holdings = m.holdings.size();
        PageActivity invest = investPage();
        type(invest, R.id.amount, "10000");
        // The first card on the pay-card page, whose label shows the bank and the card's last
        // digits.
        choosePayCard(invest, 0);
        assertEquals("工商银行（尾号1234）", text(invest, R.id.card));
        click(invest, R.id.invest);
        // The stub checks the trade password; on success the invest page opens the result page for
        // result and finishes.
        enterTradePassword(Db.TRADE_PASSWORD);

        Intent result = shadowOf(invest).getNextStartedActivityForResult().intent;
        assertEquals("BuyResultFragment", result.getStringExtra("FragmentName"));
        Db.Product p = stub.db().products.get(Db.PRODUCT_ON_SALE);
        // The product starts with 400000 remaining and 60 buyers, so buying 10000 leaves 390000
        // and 61 buyers.
        assertEquals(390000.0, p.remaining_amount, 0);
        assertEquals(61, p.buyers);
        assertEquals(holdings + 1, m.holdings.size());
        assertEquals(10000.0, m.holdings.get(holdings).amount, 0);
        // Records are newest first, so record 0 is this purchase.
        assertEquals(10000.0, m.records.get(0).expense, 0);
        assertTrue(invest.isFinishing());

        // the result page (S1: it gets the order and shows its buy date)
        PageActivity page = follow(invest);
        assertEquals("投资成功", text(page, R.id.title));
        assertEquals("融票宝 PJ101", text(page, R.id.item_name));
        // The result page shows the order's buy_time changed from yyyy-MM-dd to yyyy.MM.dd.
        String bought = ((Order) result.getSerializableExtra("order")).getBuy_time();
        assertEquals(FormatParseUtils.dateStr2Format(bought, "yyyy-MM-dd", "yyyy.MM.dd"), text(page, R.id.item_time));
        // The button opens the member's holdings page for this product's group, with that group's
        // code in FragmentData.
        click(page, R.id.my);
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertEquals("MemberProductBrandFragment", mine.getStringExtra("FragmentName"));
        assertEquals("我的融票宝", mine.getStringExtra("FragmentTitle"));
        assertEquals("0001", mine.getStringExtra("FragmentData"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void resultPageBackToFinancialCentre() {
        login();
        PageActivity invest = investPage();
        type(invest, R.id.amount, "2000");
        choosePayCard(invest, 0);
        click(invest, R.id.invest);
        enterTradePassword(Db.TRADE_PASSWORD);
        PageActivity page = follow(invest);
        click(page, R.id.submit);
        // Going back from the result page stores tab index 2 in MRWApplication.MAIN_SHOW_INDEX and
        // finishes the page.
        assertEquals(2, MRWApplication.MAIN_SHOW_INDEX);
        assertTrue(page.isFinishing());
    }

    @Test
    public void wrongTradePasswordAndTooLargeAmountAreRefused() {
        login();
        PageActivity invest = investPage();
        choosePayCard(invest, 0);
        // 401000 is more than the 400000 remaining, so the invest page refuses with a toast naming
        // the remaining amount.
        type(invest, R.id.amount, "401000");
        click(invest, R.id.invest);
        assertEquals("投资金额超过产品剩余金额400000.0元", lastToast());
        type(invest, R.id.amount, "10000");
        click(invest, R.id.invest);
        // The stub refuses a wrong trade password and deducts nothing, as the unchanged remaining
        // amount shows.
        enterTradePassword("654321");
        assertEquals("交易密码错误", lastToast());
        assertEquals(400000.0, stub.db().products.get(Db.PRODUCT_ON_SALE).remaining_amount, 0);
    }

    @Test
    public void jiangsuBankCardPaysInTheH5Cashier() {
        login();
        // The added card becomes the second one; choosing position 1 sends payment to the H5
        // cashier instead of settling directly.
        stub.db().member(Db.PHONE).cards.add(card(8, "江苏银行"));
        PageActivity invest = investPage();
        type(invest, R.id.amount, "10000");
        choosePayCard(invest, 1);
        click(invest, R.id.invest);
        enterTradePassword(Db.TRADE_PASSWORD);
        PageActivity cashier = follow(invest);
        assertEquals("江苏银行收银台", text(cashier, R.id.title));
        Order order = (Order) cashier.getIntent().getSerializableExtra("payorder");
        // The cashier loads the stub's H5 order page for this order's trade number.
        assertEquals(stub.baseUrl() + "/api/h5/order/" + order.getTrade_no(),
                shadowOf((WebView) cashier.findViewById(R.id.wv_jsbuy_result)).getLastLoadedUrl());

        // what the page's cashSumbit() reports
        JSBuyResultFragment f = (JSBuyResultFragment) cashier.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Calls the JavaScript interface just as the page's script would: status "3" opens the
        // result page with the same order, and status "0" shows the message as a toast.
        f.new JsInteration().buyResult("3", "支付成功");
        Intent result = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals("BuyResultFragment", result.getStringExtra("FragmentName"));
        assertEquals(order.getTrade_no(), ((Order) result.getSerializableExtra("order")).getTrade_no());
        f.new JsInteration().buyResult("0", "支付失败");
        assertEquals("支付失败", lastToast());
    }

    @Test
    public void agreementsOpenTheirPagesAlsoFromTheFundPage() {
        login();
        PageActivity invest = investPage();
        click(invest, R.id.re_to_read_p);
        PageActivity agreements = follow(invest);
        click(agreements, R.id.p_rl_1);
        // Each agreement row opens a web page: the first carries the product id 101, the other two
        // carry fixed note types.
        assertEquals(stub.baseUrl() + "/api/notes/product?id=101", shadowOf(agreements).getNextStartedActivity().getStringExtra("FragmentData"));
        click(agreements, R.id.p_rl_2);
        assertEquals(stub.baseUrl() + "/api/notes?type=risk", shadowOf(agreements).getNextStartedActivity().getStringExtra("FragmentData"));
        click(agreements, R.id.p_rl_3);
        assertEquals(stub.baseUrl() + "/api/notes?type=buy", shadowOf(agreements).getNextStartedActivity().getStringExtra("FragmentData"));

        // S5: the fund purchase page hands in a FundProduct
        FundProduct fund = new com.google.gson.Gson().fromJson("{\"id\":1,\"name\":\"融基成长混合\",\"fundcode\":\"000101\",\"type\":2}", FundProduct.class);
        PageActivity fundInvest = openPage("FundInvestFragment", "投资购买", new Intent().putExtra("fund", fund));
        click(fundInvest, R.id.re_to_read_p);
        PageActivity fundAgreements = follow(fundInvest);
        click(fundAgreements, R.id.p_rl_1);
        assertEquals(stub.baseUrl() + "/api/notes/product?id=1", shadowOf(fundAgreements).getNextStartedActivity().getStringExtra("FragmentData"));
    }

    @Test
    public void questionnaireRefusesUnansweredAndKeepsTheComputedLevel() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        PageActivity page = openPage("AppraisalFragment", "评估问卷", null);
        ViewGroup items = (ViewGroup) page.findViewById(R.id.risk_items);
        // The page adds one child view per stub question under risk_items and shows one at a time.
        assertEquals(stub.db().risks.size(), items.getChildCount());
        // Tapping next with no answer chosen is refused.
        tap(withText(items, "下一题"));
        assertEquals("请先选择当前问题答案", lastToast());
        for (Db.Risk r : stub.db().risks) {
            // the last option of every question
            ((RadioButton) items.findViewWithTag("OPTION_" + r.id + "_" + r.optionses.get(r.optionses.size() - 1).id)).setChecked(true);
            View visible = visibleItem(items);
            // The last question shows a submit button in place of next.
            tap(withText(visible, r == stub.db().risks.get(stub.db().risks.size() - 1) ? "提交" : "下一题"));
        }
        settle();
        // Choosing the last option on every question gives the level the stub computes, and it is
        // stored both in the stub and in the app's member.
        assertEquals("积极型", stub.db().member(Db.EMPTY_PHONE).risk_txt);
        assertEquals("积极型", MRWApplication.member.getRisk_txt());
        PageActivity result = follow(page);
        assertEquals("评估结果", text(result, R.id.title));
        assertEquals("尊敬的客户，您好！您本次风险评估结果为：积极型", text(result, R.id.re_txt));
        click(result, R.id.btn_ok);
        assertTrue(result.isFinishing());
    }

    // ---- helpers ----

    private static PageActivity detail(long id) {
        // Opens the detail page for a product id passed as FragmentDataId.
        return openPage("ProductItemDetailFragment", "产品详情", new Intent().putExtra("FragmentDataId", id));
    }

    /** Detail page → invest → pre-check OK → the invest page. */
    private static PageActivity investPage() {
        // Expects the logged-in member to pass every pre-check, so the tap starts the invest page
        // directly.
        PageActivity detail = detail(Db.PRODUCT_ON_SALE);
        click(detail, R.id.invest);
        return follow(detail);
    }

    /** Taps invest, checks the pre-check dialog's text, confirms it and returns the page it opens. */
    private static String confirmDialog(PageActivity detail, String message) {
        // Returns the FragmentName of the page that the confirm button started, so the caller can
        // see where each pre-check leads.
        click(detail, R.id.invest);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.contentTxtTv)).getText().toString());
        d.findViewById(R.id.confirmTxtTv).performClick();
        return shadowOf(detail).getNextStartedActivity().getStringExtra("FragmentName");
    }

    /** J40: the pay-card page lists the member's cards; a tap returns result code 1 to the invest page. */
    private static void choosePayCard(PageActivity invest, int position) {
        click(invest, R.id.card);
        Intent request = shadowOf(invest).getNextStartedActivityForResult().intent;
        assertEquals("SelectCardFragment", request.getStringExtra("FragmentName"));
        PageActivity select = openPage("SelectCardFragment", "选择支付渠道", request);
        ListView cards = (ListView) select.findViewById(R.id.card_list);
        cards.performItemClick(null, position, 0);
        // The select page sets result code 1 with the chosen card, and the test hands that to the
        // invest page itself with receiveResult.
        assertEquals(1, shadowOf(select).getResultCode());
        shadowOf(invest).receiveResult(request, 1, shadowOf(select).getResultIntent());
    }

    /**
     * The dialog has one EditText per digit and each gets one character, so the password must not
     * be longer than the number of boxes; getChildAt returns null past the end.
     */
    private static void enterTradePassword(String password) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup boxes = (ViewGroup) d.findViewById(R.id.password);
        for (int i = 0; i < password.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(password.substring(i, i + 1));
        }
        d.findViewById(R.id.card_yes).performClick();
        settle();
    }

    /**
     * A debit card record for the stub; only the id and the bank name change from one call to the
     * next.
     */
    private static Db.Card card(long id, String bank) {
        Db.Card c = new Db.Card();
        c.id = id;
        c.name = bank;
        c.bank_code = "102";
        c.card_type = "储蓄卡";
        c.electronic_account = "6228000000005678";
        return c;
    }

    /** A button's text, or the box around it that has the listener. */
    private static void tap(TextView t) {
        (t.hasOnClickListeners() ? t : (View) t.getParent()).performClick();
    }

    /**
     * The questionnaire shows one question at a time; this returns the first visible child and
     * fails the test if there is none.
     */
    private static View visibleItem(ViewGroup items) {
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).getVisibility() == View.VISIBLE) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no question shown");
    }

    /**
     * Skips invisible views and the subtrees under them, so text on hidden questions never
     * matches, unlike the helper of the same name in ProductBrowseTest.
     */
    private static TextView withText(View v, String s) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && s.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), s);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
