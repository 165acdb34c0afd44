/*
 * Walks the user through a transaction password change in three panels that are shown one at a
 * time: the old password, the new one and its repeat. Finishing the old entry sends its MD5 hex to
 * a check endpoint. Only an OK reply hides the first panel, reveals the second and moves focus
 * there; any other reply shows a toast and clears the entry. Finishing the new entry reveals the
 * third panel without a request. The submit button then rechecks all three values, posts the hash
 * of the new password and closes the activity on success.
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
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.SecurityPasswordEditTextNormal;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

//修改交易密码
public class ChangeTransPassFragment extends NetworkTipFragment {
	/**
	 * Shared by the two input callbacks and the submit listener: the callbacks fill the first two,
	 * and the third is read when submit is clicked.
	 */
	private String old_password,new_password,re_new_password;
	@Override
	public void onStart() {
		super.onStart();
		
	}
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_changetranspass_fragment, null);
		final LinearLayout pass_ll_1 = (LinearLayout) contentView.findViewById(R.id.pass_ll_1);
		final SecurityPasswordEditTextNormal normal1 = (SecurityPasswordEditTextNormal) contentView.findViewById(R.id.old_password);
		final LinearLayout pass_ll_2 = (LinearLayout) contentView.findViewById(R.id.pass_ll_2);
		final SecurityPasswordEditTextNormal normal2 = (SecurityPasswordEditTextNormal) contentView.findViewById(R.id.new_password);
		final LinearLayout pass_ll_3 = (LinearLayout) contentView.findViewById(R.id.pass_ll_3);
		final SecurityPasswordEditTextNormal normal3 = (SecurityPasswordEditTextNormal) contentView.findViewById(R.id.re_new_password);
		LinearLayout submit = (LinearLayout) contentView.findViewById(R.id.submit);
		// Focus goes to the first entry up front so that typing starts in the old-password panel.
		normal1.getOne_pwd().setFocusable(true);
		normal1.getOne_pwd().requestFocus();
		normal1.setSixPassInput(new SecurityPasswordEditTextNormal.SixPassInput() {
			
			@Override
			public void input() {
				// Taken when the entry's input callback fires, then hashed for the check request.
				old_password = normal1.getInputnumber();
				AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
				RequestParams params = new RequestParams();
				params.put("password", DigestUtils.md5Hex(old_password));
				client.post(ServerUrls.MEMBER_ACCOUNT_CHECKPASSWORD, params, new WithLoadingAsyncHttpResponseHandler(getActivity()){
					@Override
					public void onSuccess(int statusCode, Header[] headers,String content) {
						ApiMessage<String> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<String>>(){});
						if(ApiMessage.checkStatusOk(getActivity(), apiMessage, false)){
							pass_ll_1.setVisibility(View.GONE);
							pass_ll_2.setVisibility(View.VISIBLE);
							normal2.getOne_pwd().setFocusable(true);
							normal2.getOne_pwd().requestFocus();
						}else{
							ToastUtils.show(getActivity(), "验证原交易密码失败，请重新输入");
							// Clearing lets the user retype in the same panel, which stays shown
							// because the panels switch only on an OK reply.
							normal1.clear();
						}
					}
					
				});
			}
		});
		normal2.setSixPassInput(new SecurityPasswordEditTextNormal.SixPassInput() {
			
			@Override
			public void input() {
				new_password = normal2.getInputnumber();
				// No server call is made here: the new value is only stored and the confirmation
				// panel takes over.
				pass_ll_2.setVisibility(View.GONE);
				pass_ll_3.setVisibility(View.VISIBLE);
				normal3.getOne_pwd().setFocusable(true);
				normal3.getOne_pwd().requestFocus();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The repeat entry has no input callback, so its value is read when submit is
				// pressed.
				re_new_password  = normal3.getInputnumber();
				// Checks run in order and the first one that fails shows its toast. For example,
				// with old and new filled but a repeat that differs from new, the not-equal
				// message appears and nothing is sent.
				if(TextUtils.isEmpty(old_password)){
					ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_old_t_pass_not_null));
				}else if(TextUtils.isEmpty(new_password)){
					ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_new_t_pass_not_null));
				}else if(TextUtils.isEmpty(re_new_password)){
					ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_re_new_t_pass_not_null));
				}else if(!new_password.equals(re_new_password)){
					ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_re_new_t_pass_not_eq_pass));
				}else{
						AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,AndroidIdUtils.getDeviceId(getActivity()));
						RequestParams params = new RequestParams();
						// Only the new password's hash is posted; the old one was checked by the
						// separate request in the first step.
						params.put("password", DigestUtils.md5Hex(new_password));
						// Unlike the check step, the submit uses a handler that is given its own
						// progress message.
						client.post(ServerUrls.MEMBER_ACCOUNT_PASSWORD, params, new AutoDialogAsyncHttpResponseHandler(getActivity(),"数据提交中..." ){
							@Override
							public void onSuccess(int statusCode, Header[] headers,String content) {
								ApiMessage apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
								if(ApiMessage.checkStatusOk(getActivity(), apiMessage)){
									ToastUtils.show(getActivity(), "修改交易密码成功");
									getActivity().finish();
								}
							}
						});
				}
			}
		});
		return contentView;
	}
}
