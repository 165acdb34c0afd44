/*
 * Reloads the shared fragment's web view with a fixed check-code page address each time the
 * listened-to view is clicked.
 */
package com.mobile.rlcf.fragments.financial;

import android.view.View;

class CheckCodeClickListener implements View.OnClickListener {
	private final JSBuyResultFragment fragment;

	CheckCodeClickListener(JSBuyResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.webView.loadUrl("http://203.0.113.9:9999/epcs/checkcode/getCheckCode.htm");
	}
}
