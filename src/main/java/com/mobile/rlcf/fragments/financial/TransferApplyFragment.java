/*
 * Collects a transfer price for one held product and submits it to the server for confirmation.
 * onCreateView takes the held product from the FragmentData extra and the transfer settings from
 * TransferBackData, whose embedded product fills the summary rows. onClick posts the entered
 * price. When the reply's status is OK, it hands the returned TransferConfirm and the three
 * objects read here to TransferInfoFragment, the next step. et_price is bound in onCreateView and
 * read in onClick, so the view must exist before a tap.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.models.TransferConfirm;
import com.mobile.rlcf.models.TransferProduct;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import org.apache.http.Header;

public class TransferApplyFragment extends BaseFragment implements View.OnClickListener {

	MineProduct mineProduct;
	TransferBackData transferBackData;
	TransferProduct transferProduct;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// Unlike the later steps, the held product arrives under FragmentData, not MineProduct.
		// transferBackData must be present, because its product is read next.
		this.mineProduct = (MineProduct) intent.getSerializableExtra("FragmentData");
		this.transferBackData = (TransferBackData) intent.getSerializableExtra("TransferBackData");
		this.transferBackData.getNotice();
		this.transferProduct = transferBackData.getProduct();
		View contentView = inflater.inflate(R.layout.layout_transferapply_fragment, null);
		et_price = (EditText) contentView.findViewById(R.id.price);
		LinearLayout transfer_now = (LinearLayout) contentView.findViewById(R.id.transfer_now);
		transfer_now.setOnClickListener(this);
		ImageView item_icon = (ImageView) contentView.findViewById(R.id.item_icon);
		TextView item_name = (TextView) contentView.findViewById(R.id.item_name);
		TextView item_no = (TextView) contentView.findViewById(R.id.item_no);
		TextView item_tip = (TextView) contentView.findViewById(R.id.item_tip);
		TextView item_desc_time = (TextView) contentView.findViewById(R.id.item_desc_time);
		TextView t_time = (TextView) contentView.findViewById(R.id.t_time);
		TextView up_price = (TextView) contentView.findViewById(R.id.up_price);
		TextView apply_transfer = (TextView) contentView.findViewById(R.id.apply_transfer);
		TextView time_value = (TextView) contentView.findViewById(R.id.time_value);
		TextView remark = (TextView) contentView.findViewById(R.id.remark);
		// Logo, code and hold days come from the held product, while the name and amount come from
		// the transfer product.
		ImageLoaderUtil.loadNoBaseUrl(getActivity(), this.mineProduct.getLogo(), item_icon);
		item_name.setText(this.transferProduct.getProduct_name());
		item_no.setText(this.mineProduct.getProduct_code());
		item_tip.setText("" + this.transferProduct.getAmount());
		item_desc_time.setText(this.mineProduct.getHold_days() + "");
		apply_transfer.setText(genDueTime());
		t_time.setText(getTTime());
		up_price.setText(this.transferBackData.getLodging_fee() + " 元/天");
		// An aging of zero leaves the time row as the layout defines it; any other value makes the
		// row visible with the value in hours.
		if (this.transferBackData.getAging() != 0) {
			RelativeLayout time_value_p = (RelativeLayout) contentView.findViewById(R.id.time_value_p);
			time_value_p.setVisibility(View.VISIBLE);
			time_value.setText(this.transferBackData.getAging() + " 小时");
		}

		remark.setText(getRemark(this.transferBackData.getRatio()));

		return contentView;
	}

	/**
	 * Builds the note about the price cap and the fee. The ratio is printed as a percent, so 0.5
	 * yields a fee of 0.5% of the transfer price, and zero yields an empty string.
	 */
	private String getRemark(double ratio) {
		if (ratio == 0) {
			return "";
		}
		return "转让价格上限为剩余本金+项目当前全部利息；转让手续费为转让价格的" + ratio + "%。";
	}

	/**
	 * Keeps only the part of the due date before the first space, so a value "D T" becomes the
	 * due-time label followed by D. An empty due date gives an empty string.
	 */
	private String genDueTime() {
		String dueTime = "";
		if (this.transferProduct != null && TextUtils.isEmpty(this.transferProduct.getDue_date())) {

		} else {
			String[] arr = this.transferProduct.getDue_date().split(" ");
			if (arr.length > 0) {
				dueTime = "到期时间:" + arr[0];
			}
		}
		return dueTime;
	}

	/**
	 * Joins the begin and end times as "begin ~ end". With only an end it yields " ~ end", with
	 * only a begin just the begin, and without TransferBackData an empty string.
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
		case R.id.transfer_now: {
			final String price = et_price.getText().toString().trim();
			// An empty or whitespace-only price stops here with a toast, and no request is sent.
			if (TextUtils.isEmpty(price)) {
				ToastUtils.show(getActivity(), R.string.check_msg_price_not_null);
				return;
			}
			// 获取登录认证Code
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));

			// The product id is sent both as a form field and inside the formatted URL.
			RequestParams params = new RequestParams();
			params.put("member_product_id", this.mineProduct.getId());
			params.put("price", price);
			client.post(String.format(ServerUrls.MEMBER_TRANSFER_CONFIRM_$, this.mineProduct.getId()),
					params, new BaseAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							ApiMessage<TransferConfirm> message = GsonUtil.fromJson(content,
									new TypeToken<ApiMessage<TransferConfirm>>() {
									});
							// Only status OK moves on. Any other status shows the server's
							// message, and a null parse result shows a generic failure text
							// instead.
							if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
								Intent intent = new Intent(getActivity(), PageActivity.class);
								intent.putExtra("FragmentName", "TransferInfoFragment");
								// The next fragment reads the TransferConfirm from FragmentData
								// and the other three objects from their own keys.
								intent.putExtra("FragmentData", message.getData());
								intent.putExtra("MineProduct", TransferApplyFragment.this.mineProduct);
								intent.putExtra("TransferBackData", TransferApplyFragment.this.transferBackData);
								intent.putExtra("TransferProduct", TransferApplyFragment.this.transferProduct);
								intent.putExtra("FragmentTitle", "转让信息");
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
							} else {
								ToastUtils.show(getActivity(), message != null ? message.getMessage() : "操作失败");
							}
						}
					});
			break;
		}
		}

	}

	private EditText et_price;

}
