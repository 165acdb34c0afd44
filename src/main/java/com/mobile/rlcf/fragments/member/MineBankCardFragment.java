/*
 * Shows the member's bound bank card and lets the user unbind it or go to the bind page.
 * onCreateView wires the views and click handlers, then calls loadData, which requests the
 * member's cards. It fills the card fields from the first card returned, or switches to the
 * no-card layout when there is none. loadData also stores that first card in the card field.
 * removeOldBank depends on that field: it asks for confirmation and posts the card's electronic
 * account to the unbind endpoint. When the unbind succeeds, it flips the same two layouts that
 * loadData uses.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.Account;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的银行卡页面
 * 
 */
public class MineBankCardFragment extends NetworkTipFragment implements
		View.OnClickListener {
	/**
	 * Two alternative layouts; a load that finds no card and a successful unbind both hide
	 * has_card and show no_has_card.
	 */
	LinearLayout has_card, no_has_card;
	ImageView bank_icon;
	TextView bank_name, bank_no, bank_type, cardholder, electronic_account,
			phone;
	/**
	 * Holds the first card from the last successful load. The unbind confirm reads its electronic
	 * account, so unbinding does nothing until loadData has set it.
	 */
	Card card;
	/**
	 * Built on the first unbind tap and reused on later taps, so its callback is registered only
	 * once.
	 */
	SettingDialog settingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_minebankcard_fragment,
				null);

		bank_icon = (ImageView) view.findViewById(R.id.bank_icon);
		bank_name = (TextView) view.findViewById(R.id.bank_name);
		bank_no = (TextView) view.findViewById(R.id.bank_no);
		bank_type = (TextView) view.findViewById(R.id.bank_type);

		cardholder = (TextView) view.findViewById(R.id.cardholder);
		electronic_account = (TextView) view
				.findViewById(R.id.electronic_account);
		phone = (TextView) view.findViewById(R.id.phone);

		has_card = (LinearLayout) view.findViewById(R.id.has_card);
		no_has_card = (LinearLayout) view.findViewById(R.id.no_has_card);

		LinearLayout removeBind = (LinearLayout) view
				.findViewById(R.id.removeBind);
		LinearLayout nowBind = (LinearLayout) view.findViewById(R.id.nowBind);
		removeBind.setOnClickListener(this);
		nowBind.setOnClickListener(this);

		// The cards are requested once each time the view is created; this screen does not reload
		// on resume.
		loadData();

		return view;
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER_ACCOUNT_CARDS,
				new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中...") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {

						if (!TextUtils.isEmpty(content)) {
							Log.d("content", "会员绑定的银行卡：" + content);
							ApiMessage<Account> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<Account>>() {
											});
							// When the parsed message is null nothing is shown at all; only an
							// empty body reaches the 操作失败 toast below.
							if (message != null) {
								if (ApiMessage.MessageStatus.OK.toString().equals(
										message.getStatus())) {
									List<Card> cardList = message.getData().getCards();
									// Only the first card is shown and kept, so with two cards
									// returned the second is ignored. An OK reply with a null or
									// empty card list is handled the same way as NODATA.
									if (cardList != null && cardList.size() > 0) {
										card = cardList.get(0);
										String bank_code = card.getBank_code();
										int bankIcon = AppHelper
												.getBankIconOrDefault(bank_code);
										ImageLoaderUtil.loadDrawable(
												getActivity(), bankIcon,
												bank_icon);

										bank_name
												.setText(card.getName());
										// Both number fields come from the electronic account
										// rather than a separate card number, each through a
										// StrUtils helper given a length of 4.
										bank_no.setText("尾号"
												+ StrUtils.getSuffix(
														card.getElectronic_account(),
														4));
										bank_type.setText(card.getCard_type());

										cardholder.setText(card
												.getCardholder());
										electronic_account
												.setText(StrUtils
														.keepPrefixAndSuffix(
																card.getElectronic_account(),
																4));
										phone.setText(card.getPhone());
									} else {
										has_card.setVisibility(View.GONE);
										no_has_card.setVisibility(View.VISIBLE);
									}
								} else if (ApiMessage.MessageStatus.NODATA.toString()
										.equals(message.getStatus())) {
									// 没有绑定银行卡
									has_card.setVisibility(View.GONE);
									no_has_card.setVisibility(View.VISIBLE);
								} else {
									// Any status other than OK or NODATA toasts the server's
									// message, or 获取数据失败 when that message is empty.
									Toast.makeText(
											getActivity(),
											!TextUtils.isEmpty(message
													.getMessage()) ? message
													.getMessage() : "获取数据失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(getActivity(), "操作失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 解除绑定银行卡
	 */
	private void removeOldBank() {
		// This also ignores taps made while the first load is still running.
		if (card == null) {
			return;
		}
		if (settingDialog == null) {
			settingDialog = new SettingDialog(getActivity(), "确认解除绑定银行卡吗？",
					"取消", "确定");
			settingDialog.setCallback(new SettingDialog.Callback() {

				@Override
				public void confirm() {
					// The account is read from card when confirm runs, not when the dialog was
					// built, so a reload between taps sends the newer card.
					AsyncHttpClient client = AsyncHttpClientUtil
							.createAsyncHttpClient(
									MRWApplication.auth_code, AndroidIdUtils
											.getDeviceId(getActivity()));
					RequestParams params = new RequestParams();
					params.put("electronic_account",
							card.getElectronic_account());
					client.post(
							ServerUrls.MEMBER_ACCOUNT_UNBINDCARD,
							params,
							new AutoDialogAsyncHttpResponseHandler(
									getActivity(), "正在提交数据...", true) {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String content) {
									ApiMessage<String> message = GsonUtil
											.fromJson(
													content,
													new TypeToken<ApiMessage<String>>() {
													});
									// On success the view switches to the no-card layout, as a
									// NODATA load would, while the card field keeps its old value.
									if (ApiMessage.checkStatusOk(
											getActivity(), message, false)) {
										ToastUtils.show(getActivity(), "完成解除绑定");
										has_card.setVisibility(View.GONE);
										no_has_card
												.setVisibility(View.VISIBLE);
									} else {
										ToastUtils.show(getActivity(), "操作失败");
									}
								}
							});
				}

				@Override
				public void cancel() {
					// Cancel only dismisses; the dialog object stays in settingDialog for the next
					// tap.
					if (settingDialog.isShowing()) {
						settingDialog.dismiss();
					}
				}
			});
		}
		settingDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.removeBind:
			removeOldBank();
			break;
		case R.id.nowBind:/* 立即绑定 */
			// Opens the bind page through PageActivity, passing the fragment name and title as
			// extras.
			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "BindCardFragment");
			intent.putExtra("FragmentTitle", "绑定银行卡");
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		}
	}
}
