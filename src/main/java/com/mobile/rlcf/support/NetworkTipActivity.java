/*
 * Activity on BaseActivity whose onCreate only runs the base class setup.
 */
package com.mobile.rlcf.support;

import android.os.Bundle;

import com.mobile.components.BaseActivity;

public class NetworkTipActivity extends BaseActivity {
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
