/*
 * Runs a two-step reset of the trade password: the server first checks the member's name and ID
 * card number, then an SMS code is requested and checked, and on success the page moves on to
 * SetTransPassFragment. The layout holds two panels, pass_ll_1 for the identity step and pass_ll_2
 * for the code step, and sendSms switches from the first to the second. The isSendSms flag and the
 * counter in sc are shared by the send_ver button, the identity callback and SmsCounter. send_ver
 * ignores taps while the flag is set, and SmsCounter clears it when its 120-second countdown ends.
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

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class FindTransPassFragment extends NetworkTipFragment
{
	LinearLayout pass_ll_1;
	LinearLayout pass_ll_2;
	TextView send_ver;
	
	/**
	 * Current countdown, replaced by a new SmsCounter each time a code is requested.
	 */
	private SmsCounter sc;
	/**
	 * 表示是否已发送验证码、正在倒计时
	 */
	private boolean isSendSms = false;
	/**
	 * Countdown length in milliseconds, 120000 ms or 120 seconds, ticking once every 1000 ms.
	 */
	private static final int SMS_COUNT = 120000; //表示倒计时时间
	/**
	 * Format text for the countdown label, filled with the whole seconds left; re_send_msg
	 * replaces it when the countdown ends.
	 */
	String time_re_send_msg;
	String re_send_msg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		time_re_send_msg = getString(R.string.time_re_send_msg_tt);
		re_send_msg = "重发";
		
		View contentView = inflater.inflate(
				R.layout.layout_findtranspass_fragment, null);
		
		pass_ll_1 = (LinearLayout) contentView.findViewById(R.id.pass_ll_1);
		pass_ll_2 = (LinearLayout) contentView.findViewById(R.id.pass_ll_2);

		LinearLayout next = (LinearLayout) contentView.findViewById(R.id.next);
		LinearLayout submit = (LinearLayout) contentView.findViewById(R.id.submit);
		
		// Declared final so the click listeners below can read them; name and id_card belong to
		// the identity step, ver_code to the code step.
		final EditText name = (EditText) contentView.findViewById(R.id.name);
		final EditText id_card = (EditText) contentView.findViewById(R.id.id_card);
		final EditText ver_code = (EditText) contentView.findViewById(R.id.ver_code);
		
		send_ver = (TextView) contentView.findViewById(R.id.send_ver);
		send_ver.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 倒计时未结束时不再重复发送
				if (isSendSms)
				{
					return;
				}
				// The flag is set before the request goes out, so a second tap during the network
				// call is ignored; the countdown starts at once rather than waiting for the server
				// reply.
				isSendSms = true;
				sc = new SmsCounter(SMS_COUNT, 1000);
				sc.start();
				sendSms(MRWApplication.member.getPhone(), false);
			}
		});
		
		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String n = name.getText().toString().trim();
				String ic = id_card.getText().toString().trim();
				
				// Name is checked before the ID card, so only the first missing field is reported.
				if (TextUtils.isEmpty(n)) 
				{
					ToastUtils.show(getActivity(), getString(R.string.check_msg_username_not_null));
				}
				else if (TextUtils.isEmpty(ic)) 
				{
					ToastUtils.show(getActivity(), getString(R.string.check_msg_id_card_not_null));
				}
				else
				{
					// Each request builds its own client from the stored auth_code and this
					// device's ID.
					AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
							MRWApplication.auth_code, 
							AndroidIdUtils.getDeviceId(getActivity()));
					
					RequestParams params = new RequestParams();
					params.add("name", n);
					params.add("card", ic);
					
					client.post(ServerUrls.MEMBER_ACCOUNT_CHECKBACKPWD, params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在进行身份验证...")
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content)
						{
							ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>(){});
							// On a good status the countdown starts, and sendSms both requests the
							// code and swaps pass_ll_1 for pass_ll_2, so the code step is reached
							// only after the identity check passes.
							if(ApiMessage.checkStatusOk(getActivity(), message, false))
							{
								isSendSms = true;
								sc = new SmsCounter(SMS_COUNT, 1000);
								sc.start();
								sendSms(MRWApplication.member.getPhone(), false);
							}
							else
							{
								ToastUtils.show(getActivity(), "身份验证失败");
							}
						}
					});
				}
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String ver_code_t = ver_code.getText().toString().trim();
				
				if (TextUtils.isEmpty(ver_code_t)) 
				{
					ToastUtils.show(getActivity(), getString(R.string.check_msg_ver_not_null));
				}
				else
				{
					AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
							MRWApplication.auth_code, 
							AndroidIdUtils.getDeviceId(getActivity()));
					
					RequestParams params = new RequestParams();
					// Only the typed code is sent; the name and ID card from the first step are
					// not sent again.
					params.add("captcha", ver_code_t);
					
					client.post(ServerUrls.MEMBER_ACCOUNT_CHECKRESETTRADESMS, params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在进行验证码校验...")
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content)
						{
							ApiMessage<String> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>(){});
							if(ApiMessage.checkStatusOk(getActivity(), message, false))
							{
								// PageActivity is told by name which fragment to host and what
								// title to show; finishing this activity removes it from the back
								// stack, so Back does not return to the code step.
								Intent intent = new Intent(getActivity(),
										PageActivity.class);
								intent.putExtra("FragmentName",
										"SetTransPassFragment");
								intent.putExtra("FragmentTitle", "设置交易密码");
								
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.activity_right_in,
										R.anim.activity_right_out);
								getActivity().finish();
							}
							else
							{
								ToastUtils.show(getActivity(), "验证码校验失败");
							}
						}
					});
				}
			}
		});
		
		return contentView;
	}

	/*
	 * 短信发送方法
	 */
	private void sendSms(String phone, boolean showLoading)
	{
		// The panels are swapped before the request, so the code step is shown even if the SMS
		// request fails.
		pass_ll_1.setVisibility(View.GONE);
		pass_ll_2.setVisibility(View.VISIBLE);
		
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		// URL encoding is turned off for this GET, so the server URL is sent as written.
		client.setURLEncodingEnabled(false);

		// With showLoading true, a dialog with the sending message covers the request; otherwise
		// BaseAsyncHttpResponseHandler runs it without a dialog. In both cases the response body
		// is only logged.
		if (showLoading)
		{
			client.get(getActivity(), ServerUrls.MEMBER_ACCOUNT_SENDRESETTRADESMS, new AutoDialogAsyncHttpResponseHandler(
					getActivity(), "正在发送验证短信...")
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content)
				{
					Log.d("content", content);
				}
			});
		}
		else
		{
			client.get(getActivity(), ServerUrls.MEMBER_ACCOUNT_SENDRESETTRADESMS, new BaseAsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String content)
				{
					Log.d("content", content);
				}
			});
		}
	}

	/**
	 * 倒计时
	 */
	class SmsCounter extends CountDownTimer
	{
		/**
		 * For example, new SmsCounter(120000, 1000) ticks about once a second for two minutes.
		 */
		public SmsCounter(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Restoring the resend label and clearing isSendSms is what lets send_ver request
			// another code.
			send_ver.setText(re_send_msg);
			isSendSms = false;
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division drops the fraction, so 119400 ms left shows as 119 seconds.
			send_ver.setText(String.format(time_re_send_msg,
					millisUntilFinished / 1000));
		}
	}
}
