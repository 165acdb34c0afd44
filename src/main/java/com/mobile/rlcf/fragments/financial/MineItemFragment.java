/*
 * Shows the detail of one of the member's purchased products. onCreateView takes the MineProduct
 * that the hosting activity passed in its intent, binds the detail views to fields, and then
 * loadData posts the product id to the order-detail endpoint. When the response parses and passes
 * ApiMessage.checkStatusOk, the success callback fills those fields with trade, product, amount
 * and date values. It reveals the transfer section only when the detail carries a transfer record.
 * The view fields are the only state shared between onCreateView and the asynchronous callback, so
 * they must all be assigned before the request is sent.
 */
package com.mobile.rlcf.fragments.financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.DictPool;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.MineProductDetail;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import org.apache.http.Header;

public class MineItemFragment extends NetworkTipFragment implements View.OnClickListener{
	/**
	 * Read from the activity intent extra "FragmentData" on every view creation; loadData
	 * dereferences it, so the activity must supply that extra.
	 */
	private MineProduct mineProduct;
	private RelativeLayout p_rl;
	private TextView trade_no;
	private TextView buy_time;
	private TextView trade_amount;
	private TextView order_status_name;
	private ImageView p_logo;
	private TextView productname;
	private TextView time_limit;
	private TextView yield;
	private TextView brandname;
	private TextView collection_mode_name;
	private TextView profit;
	private TextView principal;
	private TextView remaining_amount;
	private TextView over_split_amount;
	private TextView buy_time2;
	private TextView valuedate;
	private TextView due_date;
	/**
	 * Container of the transfer-record views; the code here only ever makes it visible, so while
	 * it is hidden its state is whatever the layout declares.
	 */
	private LinearLayout transferproduct_ll;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mineProduct = (MineProduct) getActivity().getIntent().getSerializableExtra("FragmentData");
		View contentView = inflater.inflate(R.layout.layout_mine_item_fragment, null);
		
		p_rl = (RelativeLayout) contentView.findViewById(R.id.p_rl);
		p_rl.setOnClickListener(this);
		trade_no = (TextView) contentView.findViewById(R.id.trade_no);
		buy_time = (TextView) contentView.findViewById(R.id.buy_time);
		trade_amount = (TextView) contentView.findViewById(R.id.trade_amount);
		order_status_name = (TextView) contentView.findViewById(R.id.order_status_name);
		p_logo = (ImageView) contentView.findViewById(R.id.p_logo);
		productname = (TextView) contentView.findViewById(R.id.productname);
		time_limit = (TextView) contentView.findViewById(R.id.time_limit);
		yield = (TextView) contentView.findViewById(R.id.yield);
		brandname = (TextView) contentView.findViewById(R.id.brandname);
		collection_mode_name = (TextView) contentView.findViewById(R.id.collection_mode_name);
		profit = (TextView) contentView.findViewById(R.id.profit);
		principal = (TextView) contentView.findViewById(R.id.principal);
		remaining_amount = (TextView) contentView.findViewById(R.id.remaining_amount);
		over_split_amount = (TextView) contentView.findViewById(R.id.over_split_amount);
		buy_time2 = (TextView) contentView.findViewById(R.id.buy_time2);
		valuedate = (TextView) contentView.findViewById(R.id.valuedate);
		due_date = (TextView) contentView.findViewById(R.id.due_date);
		transferproduct_ll = (LinearLayout) contentView.findViewById(R.id.transferproduct_ll);
		// Called last because the response callback writes into the view fields assigned above.
		loadData();
		return contentView;
	}
	
	private void loadData()
	{
		RequestParams params = new RequestParams();
		// The product id is sent as text under the key mpid, the only parameter of the detail
		// request.
		params.add("mpid", mineProduct.getId()+"");
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.post(ServerUrls.MEMBER_ORDERDETAIL, params, new WithLoadingAsyncHttpResponseHandler(getActivity()){

			@Override
			public void onSuccess(int statusCode, Header[] headers,String content)
			{
				// The TypeToken keeps the generic MineProductDetail type so that GsonUtil can
				// build the data payload inside ApiMessage.
				ApiMessage<MineProductDetail> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<MineProductDetail>>(){});
				// Nothing is filled in unless checkStatusOk returns true, so a failed status
				// leaves every view as the layout defined it.
				if(ApiMessage.checkStatusOk(getActivity(), message))
				{
					MineProductDetail m = message.getData();
					trade_no.setText(m.getTrade_no());
					// Passed a source pattern with seconds and a target pattern ending at minutes;
					// buy_time2 below gets the same value in the same form.
					buy_time.setText(FormatParseUtils.dateStr2Format(m.getBuy_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
					trade_amount.setText(m.getTrade_amount()+"");
					order_status_name.setText(m.getOrder_status_name() + "");
					ImageLoaderUtil.loadNoBaseUrl(getActivity(), m.getLogo(), p_logo);
					productname.setText(m.getProductname());
					// The label is a fixed prefix, then the number, then a unit name looked up in
					// DictPool by the unit code (none for a code it lacks).
					DictPool.Dict timeUnitDict = DictPool.Limit_unit_MAP.get(m.getTime_limit_unit());
					time_limit.setText("期限" + m.getTime_limit() + (timeUnitDict != null ? timeUnitDict.name : ""));
					yield.setText(m.getYield()+"");
					brandname.setText(m.getBrandname());
					collection_mode_name.setText(m.getCollection_mode_name());
					profit.setText(m.getPrifit()+"");
					principal.setText(m.getPrincipal()+"");
					remaining_amount.setText(m.getRemaining_amount()+"");
					over_split_amount.setText(m.getOver_split_amount()+"");
					buy_time2.setText(FormatParseUtils.dateStr2Format(m.getBuy_time(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
					// The value date and the due date use a target pattern holding only the
					// year-month-day part of the source pattern.
					valuedate.setText(FormatParseUtils.dateStr2Format(m.getValuedate(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
					due_date.setText(FormatParseUtils.dateStr2Format(m.getDue_date(), "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"));
					TransferProduct transferProduct = m.getTransferProduct();
					// The transfer views are looked up inside transferproduct_ll, so they resolve
					// only to that section's children. The section is shown only when a transfer
					// record is present.
					if (transferProduct != null) {
						transferproduct_ll.setVisibility(View.VISIBLE);
						TextView put_time = (TextView) transferproduct_ll.findViewById(R.id.put_time);
						TextView price = (TextView) transferproduct_ll.findViewById(R.id.price);
						TextView put_days = (TextView) transferproduct_ll.findViewById(R.id.put_days);
						TextView handing_charge = (TextView) transferproduct_ll.findViewById(R.id.handing_charge);
						TextView lodging_fee = (TextView) transferproduct_ll.findViewById(R.id.lodging_fee);
						TextView trade_time = (TextView) transferproduct_ll.findViewById(R.id.trade_time);
						
						put_time.setText(transferProduct.getPut_time());
						// The price, handling charge and lodging fee get the currency suffix 元,
						// and the holding period gets the day suffix 天; the put and trade times
						// are shown as received.
						price.setText(transferProduct.getPrice()+"元");
						put_days.setText(transferProduct.getPut_days()+"天");
						handing_charge.setText(transferProduct.getHanding_charge()+"元");
						lodging_fee.setText(transferProduct.getLodging_fee()+"元");
						trade_time.setText(transferProduct.getTrade_time());
					}
				}
			}
			
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only p_rl is registered with this listener in onCreateView, so this is the one case that
		// can arise.
		case R.id.p_rl:
			
			break;

		default:
			break;
		}
		
	}


}
