/*
 * Response handler that shows a loading dialog for the lifetime of a request and reports failures
 * as toasts on the given activity. onStart builds the dialog on first use and shows it, and
 * onFinish hides it again.
 */
package com.mobile.components.commons;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.mobile.rlcf.dialogs.SettableLoadingDialog;

import org.apache.http.Header;

public class AutoDialogAsyncHttpResponseHandler extends BaseAsyncHttpResponseHandler {

	Activity activity;
	SettableLoadingDialog dialog;
	String message;
	/**
	 * Read only when the dialog is first built, so changing it afterwards does not affect an
	 * existing dialog.
	 */
	boolean transparency = false;

	public AutoDialogAsyncHttpResponseHandler(Activity activity, String message) {
		super();
		this.activity = activity;
		this.message = message;
	}

	public AutoDialogAsyncHttpResponseHandler(Activity activity, String message,
			boolean transparency) {
		super();
		this.activity = activity;
		this.message = message;
		this.transparency = transparency;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Created once and reused, so a handler that runs again shows the same dialog instance.
		if (dialog == null) {
			dialog = new SettableLoadingDialog(activity, message, transparency);
		}
		dialog.show();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		// Checks both null and showing, so a dialog that was never built or is already closed is
		// left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String content) {
		// Overrides the base string failure hook to toast on the activity instead of the
		// application; with no activity the decoded body is only logged.
		if (activity != null) {
			if (statusCode == 404) {
				Toast.makeText(activity, "没有请求资源-404", Toast.LENGTH_SHORT).show();
			} else if (statusCode == 500) {
				Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.d("content", content);
		}
	}

}
