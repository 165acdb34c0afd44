/*
 * Registration form that requests an SMS code and then submits the new account. A send click is
 * accepted only while isSendSms is false. It starts a 120-second SmsCounter whose finish clears
 * the flag again, so resends are gated by the timer. register checks the fields in a fixed order,
 * sends the username and password as MD5 hex digests, and on an OK reply stores the auth code,
 * member and logged-in flag in MRWApplication's static fields. It then grants any prize carried in
 * through the intent and shows a RegisterDialog with two exits.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.RegisterDialog;
import com.mobile.rlcf.models.AuthCodeData;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.models.Prize;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class RegisterFragment extends NetworkTipFragment implements View.OnClickListener {

    private EditText et_phone, et_account, et_pass, et_pass2, et_phone2, et_ver;
    private TextView re_to_read_p;
    /**
     * True from an accepted send click until SmsCounter.onFinish. While true, send clicks are
     * ignored.
     */
    private boolean isSendSms = false;
    private TextView sms_time;
    /**
     * 120 * 1000 = 120000 ms. With the 1000 ms tick used below, the label counts down once a
     * second for two minutes.
     */
    private static final int SMS_COUNT = 120 * 1000;
    private SmsCounter sc;
    /**
     * Both strings are read once in onCreateView because the timer callbacks use them later. The
     * second one is a format string that takes the remaining seconds.
     */
    private String re_send_msg;
    private String time_re_send_msg;
    private CheckBox is_read;
    /**
     * Non-null when the launching intent carried a "LOTTERY_NOLOGIN" prize. sendLottery sets it
     * back to null once the grant succeeds.
     */
    private Prize lottery_nologin_prize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lottery_nologin_prize = (Prize) getActivity().getIntent().getSerializableExtra("LOTTERY_NOLOGIN");
        View contentView = inflater.inflate(R.layout.layout_register_fragment, null);
        re_send_msg = getString(R.string.re_send_msg);
        time_re_send_msg = getString(R.string.time_re_send_msg);
        et_account = (EditText) contentView.findViewById(R.id.username);
        et_pass = (EditText) contentView.findViewById(R.id.pass);
        et_pass2 = (EditText) contentView.findViewById(R.id.pass2);
        et_phone = (EditText) contentView.findViewById(R.id.phone);
        et_phone2 = (EditText) contentView.findViewById(R.id.phone2);
        et_ver = (EditText) contentView.findViewById(R.id.ver);
        re_to_read_p = (TextView) contentView.findViewById(R.id.re_to_read_p);
        is_read = (CheckBox) contentView.findViewById(R.id.is_read);
        sms_time = (TextView) contentView.findViewById(R.id.sms_time);
        LinearLayout sendSms = (LinearLayout) contentView.findViewById(R.id.sendSms);
        LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.yes);
        sendSms.setOnClickListener(this);
        yes.setOnClickListener(this);
        re_to_read_p.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendSms:
                // During a countdown the click does nothing and gives no message.
                if (!isSendSms) {
                    // When sc is non-null here, its countdown has already finished, because the
                    // flag is false. It is dropped before a new one is made.
                    if (sc != null) {
                        sc.cancel();
                        sc = null;
                    }
                    // The phone is checked first for emptiness, then for format. A failed check
                    // leaves isSendSms false, so the user can retry at once.
                    String phone = et_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
                    } else if (!ValidateUtils.isMobile(phone)) {
                        Toast.makeText(getActivity(), R.string.check_msg_phone_format, Toast.LENGTH_SHORT).show();
                    } else {
                        // The flag and timer are set before the request goes out. sendSms's
                        // failure handler does nothing, so the countdown runs whatever the reply.
                        isSendSms = true;
                        sc = new SmsCounter(SMS_COUNT, 1000);
                        sc.start();
                        sendSms(phone);
                    }

                }
                break;
            case R.id.re_to_read_p:
                // Opens the registration agreement as a WebViewFragment page, passing API_BASE_URL
                // plus "/notes?type=register" as its data.
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "WebViewFragment");
                intent.putExtra("FragmentTitle", "《会员注册协议》");
                intent.putExtra("FragmentData", ServerUrls.API_BASE_URL + "/notes?type=register");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.yes:
                register();
                break;
        }

    }

    /**
     * Checks run in this order: phone, username, password, confirmation, match, verification code,
     * agreement box. The first failure shows its toast and stops. The phone is only tested for
     * emptiness here, not format. The invite phone is optional and is sent as entered, even when
     * empty.
     */
    private void register() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
        } else {
            String username = et_account.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(getActivity(), R.string.check_msg_acc_username_not_null, Toast.LENGTH_SHORT).show();
            } else {
                String pass = et_pass.getText().toString().trim();
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(getActivity(), R.string.check_msg_pass_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    String pass2 = et_pass2.getText().toString().trim();
                    if (TextUtils.isEmpty(pass2)) {
                        Toast.makeText(getActivity(), R.string.check_msg_pass2_not_null, Toast.LENGTH_SHORT).show();
                    } else {
                        // Both passwords are compared after trimming, so " abc" and "abc" count as
                        // equal.
                        if (!pass.equals(pass2)) {
                            Toast.makeText(getActivity(), R.string.check_msg_pass2_not_eq_pass, Toast.LENGTH_SHORT).show();
                        } else {
                            String phone2 = et_phone2.getText().toString().trim();
                            String ver = et_ver.getText().toString().trim();
                            if (TextUtils.isEmpty(ver)) {
                                Toast.makeText(getActivity(), R.string.check_msg_ver_not_null, Toast.LENGTH_SHORT).show();
                            } else {
                                if (!is_read.isChecked()) {
                                    Toast.makeText(getActivity(), R.string.check_msg_is_read, Toast.LENGTH_SHORT).show();
                                } else {
                                    RequestParams params = new RequestParams();
                                    params.put("phone", phone);
                                    // Username and password go out as MD5 hex digests. Phone,
                                    // invite phone and captcha are sent as plain text.
                                    params.put("username", DigestUtils.md5Hex(username));
                                    params.put("plant_pwd", DigestUtils.md5Hex(pass));
                                    params.put("invite_mobile", phone2);
                                    params.put("captcha", ver);
                                    AsyncHttpClient client = new AsyncHttpClient();
                                    // A plain client with only the device-id header is used, since
                                    // no auth code exists before registration.
                                    client.addHeader("rongli_uuid", AndroidIdUtils.getDeviceId(getActivity()));
                                    client.post(ServerUrls.MEMBER_REGISTER, params, new BaseAsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String content) {
                                            // An empty body, or a body that parses to null, ends
                                            // the handler with no message to the user.
                                            if (!TextUtils.isEmpty(content)) {
                                                ApiMessage<AuthCodeData> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<AuthCodeData>>() {
                                                });
                                                if (message != null) {
                                                    if (ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
                                                        // auth_code must be set before sendLottery, because
                                                        // that method builds its client from
                                                        // MRWApplication.auth_code.
                                                        MRWApplication.auth_code = message.getData().getAuth_code();
                                                        Member member = message.getData().getMember();
                                                        MRWApplication.member = member;
                                                        MRWApplication.logined = true;
                                                        sendLottery();
                                                        final RegisterDialog dialog = new RegisterDialog(getActivity());
                                                        dialog.setCallback(new RegisterDialog.Callback() {
                                                            @Override
                                                            public void open() {
                                                                Intent i = new Intent();
                                                                // Both dialog choices first broadcast this same
                                                                // close action. "open" then also starts the
                                                                // bank-card binding page and finishes this activity;
                                                                // "look" only dismisses the dialog.
                                                                i.setAction("com.mobile.mrwapp.action.CLOSE");
                                                                getActivity().sendBroadcast(i);
                                                                Intent intent = new Intent(getActivity(), PageActivity.class);
                                                                intent.putExtra("FragmentName", "BindCardFragment");
                                                                intent.putExtra("FragmentTitle", "绑定银行卡");
                                                                startActivity(intent);
                                                                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                                                                // The dialog is dismissed before finish() so its
                                                                // window does not stay attached to an activity that
                                                                // is finishing.
                                                                dialog.dismiss();
                                                                getActivity().finish();
                                                            }

                                                            @Override
                                                            public void look() {
                                                                Intent i = new Intent();
                                                                i.setAction("com.mobile.mrwapp.action.CLOSE");
                                                                getActivity().sendBroadcast(i);
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        dialog.show();
                                                    } else {
                                                        // Non-OK statuses are passed to
                                                        // ApiMessage.checkStatusOk to handle.
                                                        ApiMessage.checkStatusOk(getActivity(), message);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a prize was carried in. It sends an authenticated GET to the exchange
     * URL formatted with the prize id. An OK reply clears the prize so a later call cannot grant
     * it twice; any other reply or a network failure only shows a toast.
     */
    private void sendLottery() {
        if (lottery_nologin_prize != null) {
            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
            client.get(String.format(ServerUrls.INTEGRAL_EXCHANGE_CHOUJENDINTER, lottery_nologin_prize.getId()), new BaseAsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    ApiMessage<Object> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {
                    });
                    if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                        lottery_nologin_prize = null;
                        ToastUtils.show(getActivity(), "抽奖奖品已成功发到您的账户");
                    } else {
                        ToastUtils.show(getActivity(), "抽奖奖品赠送失败，请联系管理人员");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String content) {
                    // The base failure handling runs first, then the toast.
                    super.onFailure(statusCode, headers, content);
                    ToastUtils.show(getActivity(), "抽奖奖品失败，请联系管理人员");
                }
            });
        }
    }

    /**
     * 注册独有验证码短信服务
     */
    private void sendSms(String phone) {
        // URL encoding is switched off, so the string built with String.format from SMS_REGISTER
        // and the phone is sent unchanged.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get(getActivity(), String.format(ServerUrls.SMS_REGISTER, phone), new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A successful reply is only logged. Whether a code was actually sent is not
                // checked.
                Log.d("content", content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {

            }
        });
    }


    /**
     * Inner, non-static timer that writes to the fragment's sms_time and isSendSms. onFinish shows
     * the resend text and clears isSendSms, which lets the next send click through.
     */
    class SmsCounter extends CountDownTimer {
        public SmsCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sms_time.setText(re_send_msg);
            isSendSms = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates. For example, 45300 ms left shows 45, and 999 ms shows 0.
            sms_time.setText(String.format(time_re_send_msg, millisUntilFinished / 1000));
        }
    }
}
