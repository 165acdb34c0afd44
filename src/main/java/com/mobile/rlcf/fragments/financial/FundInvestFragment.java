/*
 * Runs a fund purchase screen. It reads the fund and a caller tag from the hosting activity's
 * intent, builds the form, and when invest is tapped it checks the amount, card and spinner choice
 * before asking for the account password. The password's MD5 digest is checked by one POST, and
 * only an OK status from that call starts a second POST that places the order with the product id,
 * amount, card id and spinner index. The fields currentCard, devi and dialog are shared by the
 * click handlers, setValue and the nested response handlers, so a card must arrive through
 * setValue before invest lets the purchase go ahead. On success the matching result page is opened
 * and a close broadcast is sent.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.AccountPasswordDialog;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.models.Confirm;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

/**
 * 基金购买
 */
public class FundInvestFragment extends NetworkTipFragment implements
        View.OnClickListener, SetValueable {

    /**
     * Fund read from the "fund" intent extra. Its price fills the form, its id is sent as pid, and
     * the object itself is passed on to the agreement and result pages.
     */
    private FundProduct fundProduct;
    private EditText amount;
    private EditText card;
    private LinearLayout invest;
    private TextView re_to_read_p;
    /**
     * Stays null until setValue stores a card. invest refuses to continue while it is null, and
     * its id is sent as pay_bind.
     */
    private Card currentCard;
    /**
     * Loading dialog created on the first password check and reused after that. It stays visible
     * across both requests and is dismissed on a failed or rejected check, or when the order
     * request finishes.
     */
    private SettableLoadingDialog dialog;
    /**
     * Caller tag from the FROM_FRAGMENT extra. It is compared with F_NAME to choose between a
     * locked amount and an editable one.
     */
    private String from_fragment;
    private ArrayAdapter adp;
    private Spinner s_deviType;
    /**
     * Zero-based index of the real spinner choices. It holds -1 until one is picked, and invest
     * blocks while it is -1.
     */
    private int devi = -1;

    /**
     * Caller tag that switches the form into fixed-amount mode.
     */
    String F_NAME = "TransferProductFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // fundProduct is dereferenced in both branches below, so the screen needs the "fund" extra
        // to be present.
        Intent intent = getActivity().getIntent();
        fundProduct = (FundProduct) intent.getSerializableExtra("fund");
        from_fragment = intent.getStringExtra("FROM_FRAGMENT");
        View contentView = inflater.inflate(
                R.layout.layout_invest_fund_fragment, null);
        s_deviType = (Spinner) contentView.findViewById(R.id.s_devi);
        adp = ArrayAdapter.createFromResource(getActivity(), R.array.devi_type,
                android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_deviType.setAdapter(adp);
        // With the placeholder at position 0, picking position 2 stores devi as 1. Going back to
        // the placeholder resets devi to -1, so invest blocks again.
        s_deviType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // the first entry is a placeholder, so -1 means nothing chosen
                devi = position - 1;

            }

            // devi keeps its last value when the selection is cleared.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        amount = (EditText) contentView.findViewById(R.id.amount);
        card = (EditText) contentView.findViewById(R.id.card);
        // The card field works as a button that opens the card selector; its text is written only
        // by setValue.
        card.setOnClickListener(this);
        invest = (LinearLayout) contentView.findViewById(R.id.invest);
        re_to_read_p = (TextView) contentView.findViewById(R.id.re_to_read_p);
        re_to_read_p.setOnClickListener(this);
        invest.setOnClickListener(this);
        // Calling equals on the constant keeps a null FROM_FRAGMENT from throwing. A matching
        // caller gets the fund price as a fixed, uneditable amount and no tip row. Any other
        // caller gets an editable amount, with the price written into both the start_money and
        // add_money labels.
        if ((F_NAME).equals(from_fragment)) {
            amount.setText(fundProduct.getPrice());
            amount.setEnabled(false);
            LinearLayout ll_tip = (LinearLayout) contentView
                    .findViewById(R.id.ll_tip);
            ll_tip.setVisibility(View.GONE);
        } else {
            TextView start_money = (TextView) contentView
                    .findViewById(R.id.start_money);
            TextView add_money = (TextView) contentView
                    .findViewById(R.id.add_money);
            start_money.setText(fundProduct.getPrice());
            add_money.setText(fundProduct.getPrice());
        }
        return contentView;
    }

    /**
     * Routes clicks from the three listened views. The card and agreement branches send a
     * FragmentName and FragmentTitle extra to PageActivity, so the intent built above is used only
     * by those two branches.
     */
    @Override
    public void onClick(View view) {
        // 打开页面用到的intent
        Intent intent = new Intent(getActivity(), PageActivity.class);
        switch (view.getId()) {
            case R.id.invest:
                invest();
                break;

            case R.id.card:
                intent.putExtra("FragmentName", "SelectCardFragment");
                intent.putExtra("FragmentTitle", "选择支付渠道");
                intent.putExtra("CurrentSelectedCard", currentCard);
                // Started from the activity rather than the fragment, so the SELECT_CARD result
                // goes to the activity's onActivityResult. The current card travels along as
                // CurrentSelectedCard.
                getActivity().startActivityForResult(intent, Constants.SELECT_CARD);
                break;

            case R.id.re_to_read_p:
                intent.putExtra("FragmentName", "BuyAgreementFragment");
                intent.putExtra("FragmentTitle", "购买协议清单");
                intent.putExtra("FragmentData", fundProduct);
                intent.putExtra("type", "buy");
                // Uses request code 1, the same code the result pages use below.
                getActivity().startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the password dialog; nothing is sent until the user confirms. Choosing no does nothing
     * and leaves the form as it was. amount_value is final so the nested handlers can capture the
     * amount that invest already checked.
     */
    private void investBuy(final String amount_value) {
        AccountPasswordDialog accountPasswordDialog = new AccountPasswordDialog(
                getActivity());
        accountPasswordDialog.setCallback(new AccountPasswordDialog.Callback() {

            @Override
            public void yes(String password) {
                // Each request gets its own client built from the stored auth code and this
                // device's id.
                AsyncHttpClient httpClient = AsyncHttpClientUtil
                        .createAsyncHttpClient(MRWApplication.auth_code,
                                AndroidIdUtils.getDeviceId(getActivity()));
                RequestParams requestParams = new RequestParams();
                // Only the MD5 hex digest of the password is sent to the server.
                requestParams.put("password", DigestUtils.md5Hex(password));
                httpClient.post(
                        ServerUrls.MEMBER_ACCOUNT_CHECKPASSWORD,
                        requestParams, new BaseAsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                // The dialog is built once and reused on later attempts, so
                                // repeated purchases share one instance.
                                if (dialog == null) {
                                    dialog = new SettableLoadingDialog(
                                            getActivity(), "数据提交中...", true);
                                }
                                dialog.show();

                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String content) {
                                super.onFailure(statusCode, headers, content);
                                // A failed password request ends the flow here, so the dialog has
                                // to be closed at this point.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtils.show(getActivity(), "交易失败");
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, String content) {
                                ApiMessage<String> resultMessage = GsonUtil
                                        .fromJson(
                                                content,
                                                new TypeToken<ApiMessage<String>>() {
                                                });
                                // The status string is compared with the name of the OK constant.
                                // A body that parses to null falls into the else branch.
                                if (resultMessage != null
                                        && resultMessage
                                        .getStatus()
                                        .equals(ApiMessage.MessageStatus.OK
                                                .toString())) {
                                    // Runs only after the password is accepted. The dialog is left
                                    // showing so it covers this second request as well.
                                    AsyncHttpClient client = AsyncHttpClientUtil
                                            .createAsyncHttpClient(
                                                    MRWApplication.auth_code,
                                                    AndroidIdUtils
                                                            .getDeviceId(getActivity()));
                                    RequestParams requestParams = new RequestParams();
                                    requestParams.put("pid",
                                            fundProduct.getId());
                                    requestParams.put("amount", amount_value);
                                    // currentCard was checked as non-null in invest before the
                                    // password dialog opened.
                                    requestParams.put("pay_bind", currentCard.getId());
                                    // Sends the zero-based spinner index, for example 1 for the
                                    // second real choice.
                                    requestParams.put("devi", devi);
                                    client.post(ServerUrls.BUY_FUND, requestParams,
                                            new BaseAsyncHttpResponseHandler() {

                                                @Override
                                                public void onSuccess(
                                                        int statusCode,
                                                        Header[] headers,
                                                        String content) {
                                                    Log.d("content", "购买确认："
                                                            + content);
                                                    // The body is parsed twice: first with an untyped
                                                    // payload just to read the status, then again below
                                                    // with Confirm as the payload type to read the order
                                                    // and channel.
                                                    ApiMessage<Object> resultMessage = GsonUtil
                                                            .fromJson(
                                                                    content,
                                                                    new TypeToken<ApiMessage<Object>>() {
                                                                    });
                                                    if (resultMessage != null
                                                            && resultMessage
                                                            .getStatus()
                                                            .equals(ApiMessage.MessageStatus.OK
                                                                    .toString())) {
                                                        ApiMessage<Confirm> confirm = GsonUtil
                                                                .fromJson(
                                                                        content,
                                                                        new TypeToken<ApiMessage<Confirm>>() {
                                                                        });

                                                        Intent intent = new Intent(
                                                                getActivity(),
                                                                PageActivity.class);
                                                        intent.putExtra(
                                                                "FragmentTitle",
                                                                "投资成功");

                                                        intent.putExtra(
                                                                "FragmentData",
                                                                fundProduct);

                                                        intent.putExtra(
                                                                "order",
                                                                confirm.getData().getOrder());
                                                        intent.putExtra("CurrentSelectedCard", currentCard);

                                                        // A JSBANK channel opens JSBuyResultFragment and
                                                        // also passes the order as payorder. Every other
                                                        // channel opens BuyResultFragment with the same
                                                        // title, fund, order and card extras.
                                                        if ("JSBANK".equals(confirm.getData().getChannel())) {
                                                            intent.putExtra(
                                                                    "FragmentName",
                                                                    "JSBuyResultFragment");
                                                            intent.putExtra(
                                                                    "payorder",
                                                                    confirm.getData().getOrder());
                                                            getActivity()
                                                                    .startActivityForResult(
                                                                            intent,
                                                                            1);
                                                        } else {
                                                            intent.putExtra(
                                                                    "FragmentName",
                                                                    "BuyResultFragment");
                                                            getActivity()
                                                                    .startActivityForResult(
                                                                            intent,
                                                                            1);
                                                        }

                                                        // Sent after the result page is started, carrying
                                                        // the CLOSE action.
                                                        Intent finish = new Intent();
                                                        finish.setAction("com.mobile.mrwapp.action.CLOSE");
                                                        getActivity()
                                                                .sendBroadcast(
                                                                        finish);
                                                    } else {

                                                        // Shows the server's message when the body parsed,
                                                        // or a generic failure text when it did not.
                                                        ToastUtils.show(
                                                                getActivity(),
                                                                resultMessage != null ? resultMessage
                                                                        .getMessage()
                                                                        : "投资失败");
                                                    }

                                                }

                                                @Override
                                                public void onFailure(
                                                        int statusCode,
                                                        Header[] headers,
                                                        String content) {
                                                    // The dialog is not closed here; onFinish below does
                                                    // that after either outcome.
                                                    ToastUtils.show(
                                                            getActivity(),
                                                            "交易失败");

                                                }

                                                @Override
                                                public void onFinish() {
                                                    // Covers both outcomes of the order request, which
                                                    // is the only place the dialog is closed once the
                                                    // password check has passed.
                                                    super.onFinish();
                                                    if (dialog != null
                                                            && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                } else {
                                    // Falls back to a fixed password-failure text when the body
                                    // did not parse or carried an empty message.
                                    ToastUtils
                                            .show(getActivity(),
                                                    resultMessage == null
                                                            || TextUtils
                                                            .isEmpty(resultMessage
                                                                    .getMessage()) ? "验证交易密码失败"
                                                            : resultMessage.getMessage());
                                    // No second request follows a rejected check, so the dialog is
                                    // closed here.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                        });
            }

            @Override
            public void no() {

            }
        });
        accountPasswordDialog.show();
    }

    /**
     * Runs the checks in order: amount, then card, then spinner choice. The first check that fails
     * shows its toast and returns. For example, "  100 " is trimmed to "100", while text that is
     * only spaces becomes empty and is rejected. Any other non-empty text is passed on as typed,
     * with no parsing here.
     */
    private void invest() {

        String amount_value = amount.getText().toString().trim();

        if (TextUtils.isEmpty(amount_value)) {
            ToastUtils.show(getActivity(), R.string.check_msg_amount_not_null);
            return;
        }

        if (currentCard == null) {
            ToastUtils.show(getActivity(), R.string.check_msg_bankcard_not_null);
            return;
        }

        if (devi == -1) {
            ToastUtils
                    .show(getActivity(), R.string.check_msg_devi_not_not_null);
            return;
        }

        investBuy(amount_value);

    }

    /**
     * Casts the incoming object to Card and stores it for invest and the order request. It then
     * shows the card's name followed by the length-4 suffix that StrUtils.getSuffix returns for
     * its electronic account, wrapped in the "（尾号…）" label.
     */
    @Override
    public void setValue(Object obj) {
        currentCard = (Card) obj;
        card.setText(currentCard.getName() + "（尾号"
                + StrUtils.getSuffix(currentCard.getElectronic_account(), 4)
                + "）");

    }

}
