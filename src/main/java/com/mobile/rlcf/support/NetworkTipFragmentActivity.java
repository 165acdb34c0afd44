/*
 * Fragment-activity counterpart of NetworkTipActivity; onCreate adds nothing beyond
 * BaseFragmentActivity's own setup.
 */
package com.mobile.rlcf.support;

import android.os.Bundle;

import com.mobile.components.BaseFragmentActivity;

public class NetworkTipFragmentActivity extends BaseFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
