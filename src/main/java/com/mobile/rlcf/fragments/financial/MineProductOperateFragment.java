/*
 * Lets the member confirm the withdrawal of one purchased product with a transaction password and
 * an SMS code. Tapping sendSms starts a two-minute countdown and requests the code, and the
 * isSendSms flag blocks further requests until the countdown's onFinish clears it. Tapping yes
 * checks both fields and posts them to a verification endpoint. Only if that succeeds does it post
 * the commit request for the product id, closing the activity when that also succeeds. A single
 * LoadingDialog field is shown when verification starts and dismissed on each path that ends the
 * chain.
 */
package com.mobile.rlcf.fragments.financial;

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
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class MineProductOperateFragment extends NetworkTipFragment implements View.OnClickListener {
	private MineProduct mineProduct;
	private static final int SMS_COUNT = 1 * 60 * 2 * 1000;// 短信倒计时两分钟
	/**
	 * True from a tap on sendSms until SmsCounter.onFinish, for the whole countdown and whatever
	 * the outcome of the SMS request.
	 */
	private boolean isSendSms = false;
	private SmsCounter sc;
	private EditText tran_password;
	private EditText ver;
	private TextView sms_time;
	private String re_send_msg;
	private String time_re_send_msg;
	private LoadingDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mineProduct = (MineProduct) getActivity().getIntent().getSerializableExtra("FragmentData");
		
		View contentView = inflater.inflate(R.layout.layout_mineproductoperate_fragment, null);
		
		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);
		tran_password = (EditText) contentView.findViewById(R.id.tran_password);
		ver = (EditText) contentView.findViewById(R.id.ver);
		sms_time = (TextView) contentView.findViewById(R.id.sms_time);
		
		LinearLayout sendSms = (LinearLayout) contentView.findViewById(R.id.sendSms);
		LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.yes);
		sendSms.setOnClickListener(this);
		yes.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.sendSms:
			if (!isSendSms)
			{
				// Cancels any timer still referenced so that two counters never write to sms_time
				// at once.
				if (sc != null) {
					sc.cancel();
					sc = null;
				}
				isSendSms = true;
				// With 120000 ms and a 1000 ms interval, onTick runs about once a second; at
				// 119500 ms left the label shows 119 because the integer division truncates.
				sc = new SmsCounter(SMS_COUNT, 1*1000);// 每隔一秒调节一次onTick()方法(一秒自减)
				sc.start();
				sendSms();
			}
			break;
			
		case R.id.yes:
			redemption();
			break;
			
		default:
			break;
		}
	}
	
	private void redemption() {
		String tpass = tran_password.getText().toString().trim();
		String verText = ver.getText().toString().trim();
		
		// The password is checked before the code, so with both fields empty only the password
		// message shows and no request is sent.
		if(TextUtils.isEmpty(tpass)) {
			ToastUtils.show(getActivity(), R.string.check_msg_tran_password_not_null);
			return;
		}
		if(TextUtils.isEmpty(verText)) {
			ToastUtils.show(getActivity(), R.string.check_msg_ver_not_null);
			return;
		}

		RequestParams params = new RequestParams();
		params.add("code", verText);
		params.add("pwd", tpass);

		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.post(ServerUrls.MEMBER_REDEMPTION_VERIFICATION, params, new BaseAsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content) {
				super.onFailure(statusCode, headers, content);
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// Created on the first attempt and reused by later attempts through the field.
				if(dialog == null) {
					dialog = new LoadingDialog(getActivity());
				}
				dialog.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.d("产品撤单交易密码和短信验证", "content = " + content);
				ApiMessage message = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
				// On success the dialog stays up through the commit request and is dismissed in
				// that request's onFinish; on a failed status it is dismissed in the else branch
				// instead.
				if(ApiMessage.checkStatusOk(getActivity(), message)) {
					AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
					// The product id is filled into the commit URL template; this request sends no
					// body parameters.
					client.post(String.format(ServerUrls.MEMBER_REDEMPTION_COMMIT_$, mineProduct.getId()), new BaseAsyncHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers, String content) {
							Log.d("产品撤单申请确定", "content = " + content);
							ApiMessage msg = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
							if(ApiMessage.checkStatusOk(getActivity(), msg)) {
								// Finishing the activity only after the commit status is OK leaves
								// the form open on any failure.
								getActivity().finish();
							}
						}
						public void onFinish() {
							super.onFinish();
							if(dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
				} else {
					if(dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
	}
	
	
	private void sendSms() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		// The endpoint URL is used without the client's URL encoding, and no parameters are
		// attached.
		client.setURLEncodingEnabled(false);
		client.post(ServerUrls.MEMBER_REDEMPTION_SENDSMS, new BaseAsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.d("content", content);
			}
		});
	}
	
	class SmsCounter extends CountDownTimer {

		/**
		 * 第一个参数为总时间，第二个参数为间隔时间
		 */
		public SmsCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时结束时调用
			sms_time.setText(re_send_msg);// 这里直接输出重发
			// Clearing the flag here is the only way a later sendSms tap takes effect again.
			isSendSms = false;// 可以重新获取验证码
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程中调用
			sms_time.setText(String.format(time_re_send_msg, millisUntilFinished / 1000));
		}
	}

}
