/*
 * Shows the result of a purchase: the product's name and code, an icon for regular products, and
 * the order's buy date. It offers two buttons. The product arrives as a SuperProduct in
 * "FragmentData", and its getType value chooses how it is cast: 1 means Product and 2 means
 * FundProduct. The order comes in the "order" extra. The submit button sets
 * MRWApplication.MAIN_SHOW_INDEX to 2 and broadcasts the close action. The my button opens the
 * brand page for a Product and also broadcasts close, but for a fund it only shows a toast.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.components.BaseFragment;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.Order;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.SuperProduct;
import com.mobile.rlcf.utils.ImageLoaderUtil;

public class BuyResultFragment extends BaseFragment implements View.OnClickListener {

	private Product product;
	private ImageView item_icon;
	private TextView item_name;
	private TextView item_no;
	private TextView item_time;
	private Order order;
	private FundProduct fundProduct;
	private SuperProduct superProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// The order may be absent; the date label is filled only when it is present.
		order = (Order) intent.getSerializableExtra("order");
		superProduct = (SuperProduct) intent
				.getSerializableExtra("FragmentData");
		View contentView = inflater.inflate(R.layout.layout_buyresult_fragment,
				null);
		item_icon = (ImageView) contentView
				.findViewById(R.id.item_icon);
		item_name = (TextView) contentView.findViewById(R.id.item_name);
		item_no = (TextView) contentView.findViewById(R.id.item_no);
		item_time = (TextView) contentView.findViewById(R.id.item_time);
		//获取传过来的对象中的一些基本信息
		switch (superProduct.getType()) {
		// Type 1 gets the logo, name and product code. Type 2 gets the name and fund code but no
		// icon. Any other type leaves the labels as they were inflated.
		case 1:
			product = (Product) superProduct;
			if (product != null) {
				ImageLoaderUtil.loadNoBaseUrl(
						getActivity(), product.getLogo(),
						item_icon);
				item_name.setText(product.getName());
				item_no.setText(product.getCode());
			}
			break;
		case 2:
			fundProduct = (FundProduct) superProduct;
			if (fundProduct != null) {
				item_name.setText(fundProduct.getName());
				item_no.setText(fundProduct.getFundcode());
			}
			break;

		default:
			break;
		}
		if (order != null) {
			// The buy time is rewritten from the yyyy-MM-dd pattern to the yyyy.MM.dd pattern, so
			// dashes become dots.
			item_time.setText(FormatParseUtils.dateStr2Format(
					order.getBuy_time(), "yyyy-MM-dd", "yyyy.MM.dd"));
		}
		TextView submit = (TextView) contentView.findViewById(R.id.submit);
		TextView my = (TextView) contentView.findViewById(R.id.my);
		submit.setOnClickListener(this);
		my.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		case R.id.submit:
			// Nothing is started here; the click only sets the static index and sends the close
			// broadcast.
			MRWApplication.MAIN_SHOW_INDEX = 2;
			Intent myintent = new Intent();
			// Receivers registered for this action string are the ones that get this close
			// request.
			myintent.setAction("com.mobile.mrwapp.action.CLOSE");
			getActivity().sendBroadcast(myintent);
			break;
		case R.id.my:
			// The type check is repeated because the chosen cast decides where the button leads.
			switch (superProduct.getType()) {
			case 1:
				product = (Product) superProduct;
				if (product != null) {
					intent.putExtra("FragmentName",
							"MemberProductBrandFragment");
					intent.putExtra("FragmentTitle",
									"我的" + product.getBname());
					// The brand code becomes the next page's data, and the title is "我的" followed
					// by the brand name.
					intent.putExtra("FragmentData", product.getBcode());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_right_in,
							R.anim.activity_right_out);
					// 关闭购买页面
					Intent closeIntent = new Intent();
					// The close broadcast is sent after the brand page has started, so the new
					// page is already on its way when purchase screens close.
					closeIntent.setAction("com.mobile.mrwapp.action.CLOSE");
					getActivity().sendBroadcast(closeIntent);
				}
				break;
			case 2:
				fundProduct = (FundProduct) superProduct;
				if (fundProduct != null) {
					// For fund products the button only shows a toast; nothing is opened or
					// closed.
					ToastUtils.show(getActivity(), "基金");
				}
				break;

			default:
				break;
			}
			break;
		}

	}

}
