/*
 * Collects cardholder name, card number, ID number, phone and an SMS code, and submits them to
 * bind a bank card. The send-code button checks the phone and card number, starts a 120-second
 * SmsCounter and posts the SMS request, while isSendSms blocks further sends until the counter
 * finishes. The next button runs bindCard, which validates the fields in order and posts them with
 * auth headers. An accepted response opens the card list page and closes the current activity.
 * Views and message strings are captured in onCreateView, so the click handlers and the timer
 * depend on it having run.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class BindCardJSFragment extends NetworkTipFragment implements
		View.OnClickListener, SetValueable {

	/**
	 * Countdown length in milliseconds: 120000 ms with the 1000 ms tick used in onClick gives
	 * about 120 one-second updates.
	 */
	private static final int SMS_COUNT = 120000;

	/**
	 * Label shown once the countdown ends.
	 */
	private String re_send_msg;
	/**
	 * Format string that receives the remaining whole seconds in onTick.
	 */
	private String time_re_send_msg;
	/**
	 * True from an accepted send-code click until SmsCounter.onFinish, so the button ignores taps
	 * during the countdown.
	 */
	private boolean isSendSms = false;

	private EditText et_name;
	private EditText et_card_no;
	private EditText et_id_card;
	private EditText et_phone;
	private TextView sms_time;
	private EditText et_code;
	private LinearLayout llCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.layout_bindcard_js_fragment, null);

		LinearLayout next = (LinearLayout) contentView.findViewById(R.id.next);
		next.setOnClickListener(this);

		// Loaded here because the timer's onTick and onFinish read these fields.
		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);

		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);

		et_name = (EditText) contentView.findViewById(R.id.name);
		et_card_no = (EditText) contentView.findViewById(R.id.card_no);
		et_id_card = (EditText) contentView.findViewById(R.id.id_card);
		et_phone = (EditText) contentView.findViewById(R.id.phone);
		sms_time = (TextView) contentView.findViewById(R.id.sms_time);
		et_code = (EditText) contentView.findViewById(R.id.code);

		llCode = (LinearLayout) contentView.findViewById(R.id.sendSms);
		llCode.setOnClickListener(this);

		return contentView;
	}

	private void bindTestData() {
		et_name.setText("互联网");
		et_card_no.setText("6222988812340000");
		et_id_card.setText("110101199001010000");
		et_phone.setText("13800000000");
	}

	/**
	 * Checks stop at the first failure and show one toast. Name, card number, ID number and code
	 * need only be non-empty, while the phone must also pass ValidateUtils.isMobile.
	 */
	private void bindCard() {
		String card_no = et_card_no.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String id_card = et_id_card.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			Toast.makeText(getActivity(), R.string.check_msg_name_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(card_no)) {
			Toast.makeText(getActivity(),
					R.string.check_msg_account_no_not_null, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(id_card)) {
			Toast.makeText(getActivity(), R.string.check_msg_id_card_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getActivity(), R.string.check_msg_phone_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!ValidateUtils.isMobile(phone)) {
			Toast.makeText(getActivity(), R.string.check_msg_phone_format,
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(getActivity(), R.string.check_msg_ver_not_null,
					Toast.LENGTH_SHORT).show();
		} else {

			// Field names and the fixed type value form the request the server reads. The code
			// comes from the SMS step but is not tied to it here.
			RequestParams params = new RequestParams();
			params.put("card_no", card_no);
			params.put("name", name);
			params.put("id_card", id_card);
			params.put("phone", phone);
			params.put("type", "jsbank");
			params.put("code", code);

			// A fresh client is built per submit with the auth code and device id as headers,
			// whereas sendSms builds its client through AsyncHttpClientUtil.
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("rongli_authentication", MRWApplication.auth_code);
			client.addHeader("rongli_uuid",
					AndroidIdUtils.getDeviceId(getActivity()));
			client.post(ServerUrls.MEMBER_ACCOUNT_BINDCARD,
					params, new AutoDialogAsyncHttpResponseHandler(
							getActivity(), "数据提交中...") {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {

							// An empty body shows a failure toast. A non-empty body is parsed to
							// ApiMessage<Card>, and checkStatusOk alone decides whether navigation
							// happens.
							if (!TextUtils.isEmpty(content)) {

								Log.d("content", "绑定银行卡：" + content);

								ApiMessage<Card> message = GsonUtil.fromJson(
										content, new TypeToken<ApiMessage<Card>>() {
										});

								if (ApiMessage.checkStatusOk(BindCardJSFragment.this.getActivity(),
										message)) {

									// The extras tell PageActivity which fragment and title to
									// show. finish then removes the form's activity, so going back
									// does not return to it.
									Intent intent = new Intent(BindCardJSFragment.this.getActivity(),
											PageActivity.class);
									intent.putExtra("FragmentName",
											"PageCardsFragment");
									intent.putExtra("FragmentTitle", "我的银行卡");

									startActivity(intent);

									BindCardJSFragment.this.getActivity()
											.overridePendingTransition(
													R.anim.activity_right_in,
													R.anim.activity_right_out);
									BindCardJSFragment.this.getActivity().finish();
								}

							} else {
								Toast.makeText(BindCardJSFragment.this.getActivity(), "操作失败",
										Toast.LENGTH_SHORT).show();
							}

						}

					});
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sendSms:

			// While a countdown runs, taps fall through to break without any request.
			if (!isSendSms) {
				// Drops any leftover timer so only one SmsCounter updates sms_time.
				if (sc != null) {
					sc.cancel();
					sc = null;
				}

				String phone = et_phone.getText().toString().trim();
				String cardNo = et_card_no.getText().toString().trim();

				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_not_null,
							Toast.LENGTH_SHORT).show();
					break;
				}

				if(!ValidateUtils.isMobile(phone)){
					Toast.makeText(getActivity(), R.string.check_msg_phone_format,
							Toast.LENGTH_SHORT).show();
					break;
				}

				if (TextUtils.isEmpty(cardNo)) {
					Toast.makeText(getActivity(),
							R.string.check_msg_card_no_not_null,
							Toast.LENGTH_SHORT).show();
					break;
				}

				// Set before the request is sent, so it stays true for the whole countdown
				// whatever the request's outcome.
				isSendSms = true;

				sc = new SmsCounter(SMS_COUNT, 1000);
				sc.start();

				sendSms(phone, cardNo);
			}

			break;
		case R.id.next:
			bindCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void setValue(Object ds) {

	}

	private SmsCounter sc;

	/**
	 * Updates the countdown label each tick. For example, 119400 ms remaining gives 119400 / 1000
	 * = 119 seconds in the formatted text.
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
			sms_time.setText(String.format(time_re_send_msg,
					millisUntilFinished / 1000));
		}

	}

	/**
	 * Posts phone and card number with URL encoding turned off. The response is only logged, so
	 * the user gets no feedback from this call itself.
	 */
	private void sendSms(String phone, String cardNO) {

		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);

		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("card_no", cardNO);

		client.post(ServerUrls.BIND_CARD_SMS,
				params, new BaseAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, String content) {
						Log.d("content", content);
					}

				});

	}

}
