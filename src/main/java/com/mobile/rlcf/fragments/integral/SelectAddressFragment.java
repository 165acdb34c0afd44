/*
 * Lets the user pick a receiving address for an integral exchange and hands it back to the calling
 * activity. On view creation it reads the Exchange and an append flag from the activity's intent,
 * then fetches the saved addresses into the list. A tapped row, or a ReceivingAddress passed to
 * setValue, goes to receivingAddress. With the flag set to "true", that method first posts the
 * address against the exchange id and returns it only on an OK reply; otherwise it returns it at
 * once. Returning sets the result under Constants.SELECT_ADDRESS_INFO, finishes the activity and
 * sets ExchangeDetailFragment.EXECUTE_APPEND_ADDRESS to 1, while the set_address row opens
 * SetAddressFragment in PageActivity for a result.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.SelectAddressAdapter;
import com.mobile.rlcf.models.Exchange;
import com.mobile.rlcf.models.ReceivingAddress;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 积分兑换选择收货地址
 * 
 */
public class SelectAddressFragment extends NetworkTipFragment implements View.OnClickListener, SetValueable {
	/**
	 * Compared as TRUE.equals(append_address), so a missing APPEND_ADDRESS extra (null) takes the
	 * direct-return path instead of throwing.
	 */
	public static final String TRUE = "true";
	ListView address_list;
	/**
	 * Set only by a successful loadData; the adapter is built over this same list, so a row
	 * position indexes it directly.
	 */
	List<ReceivingAddress> addresses;
	private Exchange exchange;
	private String append_address;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// exchange is read only in the append path, where its id names the exchange the address is
		// posted to.
		exchange = (Exchange) getActivity().getIntent().getSerializableExtra("FragmentData");
		append_address = getActivity().getIntent().getStringExtra("APPEND_ADDRESS");
		View contextView = inflater.inflate(R.layout.layout_selectaddress_fragment, container, false);
		RelativeLayout set_address = (RelativeLayout) contextView.findViewById(R.id.set_address);
		address_list = (ListView) contextView.findViewById(R.id.address_list);

		set_address.setOnClickListener(this);
		address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReceivingAddress address = addresses.get(position);
				receivingAddress(address);
			}
		});
		loadData();
		return contextView;
	}

	private void receivingAddress(final ReceivingAddress address) {
		if (TRUE.equals(append_address)) {// 追加地址
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
			RequestParams params = new RequestParams();
			params.put("id", exchange.getId());
			params.add("exchange.receiving_add", address.getReceiving_add());
			params.add("exchange.receiving_member", address.getReceiving_member());
			params.add("exchange.receiving_tel", address.getReceiving_tel());
			// The remark is always posted empty.
			params.add("exchange.receiving_remark", "");
			client.post(ServerUrls.INTEGRAL_EXCHANGE_DELIVERADDINTER, params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在添加送货信息...") {
				public void onSuccess(int statusCode, Header[] headers, String content) {
					// The reply can arrive after the fragment has left its activity; returning
					// here skips both the result and the finish.
					if (getActivity() == null) { return; }
					ApiMessage<Object> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Object>>() {
					});
					if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
						Intent mIntent = new Intent();
						mIntent.putExtra("CurrentSelectAddressInfo", address);
						getActivity().setResult(Constants.SELECT_ADDRESS_INFO, mIntent);
						getActivity().finish();
						ExchangeDetailFragment.EXECUTE_APPEND_ADDRESS = 1;
					} else {
						// On a non-OK reply the activity stays open and nothing is returned, so
						// the user can pick again.
						ToastUtils.show(getActivity(), message, "添加送货信息失败");
					}
				}
			});
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("CurrentSelectAddressInfo", address);
			getActivity().setResult(Constants.SELECT_ADDRESS_INFO, mIntent);
			getActivity().finish();
			ExchangeDetailFragment.EXECUTE_APPEND_ADDRESS = 1;
		}
	}

	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.get(ServerUrls.INTEGRAL_EXCHANGE_GETADDRESSINTER, new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {
			public void onSuccess(int statusCode, Header[] headers, String content) {
				ApiMessage<List<ReceivingAddress>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<ReceivingAddress>>>() {
				});
				if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
					addresses = message.getData();
					// With no addresses only the list is hidden; the set_address row is left
					// working, so the user can add one.
					if (addresses == null || addresses.isEmpty()) {
						address_list.setVisibility(View.GONE);
					} else {
						SelectAddressAdapter<ReceivingAddress> adapter = new SelectAddressAdapter<ReceivingAddress>(getActivity(), addresses, 0);
						address_list.setAdapter(adapter);
					}
				} else {
					address_list.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_address:// 设置收货地址
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "SetAddressFragment");
			intent.putExtra("FragmentTitle", "设置收货地址");
			// Started through the activity, so the SET_ADDRESS_INFO result reaches the host
			// activity's onActivityResult, not this fragment's.
			getActivity().startActivityForResult(intent, Constants.SET_ADDRESS_INFO);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		}
	}

	@Override
	public void setValue(Object value) {
		// Any other value is ignored; a ReceivingAddress takes the same path as a tapped row,
		// including the append post when the flag is set.
		if (value instanceof ReceivingAddress) {
			receivingAddress((ReceivingAddress) value);
		}
	}
}
