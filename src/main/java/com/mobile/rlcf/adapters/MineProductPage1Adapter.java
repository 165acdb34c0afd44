/*
 * Turns a list of MineProduct records into list rows. Each getView call inflates a fresh row and
 * fills the shared fields: logo, name, yield, amount and expiry date. It then reads the trade,
 * product, redeem and transfer status codes to make at most one status block visible. Clicks on
 * the row and on its action buttons go to the AdapterViewClicker given through setClicker,
 * together with the row's MineProduct. The constructor keeps the list it is given, so getCount and
 * getItem see whatever that list holds.
 */
package com.mobile.rlcf.adapters;

import android.app.Activity;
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

public class MineProductPage1Adapter<T> extends BaseAdapter{
	
	private List<T> datas;
	private Activity context;
	
	/**
	 * Receiver for row and button clicks; getView attaches the row listener only if this is
	 * non-null when the row is built, so set it before rows are created.
	 */
	private AdapterViewClicker clicker;
	
	public void setClicker(AdapterViewClicker clicker) {
		this.clicker = clicker;
	}

	public MineProductPage1Adapter(Activity context , List<T> datas) {
		this.context = context;
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row starts from the layout's default
		// visibilities and the code below only switches views on, never off.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_mineproductpage1_adapter, null);
		
		// T is cast here, so every element of the list must be a MineProduct or this throws
		// ClassCastException.
		final MineProduct mineProduct = (MineProduct) getItem(position);
		// The first row shows the item_d_t_12 text and every later row shows item_d_t instead.
		if (position == 0) {
			TextView t = (TextView)view.findViewById(R.id.item_d_t_12);
			t.setVisibility(View.VISIBLE);
		} else {
			TextView t = (TextView)view.findViewById(R.id.item_d_t);
			t.setVisibility(View.VISIBLE);
		}
		
		ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView item_name = (TextView) view.findViewById(R.id.item_name);
		TextView yield = (TextView) view.findViewById(R.id.yield);
		TextView item_cash = (TextView) view.findViewById(R.id.item_cash);
		TextView item_time = (TextView) view.findViewById(R.id.item_time);
		
		RelativeLayout item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);
		
		// The inner null check still covers the case where setClicker(null) is called after this
		// row was built.
		if(clicker != null) {
			item_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clicker != null) {
						clicker.click(v, mineProduct);
					}
				}
			});
		}
		
		// With a null or empty logo no image is requested, and the icon keeps what the layout
		// gives it.
		if (!TextUtils.isEmpty(mineProduct.getLogo())) {
			ImageLoaderUtil.loadNoBaseUrl(context , mineProduct.getLogo(), item_icon);
		}
		
		item_name.setText(mineProduct.getProduct_name());
		yield.setText(mineProduct.getYield() + "%");
		item_cash.setText("订单金额:" + mineProduct.getAmount());

		// The expiry timestamp is reparsed with the full pattern and shown as a date only,
		// followed by a fixed suffix.
		item_time.setText(FormatParseUtils.dateStr2Format(mineProduct.getExpire_date(), "yyyy-MM-dd HH:mm:ss" , "yyyy-MM-dd") + "到期");
		
		int trade_status = mineProduct.getTrade_status();
		int product_status = mineProduct.getProduct_status();
		int redeem_status = mineProduct.getRedeem_status();
		int transfer_status = mineProduct.getTransfer_status();
		
		// showTime keeps the part of the found date before the first space, so a "yyyy-MM-dd
		// HH:mm:ss" value yields just the date. A value without a space is kept whole, and null
		// leaves an empty string.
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
			// The chain is tested in this order and the first match wins: trade_status 0, 2 or 9,
			// then product_status 1 to 7 with trade_status 1, then product_status 8. For example,
			// trade_status 2 with product_status 8 shows only applyRedeeming, and a record
			// matching none of these gets no status block.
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
			// The redeem status is tested before the transfer status, so a record with both set to
			// 1 shows alreadyRedeem.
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
			// Only the exact string "Y" enables redeeming; null or any other value shows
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

				TextView item_desc_tip_2 = (TextView) undoTransfer.findViewById(R.id.item_desc_tip_2);
				// The hold day count fills both numeric slots of this tip.
				String s = "已持有" + mineProduct.getHold_days() + "( ≥ " + mineProduct.getHold_days() + " ) " + "天";
				item_desc_tip_2.setText(s);

				Button back_transfer = (Button) undoTransfer.findViewById(R.id.back_transfer);
				back_transfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clicker.click(v, mineProduct);
					}
				});

			}
			//申请转让可转让action OR 申请转让未到可转让时间action
			else if(transfer_status == 0 || transfer_status == 4) {
				String transfer_flag = mineProduct.getTransfer_flag();
				// transfer_flag must be exactly "Y"; otherwise canTransferN is shown whatever the
				// day counts are.
				if("Y".equals(transfer_flag)) {

					int hold_days = mineProduct.getHold_days();
					int transfer_days = mineProduct.getTransfer_days();

					// Equal counts already allow a transfer: hold_days 30 with transfer_days 30
					// shows canTransfer.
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
						// The earliest transfer time is the trade time plus transfer_days whole
						// days; 30 days gives an offset of 2,592,000 seconds.
						int offset = transfer_days * 86400;
						String trade_time = mineProduct.getTrade_time();
						Date d = FormatParseUtils.parse(trade_time, "yyyy-MM-dd HH:mm:ss");//申购时间
						// The 1000l literal makes the millisecond product a long, because
						// 2,592,000 × 1000 = 2,592,000,000 is larger than Integer.MAX_VALUE.
						d.setTime(d.getTime() + offset * 1000l);
						String t = FormatParseUtils.format(d, "yyyy-MM-dd HH:mm");
						canTransferTimeVal.setText("在 " + t + " 后可进行转让申请");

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
	 * One callback serves every clickable part of a row; the handler tells them apart by the View
	 * passed in, and datas holds the row's MineProduct as its only element.
	 */
	public static interface AdapterViewClicker {/**内部接口*/
		void click(View v , Object ... datas);
	}

}
