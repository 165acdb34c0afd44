/*
 * Displays the server's transfer confirmation (amount, price, fee, lodging fee, aging and transfer
 * window) and, on confirmation, opens the risk notice page. onCreateView reads the TransferConfirm
 * from FragmentData and the other three objects from their own keys, then fills the rows. It keeps
 * all four objects in fields, which onClick forwards to PromptFragment under matching keys.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.models.TransferConfirm;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.support.NetworkTipFragment;

public class TransferInfoFragment extends NetworkTipFragment implements View.OnClickListener {

	MineProduct mineProduct;

	TransferBackData transferBackData;

	TransferConfirm transferConfirm;

	TransferProduct transferProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// transferConfirm is read below without a null check, so this screen needs the
		// FragmentData extra set by the apply step.
		this.transferConfirm = (TransferConfirm) intent.getSerializableExtra("FragmentData");
		this.transferBackData = (TransferBackData) intent.getSerializableExtra("TransferBackData");
		this.mineProduct = (MineProduct) intent.getSerializableExtra("MineProduct");
		this.transferProduct = (TransferProduct) intent.getSerializableExtra("TransferProduct");
		View contentView = inflater.inflate(R.layout.layout_transferinfo_fragment, null);
		LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.yes);
		yes.setOnClickListener(this);
		TextView price1 = (TextView) contentView.findViewById(R.id.price1);
		TextView price2 = (TextView) contentView.findViewById(R.id.price2);
		TextView price3 = (TextView) contentView.findViewById(R.id.price3);
		TextView price5_unit = (TextView) contentView.findViewById(R.id.price5_unit);
		TextView price6_unit = (TextView) contentView.findViewById(R.id.price6_unit);
		TextView time = (TextView) contentView.findViewById(R.id.time);
		RelativeLayout time_p_p = (RelativeLayout) contentView.findViewById(R.id.time_p_p);
		RelativeLayout time_p = (RelativeLayout) contentView.findViewById(R.id.time_p);
		price1.setText(this.transferConfirm.getAmount() + "");
		price2.setText(this.transferConfirm.getPrice() + "");
		price3.setText(this.transferConfirm.getFee() + "");
		price5_unit.setText(getTTime());
		price6_unit.setText(this.transferConfirm.getLodging_fee() + "");
		// An aging of zero hides the time row and paints its parent white. Any other value is
		// shown as a bare number, without the hours unit that the apply page adds.
		if (this.transferConfirm.getAging() == 0) {
			time_p.setVisibility(View.GONE);
			time_p_p.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			time.setText(this.transferConfirm.getAging() + "");
		}

		return contentView;
	}

	/**
	 * Joins the times the same way as the apply page: begin and end become "begin ~ end", an end
	 * alone gives " ~ end", and missing TransferBackData gives an empty string.
	 */
	private String getTTime() {
		if (this.transferBackData == null) {
			return "";
		}
		String transferTime = "";
		if (!TextUtils.isEmpty(this.transferBackData.getBeginTime())) {
			transferTime = this.transferBackData.getBeginTime();
		}
		if (!TextUtils.isEmpty(this.transferBackData.getEndTime())) {
			transferTime = transferTime + " ~ " + this.transferBackData.getEndTime();
		}
		return transferTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes: {
			// The risk notice page reads TransferConfirm, TransferBackData, MineProduct and
			// TransferProduct by these exact keys, so renaming one here breaks that page.
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "PromptFragment");
			intent.putExtra("FragmentTitle", "风险提示");
			intent.putExtra("TransferBackData", this.transferBackData);
			intent.putExtra("TransferConfirm", this.transferConfirm);
			intent.putExtra("MineProduct", this.mineProduct);
			intent.putExtra("TransferProduct", this.transferProduct);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
		}

	}

}
