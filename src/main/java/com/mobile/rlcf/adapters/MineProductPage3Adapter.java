/*
 * Builds rows for a list of MineProduct records that have finished. Each row gets the common
 * fields and a row-click callback, plus one closing label chosen from the transfer, redeem and
 * product status. When the payout status is 2, an extra block shows a short tip for that outcome.
 * The constructor keeps the given list and treats null as empty, and getView casts each element to
 * MineProduct.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MineProductPage3Adapter<T> extends BaseAdapter{
	
	private List<T> datas;
	private Context context;
	
	/**
	 * Must be set before rows are built, because getView only attaches the row listener when this
	 * is non-null.
	 */
	private AdapterViewClicker clicker;
	
	public void setClicker(AdapterViewClicker clicker) {
		this.clicker = clicker;
	}
	
	public MineProductPage3Adapter(Context context , List<T> datas) {
		this.context = context;
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row per call starts from the layout's defaults, so the code only has to make
		// views visible.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_mineproductpage3_adapter, null);
		
		final MineProduct mineProduct = (MineProduct) getItem(position);
		// The first row reveals item_d_t_12, and every other row reveals item_d_t.
		if (position == 0) {
			TextView t = (TextView) view.findViewById(R.id.item_d_t_12);
			t.setVisibility(View.VISIBLE);
		} else {
			TextView t = (TextView)view.findViewById(R.id.item_d_t);
			t.setVisibility(View.VISIBLE);
		}

		RelativeLayout item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);

		if(clicker != null) {
			item_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at click time in case the clicker was cleared after the row
					// was built.
					if(clicker != null) {
						clicker.click(v, mineProduct);
					}
				}
			});
		}

		ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		TextView yield = (TextView) view.findViewById(R.id.yield);
		TextView item_cash = (TextView) view.findViewById(R.id.item_cash);
		TextView item_time = (TextView) view.findViewById(R.id.item_time);
		
		// No image is requested for a null or empty logo.
		if (!TextUtils.isEmpty(mineProduct.getLogo())) {
			ImageLoaderUtil.loadNoBaseUrl(context , mineProduct.getLogo(), item_icon);
		}
		
		item_name.setText(mineProduct.getProduct_name());
		yield.setText(mineProduct.getYield() + "%");
		item_cash.setText("订单金额:" + mineProduct.getAmount());

		item_time.setText(FormatParseUtils.dateStr2Format(mineProduct.getExpire_date(), "yyyy-MM-dd HH:mm:ss" , "yyyy-MM-dd") + "到期");

		int productStatus = mineProduct.getProduct_status();
		int redeemStatus = mineProduct.getRedeem_status();
		int transferStatus = mineProduct.getTransfer_status();
		int tradeStatus = mineProduct.getTrade_status();

		TextView rl_line_txt = (TextView) view.findViewById(R.id.rl_line_txt);
		String tip = "";

		// Priority is transfer, then redeem, then product status 4, so transferStatus 1 with
		// redeemStatus 1 gets the transfer label. When none match, rl_line_txt keeps its layout
		// text and tip stays empty.
		if(transferStatus == 1) {
			//转让成功
			rl_line_txt.setText("转让成功");
			tip = "已转帐";
		} else if(redeemStatus == 1) {
			//赎回成功
			rl_line_txt.setText("撤销成功");
			tip = "已返还";

		} else if(productStatus == 4) {
			//产品到期
			rl_line_txt.setText("产品到期结束");
			tip = "收益已发放";
		}
		
		int playmoney_status = mineProduct.getPlaymoney_status();
		
		// Both conditions are needed: payout status 2 alone shows nothing if no outcome matched
		// above, because tip is then empty.
		if(playmoney_status == 2 && !TextUtils.isEmpty(tip)) {
			
			
			RelativeLayout rl_playmoney_status = (RelativeLayout) view.findViewById(R.id.rl_playmoney_status);
			
			rl_playmoney_status.setVisibility(View.VISIBLE);
			
			TextView item_do_tip_icon5 = (TextView) rl_playmoney_status.findViewById(R.id.item_do_tip_icon5);
			
			item_do_tip_icon5.setText(tip);
			
		}

		

		return view;
	}
	
	public static interface AdapterViewClicker {/**内部接口*/
		void click(View v , Object ... datas);
	}

}
