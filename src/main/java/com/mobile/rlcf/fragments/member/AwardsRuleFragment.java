/*
 * Shows the awards rules page by inflating layout_awardsrule_fragment; it loads no data and keeps
 * no state of its own.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.rlcf.R;
import com.mobile.rlcf.support.NetworkTipFragment;

/**
 * 奖励规则
 */
public class AwardsRuleFragment extends NetworkTipFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_awardsrule_fragment, null);
		return contentView;
	}
}
