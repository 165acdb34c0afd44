/*
 * Shows the result page after a transfer is submitted. It is filled from serialized extras in the
 * hosting activity's intent, and it offers two exits that each broadcast a close action.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferConfirm;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.Date;

public class TransferResultFragment extends NetworkTipFragment implements
		View.OnClickListener {
	TransferConfirm transferConfirm;
	MineProduct mineProduct;
	TransferProduct transferProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		transferConfirm = (TransferConfirm) intent
				.getSerializableExtra("TransferConfirm");
		mineProduct = (MineProduct) intent.getSerializableExtra("MineProduct");
		transferProduct = (TransferProduct) intent
				.getSerializableExtra("TransferProduct");
		View contentView = inflater.inflate(
				R.layout.layout_transferresult_fragment, null);
		LinearLayout my_transfer = (LinearLayout) contentView
				.findViewById(R.id.my_transfer);
		LinearLayout more_products = (LinearLayout) contentView
				.findViewById(R.id.more_products);
		my_transfer.setOnClickListener(this);
		more_products.setOnClickListener(this);

		ImageView item_icon = (ImageView) contentView
				.findViewById(R.id.item_icon);
		TextView item_name = (TextView) contentView.findViewById(R.id.item_name);
		TextView item_no = (TextView) contentView.findViewById(R.id.item_no);
		TextView item_time = (TextView) contentView.findViewById(R.id.item_time);

		ImageLoaderUtil.loadNoBaseUrl(getActivity(), mineProduct.getLogo(), item_icon);
		item_name.setText(transferProduct.getProduct_name());
		item_no.setText(mineProduct.getProduct_code());
		// Shows the device's current date at the time the view is built, not a date from the
		// server, as year.month.day separated by dots.
		item_time.setText(FormatParseUtils.format(new Date(),
				"yyyy.MM.dd"));
		return contentView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		case R.id.my_transfer:
			intent.putExtra("FragmentName", "MineTransferFragment");
			intent.putExtra("FragmentTitle", "我的转让");
			// Opens the transfer list at tab index 0 and, after starting it, broadcasts the close
			// action.
			intent.putExtra("currentIndex", 0);
			intent.putExtra("from", "accountant");
			startActivity(intent);
			Intent rintent = new Intent();
			rintent.setAction("com.mobile.mrwapp.action.CLOSE");
			getActivity().sendBroadcast(rintent);
			break;
		case R.id.more_products:
			// Stores 2 in the shared MAIN_SHOW_INDEX, then only broadcasts the close action
			// without starting an activity.
			MRWApplication.MAIN_SHOW_INDEX = 2;
			rintent = new Intent();
			rintent.setAction("com.mobile.mrwapp.action.CLOSE");
			getActivity().sendBroadcast(rintent);
			break;
		default:
			break;
		}
	}
}
