/*
 * Shows the member's account, nickname and risk-assessment text, and sends taps to the password,
 * card-list or assessment pages inside PageActivity. The Member object comes from the FragmentData
 * extra of the launching intent. onResume refreshes the risk text each time the page becomes
 * visible and prefers the application-wide member over the intent copy, so a change to the
 * application-wide value appears when the page resumes.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.support.NetworkTipFragment;

/**
 * ClassName:	UserInfoFragment
 * Description:	更多（用户信息）
 */
public class UserInfoFragment extends NetworkTipFragment implements View.OnClickListener{

	/**
	 * Snapshot taken from the intent; it is shown in onCreateView and forwarded to the password
	 * page.
	 */
	private Member member;
	/**
	 * Kept as a field because onResume, not onCreateView, sets its text.
	 */
	private TextView style;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		member = (Member) getActivity().getIntent().getSerializableExtra("FragmentData");
		View contentView = inflater.inflate(R.layout.layout_userinfo_fragment, null);
		
		RelativeLayout my_style = (RelativeLayout)contentView.findViewById(R.id.my_style);
		style = (TextView)contentView.findViewById(R.id.style);
		RelativeLayout password_manage = (RelativeLayout)contentView.findViewById(R.id.password_manage);
		RelativeLayout card_list = (RelativeLayout)contentView.findViewById(R.id.card_list);
		my_style.setOnClickListener(this);
		password_manage.setOnClickListener(this);
		card_list.setOnClickListener(this);
		
		TextView account = (TextView)contentView.findViewById(R.id.account);
		TextView name = (TextView)contentView.findViewById(R.id.name);
		account.setText(member.getPhone());
		name.setText(member.getNick_name());

		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Order of choice: the application member's risk text first, then the intent member's, and
		// otherwise the placeholder 暂无.
		if (!TextUtils.isEmpty(MRWApplication.member.getRisk_txt())) {
			style.setText(MRWApplication.member.getRisk_txt());
		} else {
			if (!TextUtils.isEmpty(member.getRisk_txt())) {
				style.setText(member.getRisk_txt());
			} else {
				style.setText("暂无");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves every case; each branch adds the fragment name and title that
		// PageActivity receives.
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		//密码管理
		case R.id.password_manage:
			intent.putExtra("FragmentName", "PasswordManageFragment");
			intent.putExtra("FragmentTitle", "密码管理");
			// Of the three pages, only the password page also gets the member object.
			intent.putExtra("FragmentData", member);
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.activity_right_in, R.anim.activity_right_out);
			break;
			
		case R.id.card_list:
			// The card-list row opens PageCardsFragment, not SelectCardFragment.
			intent.putExtra("FragmentName", "PageCardsFragment");
			intent.putExtra("FragmentTitle", "我的银行卡");
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		
		case R.id.my_style:
			intent.putExtra("FragmentName", "AppraisalFragment");
			intent.putExtra("FragmentTitle", "评估问卷");
			startActivity(intent);
			getActivity().overridePendingTransition( R.anim.activity_right_in, R.anim.activity_right_out);
			break;

		}
	}
}
