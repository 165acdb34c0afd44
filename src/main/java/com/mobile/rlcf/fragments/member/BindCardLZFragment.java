/*
 * Collects a cardholder's name, card number, ID number, phone, SMS code and a chosen bank, and
 * posts them to the card-binding endpoint with type "lzbank". The bank comes from a bank-picker
 * page through onActivityResult, or from setValue; both switch between the "selected" and "not
 * selected" panels and fill in the icon and name. Tapping the send-code button starts a 120-second
 * SmsCounter and requests a code, and isSendSms blocks further requests until the counter's
 * onFinish clears it. A successful bind opens the card list page and finishes the host activity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.mobile.rlcf.AppHelper;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Bank;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class BindCardLZFragment extends NetworkTipFragment implements
		View.OnClickListener, SetValueable {

	private LinearLayout has_bank_selected;
	private LinearLayout no_bank_selected;
	private ImageView bank_icon;
	private TextView bank_name;

	private EditText et_name;
	private EditText et_card_no;
	private EditText et_id_card;
	private EditText et_phone;
	private TextView et_code;

	/**
	 * Shown in sms_time once the countdown ends.
	 */
	private String re_send_msg;
	/**
	 * Format string that receives the remaining whole seconds on each tick.
	 */
	private String time_re_send_msg;
	private TextView sms_time;

	/**
	 * Null until a bank is chosen; bindCard refuses to submit while it is null, and its code is
	 * sent as the "bank" parameter.
	 */
	private Bank currentBank;

	private LinearLayout llCode;// 获取验证码 按钮

	/**
	 * The running countdown, replaced by a new instance on each accepted send.
	 */
	private SmsCounter sc;

	/**
	 * Countdown length in milliseconds (120 s); with the 1000 ms tick interval each tick shows the
	 * seconds left.
	 */
	private static final int SMS_COUNT = 120000;

	/**
	 * True from an accepted send until SmsCounter.onFinish; while true, taps on the send button do
	 * nothing.
	 */
	private boolean isSendSms = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_bindcard_lz_fragment, null);

		RelativeLayout select_bank = (RelativeLayout) contentView
				.findViewById(R.id.select_bank);
		RelativeLayout has_select_bank = (RelativeLayout) contentView
				.findViewById(R.id.has_select_bank);
		LinearLayout next = (LinearLayout) contentView.findViewById(R.id.next);
		next.setOnClickListener(this);
		select_bank.setOnClickListener(this);
		has_select_bank.setOnClickListener(this);

		re_send_msg = this.getString(R.string.re_send_msg);
		time_re_send_msg = this.getString(R.string.time_re_send_msg);

		sms_time = (TextView) contentView.findViewById(R.id.sms_time);

		has_bank_selected = (LinearLayout) contentView
				.findViewById(R.id.has_bank_selected);
		no_bank_selected = (LinearLayout) contentView
				.findViewById(R.id.no_bank_selected);
		bank_icon = (ImageView) contentView.findViewById(R.id.bank_icon);
		bank_name = (TextView) contentView.findViewById(R.id.bank_name);

		et_name = (EditText) contentView.findViewById(R.id.name);
		et_card_no = (EditText) contentView.findViewById(R.id.card_no);
		et_id_card = (EditText) contentView.findViewById(R.id.id_card);
		et_phone = (EditText) contentView.findViewById(R.id.phone);
		et_code = (TextView) contentView.findViewById(R.id.code);

		llCode = (LinearLayout) contentView.findViewById(R.id.sendSms);
		llCode.setOnClickListener(this);

		// Only the panel visibility is set here; the bank icon and name are filled in later by
		// setValue or onActivityResult.
		if (currentBank == null) {
			has_bank_selected.setVisibility(View.GONE);
			no_bank_selected.setVisibility(View.VISIBLE);
		} else {
			has_bank_selected.setVisibility(View.VISIBLE);
			no_bank_selected.setVisibility(View.GONE);
		}

		return contentView;
	}

	private void bindTestData() {
		et_name.setText("互联网");
		et_card_no.setText("6222988812340000");
		et_id_card.setText("110101199001011234");
		et_phone.setText("13800001111");
	}

	/**
	 * Checks run in a fixed order and only the first failure is reported, e.g. an empty name
	 * together with an empty phone shows just the name message. The SMS code is checked last,
	 * after the phone format. An empty bank code reuses the "no bank" message.
	 */
	private void bindCard() {
		if (currentBank == null) {
			Toast.makeText(getActivity(), R.string.check_msg_bank_not_null,
					Toast.LENGTH_SHORT).show();
		} else {
			String card_no = et_card_no.getText().toString().trim();
			String name = et_name.getText().toString().trim();
			String bank = currentBank.getCode();
			String code = et_code.getText().toString().trim();
			String id_card = et_id_card.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getActivity(), R.string.check_msg_name_not_null,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(card_no)) {
				Toast.makeText(getActivity(),
						R.string.check_msg_card_no_not_null, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(bank)) {
				Toast.makeText(getActivity(), R.string.check_msg_bank_not_null,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(id_card)) {
				Toast.makeText(getActivity(),
						R.string.check_msg_id_card_not_null, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getActivity(), R.string.check_msg_phone_not_null,
						Toast.LENGTH_SHORT).show();

			} else if (!ValidateUtils.isMobile(phone)) {
				Toast.makeText(getActivity(),
						R.string.check_msg_phone_format, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getActivity(), R.string.check_msg_ver_not_null,
						Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("card_no", card_no);
				params.put("name", name);
				params.put("bank", bank);
				params.put("id_card", id_card);
				params.put("phone", phone);
				params.put("code", code);
				params.put("type", "lzbank");
				// A fresh client gets the auth and device headers set by hand here, while sendSms
				// gets them from AsyncHttpClientUtil.
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("rongli_authentication", MRWApplication.auth_code);
				client.addHeader("rongli_uuid", AndroidIdUtils.getDeviceId(getActivity()));
				client.post(ServerUrls.MEMBER_ACCOUNT_BINDCARD,
						params, new AutoDialogAsyncHttpResponseHandler(
								getActivity(), "数据提交中...") {
							@Override
							public void onSuccess(int statusCode,
												  Header[] headers, String content) {
								// An empty body counts as failure; otherwise the JSON is parsed as
								// ApiMessage<Card> and checkStatusOk decides whether to go on.
								if (!TextUtils.isEmpty(content)) {
									Log.d("content", "绑定银行卡："+content);
									ApiMessage<Card> msg = GsonUtil.fromJson(content,new TypeToken<ApiMessage<Card>>(){});
									if (ApiMessage.checkStatusOk(getActivity(), msg)) {
										// Opens the card list through PageActivity by fragment
										// name, then finishes this activity so Back does not lead
										// to the form again.
										Intent intent = new Intent(getActivity(), PageActivity.class);
										intent.putExtra("FragmentName", "PageCardsFragment");
										intent.putExtra("FragmentTitle", "我的银行卡");
										startActivity(intent);
										getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										getActivity().finish();
									}
								} else {
									Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_bank:
		case R.id.has_select_bank:
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "SelectBankFragment");
			intent.putExtra("FragmentTitle", "选择银行");
			// The current choice (possibly null) goes to the picker; its reply comes back to
			// onActivityResult.
			intent.putExtra("CurrentSelectedBank", currentBank);
			startActivityForResult(intent, Constants.SELECT_BANK);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.sendSms:
			// Ignored while a countdown is running.
			if (!isSendSms) {
				if (sc != null) {
					sc.cancel();
					sc = null;
				}
				String phone = et_phone.getText().toString().trim();
				String cardNo = et_card_no.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
				} else if (!ValidateUtils.isMobile(phone)) {
					Toast.makeText(getActivity(),R.string.check_msg_phone_format, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(cardNo)) {
					Toast.makeText(getActivity(),R.string.check_msg_card_no_not_null, Toast.LENGTH_SHORT).show();
				} else {
					// The flag and countdown start before the request goes out, and sendSms's
					// response handler does not touch them, so the button stays locked for the
					// whole 120 s whatever the server replies.
					isSendSms = true;
					sc = new SmsCounter(SMS_COUNT, 1000);
					sc.start();
					sendSms(phone, cardNo);
				}
			}
			break;
		case R.id.next:
			bindCard();
			break;
		}
	}

	/**
	 * Inner class, so it writes directly to the fragment's sms_time and isSendSms.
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
			// Integer division truncates, e.g. 65400 ms left gives 65.
			sms_time.setText(String.format(time_re_send_msg, millisUntilFinished / 1000));

		}
	}

	/**
	 * The value is cast to Bank; null shows the "no bank" panel and hides the bank details.
	 */
	@Override
	public void setValue(Object value) {
		currentBank = (Bank) value;
		if (currentBank == null) {
			has_bank_selected.setVisibility(View.GONE);
			no_bank_selected.setVisibility(View.VISIBLE);
		} else {
			has_bank_selected.setVisibility(View.VISIBLE);
			no_bank_selected.setVisibility(View.GONE);
			// A result of -1 means no icon is mapped for the bank code, so a placeholder drawable
			// is shown.
			int drawableId = AppHelper.getBankIcon(currentBank.getCode());
			if (drawableId != -1) {
				bank_icon.setImageDrawable(this.getResources().getDrawable(
						drawableId));
			} else {
				bank_icon.setImageDrawable(this.getResources().getDrawable(
						R.drawable.wutupian_icon_jindu_3x));
			}
			bank_name.setText(currentBank.getName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no bank extra, such as the picker closing without a choice, leaves
		// currentBank and the panels as they were.
		if (data != null
				&& data.getSerializableExtra("CurrentSelectedBank") != null) {
			this.currentBank = (Bank) data
					.getSerializableExtra("CurrentSelectedBank");
			if (currentBank == null) {
				has_bank_selected.setVisibility(View.GONE);
				no_bank_selected.setVisibility(View.VISIBLE);
			} else {
				has_bank_selected.setVisibility(View.VISIBLE);
				no_bank_selected.setVisibility(View.GONE);
				int drawableId = AppHelper.getBankIcon(currentBank.getCode());
				if (drawableId != -1) {
					bank_icon.setImageDrawable(this.getResources().getDrawable(
							drawableId));
				} else {
					bank_icon.setImageDrawable(this.getResources().getDrawable(
							R.drawable.wutupian_icon_jindu_3x));
				}
				bank_name.setText(currentBank.getName());
			}
		}
	}

	/**
	 * The only output is a log line: neither the response nor a failure changes isSendSms or the
	 * countdown.
	 */
	private void sendSms(String phone, String cardNO) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("card_no", cardNO);
		client.post(ServerUrls.BIND_CARD_SMS, params,
				new BaseAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Log.d("content", content);
					}
				});
	}

}
