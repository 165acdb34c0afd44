/*
 * Adapts the byte-array callbacks of AsyncHttpResponseHandler to string callbacks that subclasses
 * override. Bodies are decoded to text first. A success with code 200 and a non-empty body goes to
 * the string onSuccess, which by default logs it. Failures go to the string onFailure, which
 * toasts a text chosen by status code.
 */
package com.mobile.components.commons;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobile.rlcf.MRWApplication;

import org.apache.http.Header;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "BaseAsyncHttpResponseHandler";

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] content) {
		// Any other success code only toasts the code after a label and never reaches the string
		// hook.
		if (statusCode == 200) {
			String cont = "";
			if (content != null && content.length != 0) {
				// Decodes with the platform default charset.
				cont = new String(content, 0, content.length);
			}
			// An empty or missing body produces no string onSuccess call at all.
			if (!"".equals(cont)) {
				onSuccess(statusCode, headers, cont);
			}
		} else {
			if (MRWApplication.getInstance() != null) {

				Toast.makeText(MRWApplication.getInstance(), "返回码：" + statusCode, Toast.LENGTH_SHORT)
						.show();

			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
		String cont = "";
		if (content != null && content.length != 0) {
			cont = new String(content, 0, content.length);
		}
		// The Throwable is not passed on; subclasses see only the code, the headers and the
		// decoded body, which is the empty string when there was none.
		onFailure(statusCode, headers, cont);
	}

	@SuppressLint("LongLogTag")
	public void onSuccess(int statusCode, Header[] headers, String content) {
		Log.d(TAG, content);
	}

	public void onFailure(int statusCode, Header[] headers, String content) {

		// Toasts through the application instance, so no activity is needed. 404 and 500 get their
		// own texts, and every other code gets a generic failure text.
		if (MRWApplication.getInstance() != null) {
			if (statusCode == 404) {
				Toast.makeText(MRWApplication.getInstance(), "没有请求资源-404", Toast.LENGTH_SHORT).show();
			} else if (statusCode == 500) {
				Toast.makeText(MRWApplication.getInstance(), "服务器错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MRWApplication.getInstance(), "请求失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.d(TAG, content);
		}
	}

}
