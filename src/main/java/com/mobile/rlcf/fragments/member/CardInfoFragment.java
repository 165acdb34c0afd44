/*
 * Shows the details of one bank card and lets the user unbind it after confirming. The card comes
 * from the host activity's intent under "FragmentData" and fills the labels once in onCreateView.
 * Tapping the unbind control shows a confirm dialog. Confirming posts the card's electronic
 * account to the unbind endpoint; success shows a toast and finishes the activity, failure shows
 * "操作失败" and stays.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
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
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.AppHelper;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import org.apache.http.Header;

public class CardInfoFragment extends NetworkTipFragment implements
		View.OnClickListener {

	/**
	 * Set in onCreateView and read again in confirm(); its fields are used with no null check, so
	 * the intent must carry a Card.
	 */
	Card card;
	/**
	 * Built on the first tap and reused afterwards, so its callback is registered only once.
	 */
	SettingDialog settingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		card = (Card) this.getActivity().getIntent()
				.getSerializableExtra("FragmentData");

		View view = inflater.inflate(R.layout.layout_cardinfo_fragment, null);

		ImageView bank_icon = (ImageView) view.findViewById(R.id.bank_icon);
		TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
		TextView bank_no = (TextView) view.findViewById(R.id.bank_no);
		TextView bank_type = (TextView) view.findViewById(R.id.bank_type);
		TextView cardholder = (TextView) view.findViewById(R.id.cardholder);
		TextView electronic_account = (TextView) view
				.findViewById(R.id.electronic_account);
		TextView phone = (TextView) view.findViewById(R.id.phone);

		LinearLayout removeBind = (LinearLayout) view
				.findViewById(R.id.removeBind);

		removeBind.setOnClickListener(this);

		String bank_code = card.getBank_code();
		int bankIconID = AppHelper.getBankIconOrDefault(bank_code);

		ImageLoaderUtil.loadDrawable(getActivity(), bankIconID, bank_icon);
		bank_name.setText(card.getName());
		// Both the tail label and the masked account line come from the electronic account, with 4
		// as the digit count passed to StrUtils.
		bank_no.setText("尾号" + StrUtils.getSuffix(card.getElectronic_account(), 4));
		bank_type.setText(card.getCard_type());
		cardholder.setText(card.getCardholder());
		electronic_account.setText(StrUtils.keepPrefixAndSuffix(
				card.getElectronic_account(), 4));
		phone.setText(card.getPhone());

		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.removeBind:
			if (settingDialog == null) {
				settingDialog = new SettingDialog(getActivity(),
						"确认解除绑定银行卡吗？", "取消", "确定");
				settingDialog.setCallback(new SettingDialog.Callback() {

					@Override
					public void cancel() {
						if (settingDialog.isShowing()) {
							settingDialog.dismiss();
						}
					}

					@Override
					public void confirm() {

						AsyncHttpClient client = AsyncHttpClientUtil
								.createAsyncHttpClient(
										MRWApplication.auth_code,
										AndroidIdUtils
												.getDeviceId(getActivity()));
						RequestParams params = new RequestParams();
						// The electronic account is the only parameter the server gets to identify
						// the card.
						params.put("electronic_account", card.getElectronic_account()); //电子账号
						client.post(ServerUrls.MEMBER_ACCOUNT_UNBINDCARD,
								params,
								new AutoDialogAsyncHttpResponseHandler(
										getActivity(), "正在提交数据...", true) {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String content) {
										ApiMessage<String> msg = GsonUtil
												.fromJson(
														content,
														new TypeToken<ApiMessage<String>>() {
														});
										// Any status other than OK falls to the generic failure
										// toast, and the page stays open.
										if (ApiMessage.checkStatusOk(
												getActivity(), msg, false)) {
											ToastUtils.show(getActivity(),
													"完成解除绑定");
											// Finishing the activity closes the details page after
											// unbinding.
											getActivity().finish();
										} else {
											ToastUtils.show(getActivity(),
													"操作失败");
										}
									}

								});
					}
				});
			}

			settingDialog.show();
			break;
		}
	}

}
