/*
 * Builds list rows from MineProduct records, one freshly inflated row per getView call. Each row
 * gets the logo, name, yield, amount and expiry date. The trade, product, redeem and transfer
 * status codes then pick at most one status block to make visible. The row and the action buttons
 * report clicks to the AdapterViewClicker set through setClicker, passing the row's MineProduct.
 * The list given to the constructor is kept as is, and its elements must be MineProduct instances
 * because getView casts them.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineProductPage2Adapter<T> extends BaseAdapter{
	
	private Context context;
	private List<T> datas;
	
	public MineProductPage2Adapter(Context context, List<T> datas) {
		this.context = context;
		// Null becomes an empty list, so getCount returns 0 rather than throwing.
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	/**
	 * Read when each row is built: the row listener is attached only if this is already set, so
	 * call setClicker before the list is shown.
	 */
	private AdapterViewClicker clicker;
	
	public void setClicker(AdapterViewClicker clicker) {
		this.clicker = clicker;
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
		// Inflating anew on every call means each row starts from the layout's defaults, so the
		// branches below only make views visible.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_mineproductpage2_adapter, null);
		// An element that is not a MineProduct throws ClassCastException at this cast.
		final MineProduct mineProduct = (MineProduct) getItem(position);

		ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		TextView yield = (TextView) view.findViewById(R.id.yield);
		TextView item_cash = (TextView) view.findViewById(R.id.item_cash);
		TextView item_time = (TextView) view.findViewById(R.id.item_time);
		
		// A null or empty logo skips the image request and leaves the layout's icon.
		if (!TextUtils.isEmpty(mineProduct.getLogo())) {
			ImageLoaderUtil.loadNoBaseUrl(context , mineProduct.getLogo(), item_icon);
		}
		item_name.setText(mineProduct.getProduct_name());
		yield.setText(mineProduct.getYield() + "%");
		item_cash.setText("订单金额:" + mineProduct.getAmount());

		// Only the date part of the expiry timestamp is shown, followed by a fixed suffix.
		item_time.setText(FormatParseUtils.dateStr2Format(mineProduct.getExpire_date(), "yyyy-MM-dd HH:mm:ss" , "yyyy-MM-dd") + "到期");
		
		RelativeLayout item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);
		if(clicker != null) {
			item_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rechecked at click time in case setClicker(null) was called after the row
					// was built.
					if(clicker != null) {
						clicker.click(v, mineProduct);
					}
				}
			});
		}

		// Row 0 shows the item_d_t_12 text; all other rows show item_d_t.
		if (position == 0) {
			TextView t = (TextView)view.findViewById(R.id.item_d_t_12);
			t.setVisibility(View.VISIBLE);
		} else {
			TextView t = (TextView)view.findViewById(R.id.item_d_t);
			t.setVisibility(View.VISIBLE);
		}

		int trade_status = mineProduct.getTrade_status();
		int product_status = mineProduct.getProduct_status();
		int redeem_status = mineProduct.getRedeem_status();
		int transfer_status = mineProduct.getTransfer_status();
		
		
		// showTime becomes the text before the first space of the found date, for example the date
		// of a "yyyy-MM-dd HH:mm:ss" value. A value with no space is kept whole, and null gives an
		// empty string.
		String pfd = mineProduct.getProduct_found_date();
		String showTime = "";
		if(pfd != null) {
			String[] arr = pfd.split(" ");
			if(arr != null && arr.length > 0) {
				showTime = arr[0];
			}
		}
		
		//未付款
		if(trade_status == 0) {
			
			// Branches are tried in order: trade_status 0, 2 and 9 first, then product_status 1 to
			// 7 with trade_status 1, then product_status 8. Only the first match shows a block;
			// for example, trade_status 9 with product_status 8 never reaches the transfer
			// choices.
			RelativeLayout needPay = (RelativeLayout) view.findViewById(R.id.needPay);
			needPay.setVisibility(View.VISIBLE);
			
		} 
		//申请赎回中action
		else if(trade_status == 2) {

			RelativeLayout applyRedeeming = (RelativeLayout) view.findViewById(R.id.applyRedeeming);

			applyRedeeming.setVisibility(View.VISIBLE);

			TextView item_desc_time0 = (TextView) applyRedeeming.findViewById(R.id.item_desc_time0);
			item_desc_time0.setText(showTime);

		}
		//已赎回action OR 已转让action
		else if(trade_status == 9) {
			// Redeem status wins over transfer status when both are 1.
			if(redeem_status == 1) {
				RelativeLayout alreadyRedeem = (RelativeLayout) view.findViewById(R.id.alreadyRedeem);
				alreadyRedeem.setVisibility(View.VISIBLE);

				TextView item_desc_time3 = (TextView) alreadyRedeem.findViewById(R.id.item_desc_time3);
				item_desc_time3.setText(showTime);

			} else if(transfer_status == 1) {

				RelativeLayout alreadyTransfer = (RelativeLayout) view.findViewById(R.id.alreadyTransfer);
				alreadyTransfer.setVisibility(View.VISIBLE);

			}
		}
		//购买成功可赎回action OR 购买成功不可赎回action
		else if(product_status > 0 && product_status < 8 && trade_status == 1) {


			String redeem_flag = mineProduct.getRedeem_flag();
			// Redeeming is offered only for the exact string "Y"; null or anything else shows
			// canRedeemN.
			if("Y".equals(redeem_flag)) {

				RelativeLayout canRedeem = (RelativeLayout) view.findViewById(R.id.canRedeem);
				canRedeem.setVisibility(View.VISIBLE);
				TextView item_desc_time = (TextView) canRedeem.findViewById(R.id.item_desc_time);
				item_desc_time.setText(showTime);

				Button apply_redeem = (Button) canRedeem.findViewById(R.id.apply_redeem);
				apply_redeem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						clicker.click(v, mineProduct);

					}
				});


			} else {

				RelativeLayout canRedeemN = (RelativeLayout) view.findViewById(R.id.canRedeemN);
				canRedeemN.setVisibility(View.VISIBLE);
				
			}
			

		}
		else if(product_status == 8) {

			
			//申请转让中action
			if(trade_status == 3) {

				RelativeLayout undoTransfer = (RelativeLayout) view.findViewById(R.id.undoTransfer);
				undoTransfer.setVisibility(View.VISIBLE);
				
				Button back_transfer = (Button) undoTransfer.findViewById(R.id.back_transfer);
				back_transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicker.click(v, mineProduct);
					}
				});
			}
			//申请转让可转让action OR 申请转让未到可转让时间action
			else if(transfer_status == 0) {
				// Only transfer_status 0 reaches the transfer choices; with product_status 8 and
				// any other value except trade_status 3, no block is shown.
				String transfer_flag = mineProduct.getTransfer_flag();
				if("Y".equals(transfer_flag)) {
					
					int hold_days = mineProduct.getHold_days();
					int transfer_days = mineProduct.getTransfer_days();
					
					// Reaching the required days counts: hold_days 15 with transfer_days 15 shows
					// canTransfer, while 14 with 15 shows the earliest transfer time instead.
					if(hold_days >= transfer_days) {

						RelativeLayout canTransfer = (RelativeLayout) view.findViewById(R.id.canTransfer);
						canTransfer.setVisibility(View.VISIBLE);
						
						Button apply_transfer = (Button) canTransfer.findViewById(R.id.apply_transfer);
						apply_transfer.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								clicker.click(v, mineProduct);
							}
						});

						TextView item_desc_time4 = (TextView) canTransfer.findViewById(R.id.item_desc_time4);
						item_desc_time4.setText(""+mineProduct.getHold_days());

						TextView item_desc_time_tip4 = (TextView) canTransfer.findViewById(R.id.item_desc_time_tip4);
						item_desc_time_tip4.setText("( ≥ "+mineProduct.getHold_days()+" ) 天");

						
					} else {

						RelativeLayout canTransferTime = (RelativeLayout) view.findViewById(R.id.canTransferTime);
						canTransferTime.setVisibility(View.VISIBLE);
						
						TextView canTransferTimeVal = (TextView) canTransferTime.findViewById(R.id.canTransferTimeVal);
						
						//计算可转让日期
						int offset = transfer_days * 86400;
						String trade_time = mineProduct.getTrade_time();
						// The trade time must match "yyyy-MM-dd HH:mm:ss", since the result is
						// used directly to compute the transfer time.
						Date d = FormatParseUtils.parse(trade_time, "yyyy-MM-dd HH:mm:ss");//申购时间
						// offset is in seconds, and multiplying by the long literal 1000l keeps
						// the milliseconds from overflowing. For example, 30 days is 2,592,000 s,
						// which becomes 2,592,000,000 ms, above the int range.
						d.setTime(d.getTime() + offset * 1000l);
						String t = FormatParseUtils.format(d, "yyyy-MM-dd HH:mm");
						
						canTransferTimeVal.setText("在 "+t+" 后可进行转让申请");
						
						
					}
					
				} else {
					
					RelativeLayout canTransferN = (RelativeLayout) view.findViewById(R.id.canTransferN);
					canTransferN.setVisibility(View.VISIBLE);
					
				}
				

			}
		}
				
		return view;
	}
	/**
	 * The same callback serves the row and every action button; handlers tell them apart by the
	 * View, and datas carries the row's MineProduct.
	 */
	public static interface AdapterViewClicker {/**内部接口*/
		void click(View v , Object ... datas);
	}
}
