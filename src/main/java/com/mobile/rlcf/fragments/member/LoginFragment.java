/*
 * Runs the sign-in screen. It fetches a captcha image, keeps the captcha code that the server
 * sends back in a cookie, and posts the phone, the MD5-hashed password and the typed captcha
 * together with that code. The captcha is reloaded on create, on the change link and after each
 * rejected login, so the stored code and the shown image stay paired. A successful login puts the
 * auth code and member into application state and preferences, returns the login result code to
 * the hosting activity and closes it.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.models.AuthCodeData;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.models.Prize;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class LoginFragment extends NetworkTipFragment implements View.OnClickListener
{

	private EditText et_account;
	private EditText et_pass;
	private EditText et_ver;
	private Prize lottery_nologin_prize;
	private ImageView iv_ver;
	/**
	 * Captcha code from the last captcha response; it is sent back as a cookie with the login
	 * request and replaced on every successful captcha load.
	 */
	private String _CAPTCHA_MD5_CODE_;
	/**
	 * Loading dialog created on the first login attempt and reused by later attempts.
	 */
	private SettableLoadingDialog dialog;
	private TextView forgetPassword;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contentView=inflater.inflate(R.layout.layout_login_fragment,null);
		
		iv_ver=(ImageView)contentView.findViewById(R.id.iv_ver);
		// The captcha request starts before the other views are bound; its callback only touches
		// iv_ver and the code field, and iv_ver is already set here.
		loadVer();
		TextView change=(TextView)contentView.findViewById(R.id.change);
		change.setOnClickListener(this);
		LinearLayout login=(LinearLayout)contentView.findViewById(R.id.login);
		login.setOnClickListener(this);
		
		
		et_account=(EditText)contentView.findViewById(R.id.account);
		et_pass=(EditText)contentView.findViewById(R.id.pass);
		et_ver=(EditText)contentView.findViewById(R.id.ver);
		forgetPassword = (TextView) contentView.findViewById(R.id.forgetPassword);
		forgetPassword.setOnClickListener(this);
		return contentView;
	}
	private void loadVer()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		// Disables URL encoding in the client, so the captcha URL is sent exactly as given.
		client.setURLEncodingEnabled(false);
		client.get(getActivity(), ServerUrls.CAPTCHA, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// The image and the code are updated together and only on status 200, so both come
				// from the same response; a failure leaves the previous pair in place.
				if (statusCode == 200) {
					_CAPTCHA_MD5_CODE_=readCaptchaMd5Code(headers);
					iv_ver.setImageBitmap(bytes2Bitmap(binaryData));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
	
	// Extracts the captcha code from the Set-Cookie response headers
	private String readCaptchaMd5Code(Header[] headers) {
		// Splits each Set-Cookie value on ';' and then on '=', and keeps only a two-part pair
		// whose name matches exactly, with no trimming: "_CAPTCHA_MD5_CODE_=abc; Path=/" yields
		// "abc". A value containing '=' is skipped. The break only ends the current header, so a
		// later matching header overrides an earlier one. When nothing matches, the method returns
		// null.
		String s=null;
		if(headers!=null&&headers.length!=0){
			for (Header header : headers) {
				Log.d("content", header.getName() + " = " + header.getValue());
				if("set-cookie".equalsIgnoreCase(header.getName())){
					for(String str : header.getValue().split(";")){
						String[] kvs=str.split("=");
						if(kvs.length==2&&"_CAPTCHA_MD5_CODE_".equals(kvs[0])){
							s=kvs[1];
							break;
						}
					}
				}
			}
			Log.d("content", s + " = s");
		}
		return s;
	}
	private Bitmap bytes2Bitmap(byte[] data){
		Bitmap bitmap=null;
		// Empty data gives null instead of being decoded; decodeByteArray also returns null for
		// bytes it cannot decode, and a null bitmap clears the image view.
		if (data.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
		return bitmap;
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case  R.id.change:
			loadVer();
			break;
		case  R.id.forgetPassword:
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "ForgetPasswordFragment");
			intent.putExtra("FragmentTitle", "忘记密码");
			getActivity().startActivity(intent);
			break;
		case  R.id.login:
			final String account=et_account.getText().toString().trim();
			final String pass=et_pass.getText().toString().trim();
			String ver=et_ver.getText().toString().trim();
			// Checks run in the order account, password, captcha; the first empty one shows its
			// message and leaves the switch without sending. Values are trimmed, so surrounding
			// spaces are neither sent nor hashed.
			if(TextUtils.isEmpty(account)){
				Toast.makeText(getActivity(), R.string.check_msg_account_not_null, Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(pass)){
				Toast.makeText(getActivity(), R.string.check_msg_pass_not_null, Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(ver)){
				Toast.makeText(getActivity(), R.string.check_msg_ver_not_null, Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams params = new RequestParams();
			params.put("phone", account);
			params.put("password", DigestUtils.md5Hex(pass));
			params.put("captcha", ver);
			AsyncHttpClient client = new AsyncHttpClient();
			// Pairs the typed captcha with the code from the last loaded image; if no code has
			// been read yet, the string concatenation sends the text null as the value.
			client.addHeader("Cookie", "_CAPTCHA_MD5_CODE_="+_CAPTCHA_MD5_CODE_);
			client.addHeader("rongli_uuid", AndroidIdUtils.getDeviceId(getActivity()));
	        client.post(ServerUrls.MEMBER_SIGNIN, params, new BaseAsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if(dialog==null){
						dialog = new SettableLoadingDialog(getActivity(), "数据提交中...");
					}
					dialog.show();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
                }
				@Override
				public void onSuccess(int statusCode, Header[] headers,String content) {
					if(!TextUtils.isEmpty(content)){
						Log.d("content","登录返回数据：" + content.length());
						ApiMessage<AuthCodeData> message= GsonUtil.fromJson(content, new TypeToken<ApiMessage<AuthCodeData>>(){});
						// On any non-OK status a new captcha is loaded, so the next attempt uses a
						// fresh image and code.
						if(ApiMessage.checkStatusOk(getActivity(), message)){
							String auth_code=message.getData().getAuth_code();
							Member member = message.getData().getMember();
							MRWApplication.auth_code=auth_code;
							SharedPreferencesUtil.getInstance(getActivity()).set(member);
							MRWApplication.logined = true;
							MRWApplication.member = member;
							Intent mIntent = new Intent();
							// Reports LOGIN_CODE with an empty intent to the starting activity
							// before finishing it.
							getActivity().setResult(Constants.LOGIN_CODE, mIntent);
							getActivity().finish();
						}else{
							loadVer();
						}
					}
					else{
						loadVer();
						Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		default:
			break;
		}
	}

}
