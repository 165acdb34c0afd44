/*
 * Lets the user request a swap for an exchanged item. onCreateView takes the Exchange from the
 * hosting activity's intent extra "FragmentData", shows its order summary and makes the fragment
 * the submit button's click listener. onClick requires a non-blank reason, then posts status 2,
 * the reason and the exchange id with the stored auth code and device id. On an OK reply it sets
 * ExchangeDetailFragment.EXECUTE_APPLY_SWAP to 1 and closes the activity; otherwise it shows a
 * failure toast.
 */
package com.mobile.rlcf.fragments.integral;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.ExchangePageAdapter;
import com.mobile.rlcf.models.Exchange;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import org.apache.http.Header;

public class ApplySwapFragment extends NetworkTipFragment implements
		View.OnClickListener {

	private LinearLayout submit;
	private TextView reason;
	/**
	 * Assigned in onCreateView and used in onClick for the id to post; the click listener is only
	 * attached in onCreateView, so it is set before any click.
	 */
	private Exchange exchange;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The extra is cast to Exchange, and all summary lines below dereference it, so the
		// activity must supply it under this key.
		exchange = (Exchange) getActivity().getIntent().getSerializableExtra(
				"FragmentData");
		View contextView = inflater
				.inflate(R.layout.layout_applyswap_fragment, container, false);
		TextView item_name = (TextView) contextView
				.findViewById(R.id.item_name);
		TextView item_status = (TextView) contextView
				.findViewById(R.id.item_status);
		ImageView item_logo = (ImageView) contextView
				.findViewById(R.id.item_logo);
		TextView item_info = (TextView) contextView
				.findViewById(R.id.item_info);
		TextView item_inter = (TextView) contextView
				.findViewById(R.id.item_inter);
		TextView item_etime = (TextView) contextView
				.findViewById(R.id.item_etime);
		TextView item_enum = (TextView) contextView
				.findViewById(R.id.item_enum);
		TextView ec_total_num = (TextView) contextView
				.findViewById(R.id.ec_total_num);
		TextView ec_total_inter = (TextView) contextView
				.findViewById(R.id.ec_total_inter);
		TextView ec_total_money = (TextView) contextView
				.findViewById(R.id.ec_total_money);

		item_name.setText(exchange.getComm_name());
		// The status text and the info line are produced by static helpers on ExchangePageAdapter.
		item_status.setText(ExchangePageAdapter.getStatusText(exchange
				.getStatus()));
		ImageLoaderUtil.loadNoBaseUrl(getActivity(), exchange.getCommimg(),
				item_logo);
		item_info.setText(ExchangePageAdapter.getInfo(exchange));
		item_inter.setText(exchange.getOut_integral() + "积分");
		// The stored order date loses its time part and keeps only year, month and day.
		item_etime.setText("兑换时间: "
				+ FormatParseUtils.dateStr2Format(exchange.getOrder_date(),
						"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		item_enum.setText("x" + exchange.getOrder_number());
		// The empty-string prefix makes setText receive text, not an int, which setText would look
		// up as a string resource id.
		ec_total_num.setText("" + exchange.getOrder_number());
		ec_total_inter.setText("" + exchange.getOrder_integral());
		// The total money is the product of quantity and unit price; for example, 2 items at price
		// 15 show 30.
		ec_total_money.setText(""
				+ (exchange.getOrder_number() * exchange.getPrice()));

		reason = (TextView) contextView.findViewById(R.id.reason);
		submit = (LinearLayout) contextView.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		return contextView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Trimming first means a reason of only whitespace is rejected with a toast and no
			// request is sent.
			String r = reason.getText().toString().trim();
			if (TextUtils.isEmpty(r)) {
				ToastUtils.show(getActivity(), "请输入换货原因");
			} else {
				// Each submission builds its own client carrying the current
				// MRWApplication.auth_code and the device id.
				AsyncHttpClient client = AsyncHttpClientUtil
						.createAsyncHttpClient(MRWApplication.auth_code,
								AndroidIdUtils.getDeviceId(getActivity()));
				RequestParams params = new RequestParams();
				// Status 2 marks a swap; ApplyBackFragment uses the same URL with status 1 for a
				// return.
				params.put("status", 2);
				params.put("remark", r);
				params.put("id", exchange.getId());
				client.post(ServerUrls.MEMBER_INTEGRAL_EXCHANGE_TUIHUOSUBINTER,
						params, new AutoDialogAsyncHttpResponseHandler(
								getActivity(), "申请换货提交中...") {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								// The callback can run after the fragment is detached, when
								// getActivity() returns null, so the reply is ignored then.
								if (ApplySwapFragment.this.getActivity() == null) { return; }
								// Gson needs the TypeToken subclass to see the generic type
								// ApiMessage<Object> at runtime.
								ApiMessage<Object> message = GsonUtil
										.fromJson(
												content,
												new TypeToken<ApiMessage<Object>>() {
												});
								if (ApiMessage.checkStatusOk(ApplySwapFragment.this.getActivity(),
										message, false)) {
									// A successful swap sets this static flag on
									// ExchangeDetailFragment to 1 and then finishes the activity.
									ExchangeDetailFragment.EXECUTE_APPLY_SWAP = 1;
									ApplySwapFragment.this.getActivity().finish();
								} else {
									// Only onSuccess is overridden here, so network failures fall
									// to the handler's own callbacks; this branch handles replies
									// whose status check fails.
									ToastUtils.show(ApplySwapFragment.this.getActivity(), message,
											"换货申请失败");
								}
							}

						});
			}
			break;

		default:
			break;
		}
	}
}
