/*
 * Resets a forgotten login password in two steps on one screen. In the first panel the user enters
 * a name, a phone number and an SMS code requested through send_ver; next posts all three to the
 * server, and a good status hides that panel and shows the second. The second panel takes the new
 * password twice, and submit posts both together with the phone still held in the first panel,
 * then closes the activity on success. One onClick method handles all three buttons by view ID,
 * and the isSendSms flag with SmsCounter limits code requests to one per 120-second countdown.
 */
package com.mobile.rlcf.fragments.member;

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
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class ForgetPasswordFragment extends NetworkTipFragment implements
		View.OnClickListener
{
	/**
	 * Identity panel holding name, phone and ver_code; pass_ll_2 holds the two password fields.
	 */
	private LinearLayout pass_ll_1;
	private LinearLayout pass_ll_2;
	private LinearLayout next;
	private LinearLayout submit;
	private TextView send_ver;

	private EditText name;
	private EditText phone;
	private EditText ver_code;

	private EditText pass1;
	private EditText pass2;

	/**
	 * 表示是否已发送验证码、正在倒计时
	 */
	private boolean isSendSms = false;
	/**
	 * Countdown length in milliseconds, 120 seconds, ticking every 1000 ms.
	 */
	private static final int SMS_COUNT = 120000; // 表示倒计时时间
	/**
	 * Current countdown; it is cancelled and replaced when a new code is requested.
	 */
	private SmsCounter sc;
	private String time_re_send_msg;
	private String re_send_msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Both labels come from string resources; time_re_send_msg is a format filled with the
		// seconds left.
		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);

		View contextView = inflater.inflate(
				R.layout.layout_forgetpassword_fragment, null);

		pass_ll_1 = (LinearLayout) contextView.findViewById(R.id.pass_ll_1);
		pass_ll_2 = (LinearLayout) contextView.findViewById(R.id.pass_ll_2);

		next = (LinearLayout) contextView.findViewById(R.id.next);
		submit = (LinearLayout) contextView.findViewById(R.id.submit);

		send_ver = (TextView) contextView.findViewById(R.id.send_ver);

		next.setOnClickListener(this);
		send_ver.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Each field is looked up inside its own panel, so its ID is resolved within pass_ll_1 or
		// pass_ll_2 rather than across the whole layout.
		name = (EditText) pass_ll_1.findViewById(R.id.name);
		phone = (EditText) pass_ll_1.findViewById(R.id.phone);
		ver_code = (EditText) pass_ll_1.findViewById(R.id.ver_code);

		pass1 = (EditText) pass_ll_2.findViewById(R.id.pass1);
		pass2 = (EditText) pass_ll_2.findViewById(R.id.pass2);

		return contextView;
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the clicked view's ID; each of the three views registered in onCreateView
		// has its own case.
		switch (v.getId())
		{
		case R.id.submit:
		{
			String s_pass1 = pass1.getText().toString().trim();
			String s_pass2 = pass2.getText().toString().trim();
			// Phone is read from the identity panel, which still holds the number typed in step
			// one after it has been hidden.
			String s_phone = phone.getText().toString().trim();

			// Checks run in order and only the first empty field is reported; the two passwords
			// are sent as password and repassword without being compared here.
			if (TextUtils.isEmpty(s_pass1))
			{
				ToastUtils.show(getActivity(), "请设置新登录密码");
			}
			else if (TextUtils.isEmpty(s_pass2))
			{
				ToastUtils.show(getActivity(), "请重新输入登录密码");
			}
			else if (TextUtils.isEmpty(s_phone))
			{
				ToastUtils.show(getActivity(), "请输入手机号");
			}
			else
			{
				RequestParams params = new RequestParams();
				params.add("password", s_pass1);
				params.add("repassword", s_pass2);
				params.add("phone", s_phone);

				AsyncHttpClient client = AsyncHttpClientUtil
						.createAsyncHttpClient(MRWApplication.auth_code,
								AndroidIdUtils.getDeviceId(getActivity()));
				client.post(
						ServerUrls.MEMBER_FORGETPWD,
						params,
						new AutoDialogAsyncHttpResponseHandler(getActivity(),
								"数据提交中...", true)
						{
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content)
							{
								ApiMessage<String> message = GsonUtil
										.fromJson(
												content,
												new TypeToken<ApiMessage<String>>()
												{
												});
								// This uses the two-argument status check, and no failure toast
								// follows it; on success the activity closes.
								if (ApiMessage.checkStatusOk(getActivity(),
										message))
								{
									ToastUtils.show(getActivity(), "密码设置成功");
									getActivity().finish();
								}
							}
						});
			}
		}
			break;
		case R.id.next:
		{
			String s_name = name.getText().toString().trim();
			String s_phone = phone.getText().toString().trim();
			String s_ver_code = ver_code.getText().toString().trim();

			// Name, phone and code must all be non-empty before the identity request goes out; the
			// phone format is not checked in this case.
			if (TextUtils.isEmpty(s_name))
			{
				ToastUtils.show(getActivity(), "请输入用户名");
			}
			else if (TextUtils.isEmpty(s_phone))
			{
				ToastUtils.show(getActivity(), "请输入手机号");
			}
			else if (TextUtils.isEmpty(s_ver_code))
			{
				ToastUtils.show(getActivity(), "请输入验证码");
			}
			else
			{
				RequestParams params = new RequestParams();
				params.add("name", s_name);
				params.add("phone", s_phone);
				params.add("code", s_ver_code);

				AsyncHttpClient client = AsyncHttpClientUtil
						.createAsyncHttpClient(MRWApplication.auth_code,
								AndroidIdUtils.getDeviceId(getActivity()));
				client.post(
						ServerUrls.MEMBER_CHECKFORGETPWD,
						params,
						new AutoDialogAsyncHttpResponseHandler(getActivity(),
								"身份验证中...", true)
						{
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content)
							{
								ApiMessage<String> message = GsonUtil
										.fromJson(
												content,
												new TypeToken<ApiMessage<String>>()
												{
												});
								// A good status swaps the identity panel for the password panel;
								// nothing from the reply is kept.
								if (ApiMessage.checkStatusOk(getActivity(),
										message, false))
								{
									pass_ll_1.setVisibility(View.GONE);
									pass_ll_2.setVisibility(View.VISIBLE);
								}
								else
								{
									ToastUtils.show(getActivity(), "验证身份失败");
								}
							}
						});
			}
		}
			break;
		case R.id.send_ver:
			// Taps while a countdown is running are ignored.
			if (!isSendSms)
			{
				// Any earlier counter is cancelled and dropped before a new one is made, so at
				// most one counter updates send_ver.
				if (sc != null)
				{
					sc.cancel();
					sc = null;
				}
				// ---检查手机号---
				String s_phone = phone.getText().toString();

				// The phone is checked untrimmed, first for emptiness and then with
				// ValidateUtils.isMobile; either failure shows a short toast and starts no
				// countdown.
				if (TextUtils.isEmpty(s_phone))
				{
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_not_null,
							Toast.LENGTH_SHORT).show();
				}
				else if (!ValidateUtils.isMobile(s_phone))
				{
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_format,
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The flag and the countdown are set before the request goes out and stay set
					// even if sending fails.
					isSendSms = true;
					sc = new SmsCounter(SMS_COUNT, 1000);
					sc.start();

					sendSms(s_phone);
				}
			}
			break;
		}
	}

	/*
	 * 短信发送方法
	 */
	private void sendSms(String phone)
	{
		// This client is created directly, without the auth_code and device ID that the other
		// requests pass to AsyncHttpClientUtil.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);

		// String.format puts the phone into the SMS_REGISTER URL; with URL encoding off, it is
		// sent as typed.
		client.get(getActivity(),
				String.format(ServerUrls.SMS_REGISTER, phone),
				new BaseAsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content)
					{
						Log.d("content", content);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content)
					{
						// 发送失败时不做提示
					}
				});
	}

	/**
	 * 倒计时
	 */
	class SmsCounter extends CountDownTimer
	{
		public SmsCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Restoring the resend label and clearing isSendSms lets send_ver request another
			// code.
			send_ver.setText(re_send_msg);
			isSendSms = false;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Shows whole seconds left; for example, 60999 ms shows as 60.
			send_ver.setText(String.format(time_re_send_msg,
					millisUntilFinished / 1000));
		}
	}
}
