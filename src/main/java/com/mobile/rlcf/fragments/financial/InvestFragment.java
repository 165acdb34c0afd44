/*
 * Collects an amount and a payment card for a product and runs the purchase as a chain of HTTP
 * calls. An ordinary buy first posts a pre-buy check. A transfer buy, marked by the intent extra
 * FROM_FRAGMENT equalling F_NAME, skips that check. investBuy then asks for the trade password and
 * verifies its MD5 with the server before posting the buy request. Depending on the returned
 * channel, it either opens JSBuyResultFragment for JSBANK or posts a further LZBUY payment and
 * opens BuyResultFragment. The dialog field is shared by all the nested callbacks.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.DigestUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.AccountPasswordDialog;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.models.Confirm;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class InvestFragment extends NetworkTipFragment implements
		View.OnClickListener, SetValueable {

	private EditText amount;
	private EditText card;

	/**
	 * Stays null until setValue runs; invest refuses to continue while it is null, so the buy
	 * requests can read its id.
	 */
	private Card currentCard;

	private LinearLayout invest;
	private Product product;
	private TextView re_to_read_p;
	/**
	 * Created lazily in the first password-check onStart and then reused; the failure and finish
	 * paths dismiss it only when it is showing.
	 */
	private SettableLoadingDialog dialog;
	private String from_fragment;
	/**
	 * Marker compared with the FROM_FRAGMENT extra to switch between transfer mode and ordinary
	 * buying.
	 */
	String F_NAME = "TransferProductFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Intent intent = getActivity().getIntent();
		// The product extra must be present, because it is dereferenced below in both branches.
		product = (Product) intent.getSerializableExtra("product");
		from_fragment = intent.getStringExtra("FROM_FRAGMENT");
		View contentView = inflater.inflate(R.layout.layout_invest_fragment,
				null);
		// 金额
		amount = (EditText) contentView.findViewById(R.id.amount);
		// 选择银行卡
		card = (EditText) contentView.findViewById(R.id.card);
		card.setOnClickListener(this);
		// 投资按钮
		invest = (LinearLayout) contentView.findViewById(R.id.invest);
		// 再阅读投资协议的文本
		re_to_read_p = (TextView) contentView.findViewById(R.id.re_to_read_p);
		re_to_read_p.setOnClickListener(this);
		invest.setOnClickListener(this);
		//如果是转让的实现
		if (F_NAME.equals(from_fragment)) {
			amount.setText(product.getPrice()+"");
			amount.setEnabled(false);
			LinearLayout ll_tip=(LinearLayout) contentView.findViewById(R.id.ll_tip);
			ll_tip.setVisibility(View.GONE);
		}else {
			
			TextView start_money = (TextView) contentView
					.findViewById(R.id.start_money);
			TextView add_money = (TextView) contentView
					.findViewById(R.id.add_money);
			start_money.setText(product.getMin_invest_amount() + "");
			add_money.setText(product.getIncrease_amount() + "");
		}
		
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// Built before the switch but used only by the card and agreement cases.
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		case R.id.invest:
			invest();
			break;
		case R.id.card:
			intent.putExtra("FragmentName", "SelectCardFragment");
			intent.putExtra("FragmentTitle", "选择支付渠道");
			// Passes the currently chosen card so the selection screen receives it; it is null on
			// first use.
			intent.putExtra("CurrentSelectedCard", currentCard);
			getActivity().startActivityForResult(intent, Constants.SELECT_CARD);
			break;
		case R.id.re_to_read_p:
			intent.putExtra("FragmentName", "BuyAgreementFragment");
			intent.putExtra("FragmentTitle", "购买协议清单");
			intent.putExtra("FragmentData", product);
			// The "type" extra tells the agreement list whether it is showing a transfer or an
			// ordinary buy.
			if (F_NAME.equals(from_fragment)) {
				intent.putExtra("type", "transfer");
			}else {
				intent.putExtra("type", "buy");
			}
			getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the password dialog; everything else happens in yes(). The buy request is sent only
	 * after the server confirms the password, and the dialog's cancel path does nothing.
	 */
	private void investBuy(final String amount_value) {
		AccountPasswordDialog accountPasswordDialog = new AccountPasswordDialog(
				getActivity());
		accountPasswordDialog.setCallback(new AccountPasswordDialog.Callback() {
			@Override
			public void yes(String password) {
				// Every request builds its own client carrying the app's auth code and this
				// device's id.
				AsyncHttpClient c = AsyncHttpClientUtil.createAsyncHttpClient(
						MRWApplication.auth_code,
						AndroidIdUtils.getDeviceId(getActivity()));
				RequestParams pp = new RequestParams();
				// Only the MD5 hex digest of the entered password is sent.
				pp.put("password", DigestUtils.md5Hex(password));
				c.post(ServerUrls.MEMBER_ACCOUNT_CHECKPASSWORD,
						pp, new BaseAsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								// 显示进度
								super.onStart();
								if (dialog == null) {
									dialog = new SettableLoadingDialog(
											getActivity(), "数据提交中...", true);
								}
								dialog.show();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String content) {
								super.onFailure(statusCode, headers, content);
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								ToastUtils.show(getActivity(), "交易失败");
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String content) {
								ApiMessage<String> message = GsonUtil
										.fromJson(
												content,
												new TypeToken<ApiMessage<String>>() {
												});
								// A null message also falls through to the else branch, which then
								// shows the default password-failure text.
								if (message != null
										&& message.getStatus().equals(
												ApiMessage.MessageStatus.OK
														.toString())) {

									AsyncHttpClient c = AsyncHttpClientUtil
											.createAsyncHttpClient(
													MRWApplication.auth_code,
													AndroidIdUtils
															.getDeviceId(getActivity()));
									RequestParams p = new RequestParams();
									p.put("pid", product.getId());
									p.put("amount", amount_value);
									p.put("pay_bind", currentCard.getId());
									String url = ServerUrls.MEMBER_INVESTMENT_BUY;
									// In transfer mode the URL switches to the transfer endpoint,
									// and the parameters are rebuilt with the same three values.
									if (F_NAME.equals(from_fragment)) {
										url=ServerUrls.TRANSFER_PRODUCT_BUY;
										p = new RequestParams();
										p.put("pid", product.getId());
										p.put("amount", amount_value);
										p.put("pay_bind", currentCard.getId());
									}
									c.post(
											url,
											p,
											new BaseAsyncHttpResponseHandler() {

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														String content) {
													Log.d("content","购买确认："+ content);
													ApiMessage<Object> message = GsonUtil
															.fromJson(
																	content,
																	new TypeToken<ApiMessage<Object>>() {
																	});
													if (message != null
															&& message
																	.getStatus()
																	.equals(ApiMessage.MessageStatus.OK
																			.toString())) {
														// The same response is parsed a second time as a
														// Confirm so its order and payment channel can be
														// read.
														ApiMessage<Confirm> confirm_message = GsonUtil
																.fromJson(
																		content,
																		new TypeToken<ApiMessage<Confirm>>() {
																		});
														Intent intent = new Intent(
																getActivity(),
																PageActivity.class);
														intent.putExtra(
																"FragmentTitle",
																"投资成功");
														intent.putExtra(
																"FragmentData",
																product);
														intent.putExtra(
																"order",
																confirm_message
																		.getData().getOrder());
														intent.putExtra(
																"CurrentSelectedCard",
																currentCard);
														// A JSBANK channel hands payment to the web cashier
														// screen, which reads the order from "payorder"; any
														// other channel pays directly through LZBUY below.
														if ("JSBANK"
																.equals(confirm_message
																		.getData()
																		.getChannel())) {
															intent.putExtra(
																	"FragmentName",
																	"JSBuyResultFragment");
															intent.putExtra(
																	"payorder",
																	confirm_message
																			.getData()
																			.getOrder());
															getActivity()
																	.startActivityForResult(
																			intent,
																			1);
															// After starting the result screen, the CLOSE
															// broadcast goes to whatever receivers listen for
															// that action.
															Intent i = new Intent();
															i.setAction("com.mobile.mrwapp.action.CLOSE");
															getActivity()
																	.sendBroadcast(
																			i);
														} else {
															AsyncHttpClient c = AsyncHttpClientUtil
																	.createAsyncHttpClient(
																			MRWApplication.auth_code,
																			AndroidIdUtils
																					.getDeviceId(getActivity()));
															// LZBUY takes the trade number of the order just
															// created plus the chosen card's id.
															RequestParams pp = new RequestParams();
															pp.put("order",
																	confirm_message
																			.getData()
																			.getOrder()
																			.getTrade_no());
															pp.put("paybind",
																	currentCard
																			.getId());
															
															c.post(
																	ServerUrls.LZBUY,
																	pp,
																	new BaseAsyncHttpResponseHandler() {

																		@Override
																		public void onSuccess(
																				int statusCode,
																				Header[] headers,
																				String content) {

																			ApiMessage<Object> message = GsonUtil
																					.fromJson(
																							content,
																							new TypeToken<ApiMessage<Object>>() {
																							});
																			Log.d("content",
																					content);
																			if (message != null
																					&& message
																							.getStatus()
																							.equals(ApiMessage.MessageStatus.OK
																									.toString())) {
																				ApiMessage<Confirm> confirm_message = GsonUtil
																						.fromJson(
																								content,
																								new TypeToken<ApiMessage<Confirm>>() {
																								});
																				Intent intent = new Intent(
																						getActivity(),
																						PageActivity.class);
																				intent.putExtra(
																						"FragmentTitle",
																						"投资成功");
																				intent.putExtra(
																						"FragmentData",
																						product);
																				intent.putExtra(
																						"order",
																						confirm_message
																								.getData().getOrder());
																				intent.putExtra(
																						"CurrentSelectedCard",
																						currentCard);
																				intent.putExtra(
																						"FragmentName",
																						"BuyResultFragment");
																				getActivity()
																						.startActivityForResult(
																								intent,
																								1);
																				Intent i = new Intent();
																				i.setAction("com.mobile.mrwapp.action.CLOSE");
																				getActivity()
																						.sendBroadcast(
																								i);

																			} else {
																				// Shows the server's message when a response was
																				// parsed, and a generic failure text when it was
																				// not.
																				ToastUtils
																						.show(getActivity(),
																								message != null ? message
																										.getMessage()
																										: "投资失败");
																			}

																		}

																		@Override
																		public void onFailure(
																				int statusCode,
																				Header[] headers,
																				String content) {
																			super.onFailure(
																					statusCode,
																					headers,
																					content);
																			if (dialog != null
																					&& dialog
																							.isShowing()) {
																				dialog.dismiss();
																			}
																			ToastUtils
																					.show(getActivity(),
																							"交易失败");

																		}
																	});
														}

													} else {
														ToastUtils
																.show(getActivity(),
																		message != null ? message
																				.getMessage()
																				: "投资失败");
													}

												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														String content) {
													ToastUtils.show(
															getActivity(),
															"交易失败");
													// Calls super.onFinish rather than super.onFailure,
													// then dismisses the dialog; onFinish below
													// dismisses it again only if it is still showing.
													super.onFinish();
													if (dialog != null
															&& dialog.isShowing()) {
														dialog.dismiss();
													}

												}

												@Override
												public void onFinish() {
													super.onFinish();
													if (dialog != null
															&& dialog.isShowing()) {
														dialog.dismiss();
													}

												}
											});

								} else {
									// The server's message replaces the default text only when it
									// is non-empty.
									String msg = "验证交易密码失败";
									if (message != null
											&& !TextUtils.isEmpty(message
													.getMessage())) {
										msg = message.getMessage();
									}
									ToastUtils.show(getActivity(), msg);
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}

							}
						});

			}

			@Override
			public void no() {

			}
		});
		accountPasswordDialog.show();
	}

	/**
	 * Posts the product id and amount for validation under an auto-dismissing progress dialog, and
	 * moves on to the password step only when checkStatusOk accepts the response.
	 */
	private void investmentPreBuy(final String amount_value) {
		AsyncHttpClient c = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		RequestParams p = new RequestParams();
		// The id is turned into a string with + "" because add takes string values.
		p.add("pid", product.getId() + "");
		p.add("amount", amount_value);
		c.post(ServerUrls.MEMBER_INVESTMENT_PRE_BUY,
				p, new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"投资验证中...") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						ApiMessage<String> message = GsonUtil.fromJson(content,
								new TypeToken<ApiMessage<String>>() {
								});
						if (ApiMessage.checkStatusOk(getActivity(), message)) {
							investBuy(amount_value);
						}
					}
				});
	}

	/**
	 * The trimmed amount is checked for emptiness first, then the card; only when both are present
	 * does the buy start.
	 */
	private void invest() {
		final String amount_value = amount.getText().toString().trim();
		if (TextUtils.isEmpty(amount_value)) {
			ToastUtils.show(getActivity(), R.string.check_msg_amount_not_null);
		} else if (currentCard == null) {
			ToastUtils.show(getActivity(),
					R.string.check_msg_bankcard_not_null);
		} else {
			if (F_NAME.equals(from_fragment)) {
				investBuy(amount_value);
			}else {
				investmentPreBuy(amount_value);
			}
			
		}
	}

	@Override
	public void setValue(Object value) {
		// The value must be a non-null Card, or the cast or getName fails. The label is the card
		// name followed by StrUtils.getSuffix of the electronic account with length 4, inside the
		// tail-number text.
		currentCard = (Card) value;
		card.setText(currentCard.getName() + "（尾号"
				+ StrUtils.getSuffix(currentCard.getElectronic_account(), 4)
				+ "）");
	}

}
