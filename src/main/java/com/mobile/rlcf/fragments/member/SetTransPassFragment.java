/*
 * Collects a six-digit trade password twice and submits it to the server. The first input widget's
 * callback stores pass1, hides the first row and moves focus to the second. The submit button
 * reads pass2, checks that both entries are non-empty and equal, and then posts the MD5 hex digest
 * of the password. On an OK reply it marks the shared PasswordManageFragment.MEMBER as having a
 * trade password and closes the activity.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.SecurityPasswordEditTextNormal;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

/**
 * ClassName:	SetTransPassFragment
 * Description:	设置交易密码
 */
public class SetTransPassFragment extends BaseFragment{
	
	/**
	 * Set only inside the first widget's callback; until then it stays null, which the submit
	 * check treats as empty.
	 */
	private String pass1; 
	/**
	 * Read again from the second widget on each tap of submit.
	 */
	private String pass2; 
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_settranspass_fragment, null);
		final LinearLayout pass_ll_1 = (LinearLayout)contentView.findViewById(R.id.pass_ll_1);
		final SecurityPasswordEditTextNormal normal1  = (SecurityPasswordEditTextNormal)contentView.findViewById(R.id.password);
		// Focus starts on the first widget so that typing goes there at once.
		normal1.getOne_pwd().setFocusable(true);
		normal1.getOne_pwd().requestFocus();
		final LinearLayout pass_ll_2 = (LinearLayout)contentView.findViewById(R.id.pass_ll_2);
		final LinearLayout submit = (LinearLayout)contentView.findViewById(R.id.submit);
		final SecurityPasswordEditTextNormal normal2  = (SecurityPasswordEditTextNormal)contentView.findViewById(R.id.re_password);
		// pass1 is captured here rather than at submit, because the first row is hidden right
		// afterwards.
		normal1.setSixPassInput(new SecurityPasswordEditTextNormal.SixPassInput() {
			
			@Override
			public void input() {
				pass1 = normal1.getInputnumber();
				pass_ll_1.setVisibility(View.GONE);
				pass_ll_2.setVisibility(View.VISIBLE);
				normal2.getOne_pwd().setFocusable(true);
				normal2.getOne_pwd().requestFocus();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pass2 = normal2.getInputnumber();
				
				// The checks run in order: missing first entry, missing second entry, then
				// mismatch. A request goes out only when all three pass.
				if (TextUtils.isEmpty(pass1)) {
					ToastUtils.show(getActivity(), "请输入密码");
				} else if (TextUtils.isEmpty(pass2)){
					ToastUtils.show(getActivity(), "请再次输入密码");
				} else if (!pass1.equals(pass2)) {
					ToastUtils.show(getActivity(), "两次密码不一致");
				} else {
					AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
					RequestParams params = new RequestParams();
					// Only the MD5 hex digest of the password is sent, under the password
					// parameter.
					params.put("password", DigestUtils.md5Hex(pass1));
					client.post(ServerUrls.MEMBER_ACCOUNT_PASSWORD, params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据提交中...") {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							ApiMessage message = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
							if (message != null) {
								// The constant comes first, so a null status fails the comparison
								// instead of throwing. A non-OK or unparseable reply leaves the
								// page open with no message.
								if (ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
									// MEMBER is a static shared with PasswordManageFragment;
									// setting its flag to Y makes that object report a trade
									// password without another request. The null check allows this
									// page to run when MEMBER was never set.
									if (PasswordManageFragment.MEMBER != null) {
										PasswordManageFragment.MEMBER.setTrade_password_flag("Y");
									}
									getActivity().finish();
								}
							}
						}
					});
				}
			}
		});
		
		
		return contentView;
	}
}
