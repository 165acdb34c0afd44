/*
 * Validates three password fields and posts a login password change to the member password
 * endpoint, then closes the host activity once the server reports success. The click handler reads
 * the fields bound in onCreateView and checks them in a fixed order. The first check that fails
 * shows a toast and stops, so a request goes out only when all three fields are filled and the two
 * new entries match. Only MD5 hex digests of the old and new passwords are sent, and the
 * confirmation entry is never posted.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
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

public class ChangeLoginPassFragment extends NetworkTipFragment implements View.OnClickListener{
	/**
	 * Set in onCreateView and read again on each submit click.
	 */
	private EditText old_password,new_password,re_new_password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_changeloginpass_fragment, null);
		old_password = (EditText) contentView.findViewById(R.id.old_password);
		new_password = (EditText) contentView.findViewById(R.id.new_password);
		re_new_password = (EditText) contentView.findViewById(R.id.re_new_password);
		LinearLayout submit_btn = (LinearLayout) contentView.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		return contentView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			// Trimming makes an entry of only spaces count as empty in the checks below, while
			// inner spaces are kept.
			String old_pwd = old_password.getText().toString().trim();
			String new_pwd = new_password.getText().toString().trim();
			String re_new_pwd = re_new_password.getText().toString().trim();
			if(TextUtils.isEmpty(old_pwd)){
				ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_old_pass_not_null));
				break;
			}
			if(TextUtils.isEmpty(new_pwd)){
				ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_new_pass_not_null));
				break;
			}
			if(TextUtils.isEmpty(re_new_pwd)){
				ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_re_new_pass_not_null));
				break;
			}
			// The comparison uses the trimmed strings, so "abc " and "abc" count as equal.
			if(!new_pwd.equals(re_new_pwd)){
				ToastUtils.show(getActivity(), getResources().getString(R.string.check_msg_re_new_pass_not_eq_pass));
				break;
			}
			RequestParams params= new RequestParams();
			params.add("original_pwd", DigestUtils.md5Hex(old_pwd));
			params.add("password", DigestUtils.md5Hex(new_pwd));
			// Each submit builds a new client that carries the session auth code and this device's
			// id.
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,AndroidIdUtils.getDeviceId(getActivity()));
			client.post(ServerUrls.MEMBER_PASSWORD, params, new WithLoadingAsyncHttpResponseHandler(getActivity()){
				@Override
				public void onSuccess(int statusCode, Header[] headers,String content) {
					ApiMessage apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
					if(ApiMessage.checkStatusOk(getActivity(), apiMessage)){
						ToastUtils.show(getActivity(), "修改登录密码成功");
						// Finishing the activity is the only success step; on any other status
						// nothing more happens here and the fields keep their text.
						getActivity().finish();
					}
				}
			});
			break;

		default:
			break;
		}
	}
}
