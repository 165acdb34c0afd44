/*
 * Shows the name and code of the product that the starting activity received under "FragmentData".
 * onCreateView reads that extra, inflates layout_itemdetail_fragment and picks the getters by
 * runtime type. A Product gives getName and getCode, and a FundProduct gives getName and
 * getFundcode.
 */
package com.mobile.rlcf.fragments.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.components.BaseFragment;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.SuperProduct;

/**
 * 现金宝详情: the name and code of the product handed in "FragmentData" (a Product or a FundProduct).
 */
public class ItemDetailFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SuperProduct superProduct = (SuperProduct) getActivity().getIntent()
				.getSerializableExtra("FragmentData");
		View contentView = inflater.inflate(R.layout.layout_itemdetail_fragment, null);
		TextView item_name = (TextView) contentView.findViewById(R.id.item_name);
		TextView item_no = (TextView) contentView.findViewById(R.id.item_no);
		// A null extra or any other SuperProduct fails both instanceof tests, so both TextViews
		// keep whatever text the layout holds.
		if (superProduct instanceof Product) {
			Product product = (Product) superProduct;
			item_name.setText(product.getName());
			item_no.setText(product.getCode());
		} else if (superProduct instanceof FundProduct) {
			FundProduct fundProduct = (FundProduct) superProduct;
			item_name.setText(fundProduct.getName());
			item_no.setText(fundProduct.getFundcode());
		}
		return contentView;
	}
}
