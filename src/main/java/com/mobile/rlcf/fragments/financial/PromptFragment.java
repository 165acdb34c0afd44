/*
 * Shows a notice step in the transfer flow and, on confirmation, forwards to the verification
 * page. onCreateView copies the four transfer objects from the hosting activity's intent into
 * fields. onClick passes those same fields on, unchanged, as extras of a new PageActivity intent,
 * so onCreateView must run before the confirm button can be tapped.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.models.TransferConfirm;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.support.NetworkTipFragment;

public class PromptFragment extends NetworkTipFragment implements View.OnClickListener {

	TransferConfirm transferConfirm;
	TransferBackData transferBackData;
	MineProduct mineProduct;
	TransferProduct transferProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();

		this.transferConfirm = (TransferConfirm) intent.getSerializableExtra("TransferConfirm");
		this.transferBackData = (TransferBackData) intent.getSerializableExtra("TransferBackData");
		this.mineProduct = (MineProduct) intent.getSerializableExtra("MineProduct");
		this.transferProduct = (TransferProduct) intent.getSerializableExtra("TransferProduct");
		View contentView = inflater.inflate(R.layout.layout_prompt_fragment, null);
		TextView tv_notice = (TextView) contentView.findViewById(R.id.tv_notice);
		// The notice text comes only from TransferBackData; without it the layout's own text stays
		// in place.
		if (transferBackData != null) {
			tv_notice.setText(transferBackData.getNotice());
		}

		LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.yes);
		yes.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes: {
			// FragmentName and FragmentTitle name the next page, VerificationFragment, titled as
			// security verification. The extra keys match the ones this class reads, so the next
			// step receives the same four objects.
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "VerificationFragment");
			intent.putExtra("FragmentTitle", "安全验证");
			intent.putExtra("TransferConfirm", this.transferConfirm);
			intent.putExtra("TransferBackData", this.transferBackData);
			intent.putExtra("MineProduct", this.mineProduct);
			intent.putExtra("TransferProduct", this.transferProduct);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
		}

	}
}
