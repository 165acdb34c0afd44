/*
 * Collects the trade password and SMS code for a transfer and submits it in two chained POSTs. The
 * first is a security check of code and password; only if it passes is the commit sent, carrying
 * product id, price and amount taken from the intent's serialized extras. Sending an SMS starts a
 * 120-second countdown that blocks re-sending until it ends. One loading dialog spans the chain:
 * it is shown when the check starts and dismissed on check failure, on rejection, or when the
 * commit finishes. A successful commit opens the result page and broadcasts a close action.
 */
package com.mobile.rlcf.fragments.financial;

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

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.models.TransferConfirm;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class VerificationFragment extends NetworkTipFragment implements
		View.OnClickListener {
	/**
	 * 120000 ms, i.e. 120 seconds before another code can be requested.
	 */
	private static final int SMS_COUNT = 1000 * 120;
	TransferConfirm transferConfirm;
	TransferBackData transferBackData;
	MineProduct mineProduct;
	TransferProduct transferProduct;
	private TextView sms_time;
	/**
	 * True from the SMS tap until the countdown's onFinish; while true, further send taps are
	 * ignored.
	 */
	private boolean isSendSms = false;
	/**
	 * Created lazily on the first submit and reused on later ones.
	 */
	private LoadingDialog dialog;
	/**
	 * Loaded once in onCreateView; time_re_send_msg serves as a format string for the remaining
	 * seconds.
	 */
	private String re_send_msg, time_re_send_msg;
	private EditText tran_password, ver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		transferConfirm = (TransferConfirm) intent
				.getSerializableExtra("TransferConfirm");
		transferBackData = (TransferBackData) intent
				.getSerializableExtra("TransferBackData");
		mineProduct = (MineProduct) intent.getSerializableExtra("MineProduct");
		transferProduct = (TransferProduct) intent
				.getSerializableExtra("TransferProduct");
		View contentView = inflater.inflate(R.layout.layout_verification_fragment,
				null);
		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);
		tran_password = (EditText) contentView
				.findViewById(R.id.tran_password);
		ver = (EditText) contentView.findViewById(R.id.ver);
		sms_time = (TextView) contentView.findViewById(R.id.sms_time);
		LinearLayout sendSms = (LinearLayout) contentView
				.findViewById(R.id.sendSms);
		LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.yes);
		sendSms.setOnClickListener(this);
		yes.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendSms:
			if (!isSendSms) {
				// Any earlier counter is cancelled and dropped, so only one timer writes to
				// sms_time.
				if (sc != null) {
					sc.cancel();
					sc = null;
				}
				// The flag is set and the countdown started before the request, whatever the SMS
				// request's outcome.
				isSendSms = true;
				sc = new SmsCounter(SMS_COUNT, 1000);
				sc.start();
				sendSms();
			}
			break;
		case R.id.yes:
			String tpass = tran_password.getText().toString().trim();
			String verText = ver.getText().toString().trim();
			// Inputs are trimmed first, so whitespace-only entries count as empty; the first empty
			// field shows its toast and no request is sent.
			if (TextUtils.isEmpty(tpass)) {
				ToastUtils.show(getActivity(),
						R.string.check_msg_tran_password_not_null);
				return;
			}
			if (TextUtils.isEmpty(verText)) {
				ToastUtils.show(getActivity(), R.string.check_msg_ver_not_null);
				return;
			}
			RequestParams params = new RequestParams();
			params.add("code", verText);
			params.add("pwd", tpass);
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
					MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));
			client.post(ServerUrls.MEMBER_TRANSFER_SECURITY, params,
					new BaseAsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content) {
							super.onFailure(statusCode, headers, content);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}

						@Override
						public void onStart() {
							super.onStart();
							if (dialog == null) {
								dialog = new LoadingDialog(getActivity());
							}
							dialog.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							Log.d("产品转让交易密码和短信验证", "content = " + content);
							ApiMessage message = GsonUtil.fromJson(content,
									new TypeToken<ApiMessage>() {
									});
							// The commit is sent only after the check passes, and the dialog stays
							// open across both requests.
							if (ApiMessage.checkStatusOk(getActivity(),
									message)) {
								// A fresh params object for the commit, shadowing the outer one.
								RequestParams params = new RequestParams();
								params.put("member_product_id",
										mineProduct.getId());
								params.put("price",
										transferConfirm.getPrice());// 转让价格
								params.put("amount",
										transferConfirm.getAmount());// 原始金额
								AsyncHttpClient client = AsyncHttpClientUtil
										.createAsyncHttpClient(
												MRWApplication.auth_code,
												AndroidIdUtils
														.getDeviceId(getActivity()));
								// The product id goes both into the URL and into the
								// member_product_id parameter.
								client.post(
										String.format(
												ServerUrls.MEMBER_TRANSFER_COMMIT_$,
												mineProduct.getId()),
										params,
										new BaseAsyncHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													String content) {
												Log.d("产品转让申请确定",
														"content = " + content);
												ApiMessage message = GsonUtil
														.fromJson(
																content,
																new TypeToken<ApiMessage>() {
																});
												if (ApiMessage
														.checkStatusOk(
																getActivity(),
																message)) {
													Intent intent = new Intent(
															getActivity(),
															PageActivity.class);
													intent.putExtra(
															"FragmentName",
															"TransferResultFragment");
													intent.putExtra(
															"FragmentTitle",
															"提交成功");
													intent.putExtra(
															"TransferConfirm",
															transferConfirm);
													intent.putExtra(
															"MineProduct",
															mineProduct);
													intent.putExtra(
															"TransferProduct",
															transferProduct);
													startActivity(intent);
													getActivity()
															.overridePendingTransition(
																	R.anim.activity_right_in,
																	R.anim.activity_right_out);
													// The close action is broadcast only after the
													// result page has been started.
													Intent rintent = new Intent();
													rintent.setAction("com.mobile.mrwapp.action.CLOSE");
													getActivity()
															.sendBroadcast(
																	rintent);
												}
											}

											@Override
											public void onFinish() {
												super.onFinish();
												if (dialog != null
														&& dialog.isShowing()) {
													dialog.dismiss();
												}
											}
										});
							} else {
								// A rejected check ends the chain here, so the dialog must be
								// closed here.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						}
					});
			break;
		default:
			break;
		}
	}

	private void sendSms() {
		AsyncHttpClient client = AsyncHttpClientUtil
				.createAsyncHttpClient(MRWApplication.auth_code,
						AndroidIdUtils.getDeviceId(getActivity()));
		// URL encoding is off; the request carries no parameters, and its success handler only
		// logs the body.
		client.setURLEncodingEnabled(false);
		client.post(ServerUrls.MEMBER_TRANSFER_SENDSMS,
				new BaseAsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Log.d("content", content);
					}
				});
	}

	private SmsCounter sc;

	class SmsCounter extends CountDownTimer {

		public SmsCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The label returns to the resend text and isSendSms is cleared, allowing a new SMS.
			sms_time.setText(re_send_msg);
			isSendSms = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining whole seconds come from integer division; for example, 119400 ms left
			// shows 119.
			sms_time.setText(String.format(time_re_send_msg,
					millisUntilFinished / 1000));
		}

	}
}
