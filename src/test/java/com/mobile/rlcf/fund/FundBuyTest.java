package com.mobile.rlcf.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Db;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Buying a fund from its page (J27). */
public class FundBuyTest extends AppTestCase {

    static PageActivity openFund(int id) {
        return openPage("FundItemFragment", "基金", new Intent().putExtra("FragmentDataId", id));
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.contentTxtTv)).getText().toString();
    }

    static void typePassword(Dialog dialog, String password) {
        ViewGroup boxes = (ViewGroup) dialog.findViewById(R.id.password);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(String.valueOf(password.charAt(i)));
        }
    }

    @Test
    public void buyFundAfterLoginWithAmountCardDividendAndTradePassword() {
        PageActivity fund = openFund(2);
        click(fund, R.id.invest);
        assertEquals(fund.getString(R.string.check_is_login), lastToast());
        assertEquals("LoginFragment", shadowOf(fund).getNextStartedActivity().getStringExtra("FragmentName"));

        login();
        click(fund, R.id.invest);
        PageActivity invest = follow(fund);
        assertEquals("FundInvestFragment", invest.getIntent().getStringExtra("FragmentName"));
        assertEquals("1000", text(invest, R.id.start_money));

        // each empty field is refused in turn
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_amount_not_null), lastToast());
        type(invest, R.id.amount, "3000");
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_bankcard_not_null), lastToast());

        click(invest, R.id.card);
        Intent asked = shadowOf(invest).peekNextStartedActivityForResult().intent;
        PageActivity cards = follow(invest);
        ListView list = (ListView) cards.findViewById(R.id.card_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(invest).receiveResult(asked, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertEquals("工商银行（尾号1234）", text(invest, R.id.card));
        click(invest, R.id.invest);
        assertEquals(invest.getString(R.string.check_msg_devi_not_not_null), lastToast());

        // the agreements of the purchase page (slip S5)
        click(invest, R.id.re_to_read_p);
        PageActivity agreements = follow(invest);
        assertEquals("购买协议清单", text(agreements, R.id.title));
        assertTrue(!agreements.isFinishing());

        ((Spinner) invest.findViewById(R.id.s_devi)).setSelection(2);
        settle();
        click(invest, R.id.invest);
        Dialog password = ShadowDialog.getLatestDialog();
        typePassword(password, "654321");
        password.findViewById(R.id.card_yes).performClick();
        settle();
        assertEquals("交易密码错误", lastToast());
        assertTrue(stub.db().member(Db.PHONE).funds.isEmpty());

        typePassword(password, Db.TRADE_PASSWORD);
        password.findViewById(R.id.card_yes).performClick();
        settle();
        Intent result = shadowOf(invest).getNextStartedActivity();
        assertEquals("BuyResultFragment", result.getStringExtra("FragmentName"));
        assertTrue(invest.isFinishing());
        Db.Member m = stub.db().member(Db.PHONE);
        assertEquals(1, m.funds.size());
        assertEquals(2, m.funds.get(0).fund);
        assertEquals(3000.0, m.funds.get(0).amount, 0);
        assertEquals(1, m.funds.get(0).devi);
        assertEquals("购买融基价值精选", m.records.get(0).remark);
        assertEquals(3000.0, m.records.get(0).expense, 0);
    }

    @Test
    public void preCheckAsksForRiskTestThenCardThenTradePassword() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        PageActivity fund = openFund(1);
        click(fund, R.id.invest);
        assertEquals("未进行风险等级评估，是否进行风险等级评估？", dialogText());

        Db.Member m = stub.db().member(Db.EMPTY_PHONE);
        synchronized (stub.db()) {
            m.risk_txt = "稳健型";
        }
        click(fund, R.id.invest);
        assertEquals("未绑定银行卡，是否进行银行卡绑定？", dialogText());

        synchronized (stub.db()) {
            m.cards.add(stub.db().member(Db.PHONE).cards.get(0));
        }
        click(fund, R.id.invest);
        assertEquals("未设置交易密码，是否进行交易密码设置？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTxtTv).performClick();
        assertEquals("SetTransPassFragment", shadowOf(fund).getNextStartedActivity().getStringExtra("FragmentName"));
    }
}
