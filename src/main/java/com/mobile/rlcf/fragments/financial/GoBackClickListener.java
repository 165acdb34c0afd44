/*
 * Steps the shared fragment's web view back one page in its history when the listened-to view is
 * clicked.
 */
package com.mobile.rlcf.fragments.financial;

import android.view.View;

class GoBackClickListener implements View.OnClickListener {
	private final JSBuyResultFragment fragment;

	GoBackClickListener(JSBuyResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.webView.goBack();
	}
}
