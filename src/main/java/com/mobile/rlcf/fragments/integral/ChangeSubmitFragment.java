/*
 * Shows the confirmation page for redeeming a commodity with points, built from the quantity,
 * point total and CommodityDetail carried in the hosting activity's intent. Tapping the code
 * button starts a two-minute countdown and posts a request for an SMS code, and the shared
 * isSendSms flag blocks repeat sends until the countdown ends. setValue stores and displays a
 * ReceivingAddress. Submitting needs that address and a non-empty code, then asks for a password
 * in a dialog and sends its MD5 hash to the server. Only an OK reply leads to the order request,
 * and one shared loading dialog stays up across both requests.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.RedAccountPasswordDialog;
import com.mobile.rlcf.dialogs.RedSettingDialog;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.models.CommodityDetail;
import com.mobile.rlcf.models.ReceivingAddress;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import org.apache.http.Header;

/**
 * 确认兑换信息
 */
public class ChangeSubmitFragment extends NetworkTipFragment implements View.OnClickListener, SetValueable {
    /**
     * Drives the text of send_ver during the SMS wait, and its finish is the only place that
     * clears isSendSms.
     */
    class SmsCounter extends CountDownTimer {
        /**
         * @param millisInFuture 总时长
         * @param countDownInterval 间隔时长
         */
        public SmsCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Restores the resend label and clears isSendSms, so the next tap on send_ver can request
         * a code again.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            send_ver.setText(re_send_msg);
            isSendSms = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // time_re_send_msg is a format string filled with whole seconds left; integer division
            // truncates, so 119500 ms shows 119.
            send_ver.setText(String.format(time_re_send_msg, millisUntilFinished / 1000));
        }
    }

    /**
     * 1000 * 60 * 2 = 120000 ms, so the resend button stays locked for two minutes.
     */
    private static final int SMS_COUNT = 1000 * 60 * 2;
    private SettableLoadingDialog dialog;
    private CommodityDetail commodityDetail;
    /**
     * Quantity from the intent extra "num", 0 when absent; it is shown on the page and sent as
     * record.order_number.
     */
    private int num;
    /**
     * Point total as a string from the intent; it is only displayed in the total line, never sent
     * with the order.
     */
    private String integral;

    private RelativeLayout select_address;
    private LinearLayout has_select_address;
    private LinearLayout submit;
    private TextView send_ver;
    private TextView ver_tv;


    /**
     * Null until setValue receives a ReceivingAddress; submit refuses to continue while it is
     * null.
     */
    private ReceivingAddress currentAddress;
    /**
     * Set to true when a code request starts and reset only by SmsCounter.onFinish.
     */
    private boolean isSendSms = false;
    /**
     * Kept so that an old countdown can be cancelled before a new one replaces it.
     */
    private SmsCounter sc;

    private String re_send_msg;
    private String time_re_send_msg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both labels are loaded here because SmsCounter reads them on every tick and on finish.
        re_send_msg = getString(R.string.re_send_msg);
        time_re_send_msg = getString(R.string.time_re_send_msg);

        num = getActivity().getIntent().getIntExtra("num", 0);
        integral = getActivity().getIntent().getStringExtra("integral");

        // commodityDetail is dereferenced right below with no null check, so the intent must carry
        // "FragmentData".
        commodityDetail = (CommodityDetail) getActivity().getIntent().getSerializableExtra("FragmentData");
        View contextView = inflater.inflate(
                R.layout.layout_changesubmit_fragment, container, false);

        ImageView c_iv = (ImageView) contextView.findViewById(R.id.c_iv);
        ImageLoaderUtil.loadNoBaseUrl(getActivity(), commodityDetail.getCommimg(), c_iv);

        TextView c_info = (TextView) contextView.findViewById(R.id.c_info);
        // Joins type, business, commodity and attribute names with single spaces into one line.
        String info = commodityDetail.getType_name() + " " + commodityDetail.getBusines_name() + " " + commodityDetail.getComm_name() + " " + commodityDetail.getAtt_name();
        c_info.setText(info);

        TextView vv = (TextView) contextView.findViewById(R.id.vv);
        vv.setText(commodityDetail.getAtt_name());

        TextView c_use_int = (TextView) contextView.findViewById(R.id.c_use_int);
        c_use_int.setText(commodityDetail.getOut_integral() + "");

        TextView v_num = (TextView) contextView.findViewById(R.id.num);
        // Concatenating with "" passes a String, so setText does not treat the int as a resource
        // id.
        v_num.setText(num + "");

        TextView total = (TextView) contextView.findViewById(R.id.total);
        total.setText("合计: " + integral + " 积分");

        // Four views share this fragment as click listener; onClick dispatches on their ids.
        send_ver = (TextView) contextView.findViewById(R.id.send_ver);
        send_ver.setOnClickListener(this);

        select_address = (RelativeLayout) contextView.findViewById(R.id.select_address);
        select_address.setOnClickListener(this);

        has_select_address = (LinearLayout) contextView.findViewById(R.id.has_select_address);
        has_select_address.setOnClickListener(this);

        submit = (LinearLayout) contextView.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // Read by submit as the SMS code the user typed.
        ver_tv = (TextView) contextView.findViewById(R.id.ver_tv);
        return contextView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:// 兑换
                submit();
                break;
            // Both the empty-address row and the filled-address block open the same address
            // picker, started for a result with request code SELECT_ADDRESS_INFO.
            case R.id.select_address:// 收货地址
            case R.id.has_select_address:// 收货地址
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "SelectAddressFragment");
                intent.putExtra("FragmentTitle", "选择收货地址");
                startActivityForResult(intent, Constants.SELECT_ADDRESS_INFO);
                // Applies the slide-in transition right after the page is started.
                getActivity().overridePendingTransition(
                        R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.send_ver:// 发送验证码
                sendVer();
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码并开始倒计时
     */
    private void sendVer() {
        // Taps during a running countdown do nothing, so at most one code request goes out per two
        // minutes.
        if (!isSendSms) {
            // Cancels any leftover timer so two counters never write to send_ver at once.
            if (sc != null) {
                sc.cancel();
                sc = null;
            }
            isSendSms = true;
            // The countdown starts before the request is posted, so the button locks even if the
            // request later fails.
            sc = new SmsCounter(SMS_COUNT, 1000);
            sc.start();

            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                    MRWApplication.auth_code,
                    AndroidIdUtils.getDeviceId(getActivity()));

            // URL encoding is turned off, and the request is posted with no parameters.
            client.setURLEncodingEnabled(false);
            client.post(ServerUrls.INTEGRAL_EXCHANGE_SENDSMS, new BaseAsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {

                    // The reply is only logged and a failure is ignored; in either case the
                    // countdown keeps running.
                    Log.d("content", content);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content) {

                }

            });
        }
    }

    /**
     * 提交订单
     */
    private void submit() {
        // Checks run in order: address first, then a non-empty code, and only then the password
        // dialog.
        if (currentAddress == null) {
            ToastUtils.show(getActivity(), "请填写收货地址");
        } else {
            String ver = ver_tv.getText().toString();
            if (TextUtils.isEmpty(ver)) {
                ToastUtils.show(getActivity(), "请输入手机动态码");
            } else {
                // 验证密码
                final RedAccountPasswordDialog d = new RedAccountPasswordDialog(getActivity());
                // yes() starts two chained requests: the password check, then the order only if
                // the check passes.
                d.setCallback(new RedAccountPasswordDialog.Callback() {
                    @Override
                    public void yes(String password) {
                        // Closes the password dialog before any network call so the loading dialog
                        // can take its place.
                        d.dismiss();
                        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                                MRWApplication.auth_code,
                                AndroidIdUtils.getDeviceId(getActivity()));

                        RequestParams params = new RequestParams();
                        // Only the MD5 hex digest of the password is sent, never the plain text.
                        params.put("password", DigestUtils.md5Hex(password));
                        client.post(ServerUrls.MEMBER_ACCOUNT_CHECKPASSWORD, params, new BaseAsyncHttpResponseHandler() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The loading dialog is created once and reused for later
                                // submissions; it stays shown through the order request too.
                                if (dialog == null) {
                                    dialog = new SettableLoadingDialog(getActivity(), "数据提交中...", true);
                                }
                                dialog.show();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String content) {
                                // A failed password check ends the flow here: the loading dialog
                                // is closed and a toast is shown.
                                super.onFailure(statusCode, headers, content);
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUtils.show(getActivity(), "交易失败");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String content) {
                                // Returns early if the fragment is no longer attached, since later
                                // steps need the activity.
                                if (getActivity() == null) { return; }
                                ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>() {
                                });
                                // A reply that does not parse yields null and takes the else
                                // branch like a rejected password.
                                if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                    // 验证密码成功提交订单信息
                                    AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                                            MRWApplication.auth_code,
                                            AndroidIdUtils.getDeviceId(getActivity()));
                                    RequestParams params = new RequestParams();
                                    // Address fields come from currentAddress as it stands when
                                    // this reply arrives.
                                    params.put("address.receiving_add", currentAddress.getReceiving_add());
                                    params.put("address.receiving_member", currentAddress.getReceiving_member());
                                    params.put("address.receiving_tel", currentAddress.getReceiving_tel());
                                    params.put("record.attribute_no", commodityDetail.getAttribute_no());
                                    params.put("record.comm_id", commodityDetail.getComm_no());
                                    params.put("record.comm_name", commodityDetail.getComm_name());
                                    params.put("record.cost_money", commodityDetail.getCost_money());
                                    // Quantity comes from the intent extra, and every other record
                                    // field from commodityDetail.
                                    params.put("record.order_number", num);
                                    params.put("record.out_integral", commodityDetail.getOut_integral());
                                    params.put("record.out_money", commodityDetail.getOut_money());
                                    params.put("record.price", commodityDetail.getPrice());
                                    params.put("record.type_no", commodityDetail.getType_no());
                                    // ver is the code read when submit was tapped, not whatever
                                    // the field holds now.
                                    params.put("code", ver);

                                    client.post(ServerUrls.INTEGRAL_EXCHANGE_EXCHANGEINTER, params,
                                            new BaseAsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers,
                                                                      String content) {
                                                    // Same guard as before: no UI work once the fragment
                                                    // has lost its activity.
                                                    if (getActivity() == null) { return; }

                                                    Log.d("content", "返回值：" + content);
                                                    ApiMessage<Object> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {
                                                    });
                                                    // On OK the user gets a choice dialog whose two
                                                    // callbacks both send the close broadcast.
                                                    if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                                        RedSettingDialog settingDialog = new RedSettingDialog(getActivity(), "恭喜您，商品兑换成功！", "我的兑换", "继续兑换");
                                                        settingDialog.setCallback(new RedSettingDialog.Callback() {
                                                            // cancel() sends the close broadcast and then opens
                                                            // ExchangeFragment titled "我的兑换" in a new
                                                            // PageActivity.
                                                            @Override
                                                            public void cancel() {
                                                                // 发送关闭页面广播
                                                                Intent i = new Intent();
                                                                i.setAction("com.mobile.mrwapp.action.CLOSE");
                                                                getActivity().sendBroadcast(i);

                                                                Intent intent = new Intent(getActivity(), PageActivity.class);
                                                                intent.putExtra("FragmentName", "ExchangeFragment");
                                                                intent.putExtra("FragmentTitle", "我的兑换");
                                                                startActivity(intent);
                                                                getActivity().overridePendingTransition(
                                                                        R.anim.activity_right_in, R.anim.activity_right_out);
                                                            }

                                                            // confirm() only sends the close broadcast, without
                                                            // opening another page.
                                                            @Override
                                                            public void confirm() {
                                                                // 发送关闭页面广播
                                                                Intent i = new Intent();
                                                                i.setAction("com.mobile.mrwapp.action.CLOSE");
                                                                getActivity().sendBroadcast(i);
                                                            }
                                                        });
                                                        settingDialog.show();

                                                    } else {
                                                        // Shows the server's message when the reply parsed,
                                                        // else a fixed failure text.
                                                        ToastUtils.show(getActivity(), message != null ? message.getMessage() : "提交订单失败");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, String content) {
                                                    // The loading dialog is not closed here because
                                                    // onFinish does it after both success and failure.
                                                    ToastUtils.show(getActivity(), "交易失败");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                    if (dialog != null && dialog.isShowing()) {
                                                        dialog.dismiss();
                                                    }
                                                }
                                            });
                                } else {
                                    // Uses the server's message when it is non-empty, else a fixed
                                    // password-failure text.
                                    String tip = "验证交易密码失败";
                                    if (message != null && !TextUtils.isEmpty(message.getMessage())) {
                                        tip = message.getMessage();
                                    }
                                    ToastUtils.show(getActivity(), tip);
                                    // The loading dialog has to be closed here, since no order
                                    // request follows to close it.
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void no() {
                        // Declining just closes the dialog, so no request is made.
                        d.dismiss();
                    }
                });
                d.show();
            }

        }
    }

    @Override
    public void setValue(Object value) {
        // Other value types are ignored; an address swaps the empty row for the filled block and
        // fills its three fields.
        if (value instanceof ReceivingAddress) {
            has_select_address.setVisibility(View.VISIBLE);
            select_address.setVisibility(View.GONE);
            currentAddress = (ReceivingAddress) value;
            TextView a_name = (TextView) has_select_address.findViewById(R.id.a_name);
            TextView a_tel = (TextView) has_select_address.findViewById(R.id.a_tel);
            TextView a_info = (TextView) has_select_address.findViewById(R.id.a_info);

            a_name.setText(currentAddress.getReceiving_member());
            a_tel.setText(currentAddress.getReceiving_tel());
            a_info.setText(currentAddress.getReceiving_add());

        }
    }

}
