/*
 * Shows one fund, loaded by the id the hosting activity's intent carries, and routes the user on
 * from it. load() fetches the fund and fills the name, code and type views, or closes the activity
 * when the server answers NODATA. The fund it stores is what the invest path and the rl_num tap
 * hand to the next page. invest() needs a logged-in member, asks the server whether this fund may
 * be bought, and either opens the purchase page or offers to complete the missing step. A
 * draggable image opens the risk appraisal when it is tapped without moving.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.FundProduct;
import com.mobile.rlcf.models.InvestmentResp;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

public class FundItemFragment extends NetworkTipFragment implements View.OnClickListener, View.OnLongClickListener {
	private LinearLayout invest;
	/**
	 * Read from the "FragmentDataId" extra, 0 when absent, and put into both the detail URL and
	 * the purchase-check URL.
	 */
	private int fundId;
	/**
	 * Set only by a successful load(); stays null until then or when the server sent no data.
	 */
	private FundProduct fund;
	private boolean isFirst;
	private LoadingDialog loadingDialog;
	private TextView tv_fundName;
	private TextView tv_fundType;
	private TextView tv_fundCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView=inflater.inflate(R.layout.layout_funditem_fragment, container, false);
		
		// The id comes from the activity's intent, not from fragment arguments, so the opening
		// page must put it there.
		fundId = getActivity().getIntent().getIntExtra("FragmentDataId", 0);
		if (fundId > 0) {
		}
		ImageView appraisal = (ImageView)contextView.findViewById(R.id.appraisal);
		// The image gets a touch listener instead of a click listener so it can be dragged; taps
		// are detected inside MyOnTouchListener.
		appraisal.setOnTouchListener(new MyOnTouchListener(appraisal));
		invest = (LinearLayout) contextView.findViewById(R.id.invest);
		invest.setOnClickListener(this);
		load();
		
		// The response handler started by load() fills these views; it runs on a later main-thread
		// turn, after they are assigned here.
		tv_fundName = (TextView) contextView.findViewById(R.id.tv_fundName);
		tv_fundType = (TextView) contextView.findViewById(R.id.tv_fundType);
		tv_fundCode = (TextView) contextView.findViewById(R.id.tv_fundCode);
		return contextView;
	}

	public void load() {
		// Each request builds its own client carrying the global auth code and this device's id.
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.get(String.format(ServerUrls.FUNDITEM, fundId), new BaseAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (isFirst) {
					isFirst = false;
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				if (!TextUtils.isEmpty(content)) {
					Log.d("content", content);
					ApiMessage<FundProduct> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<FundProduct>>() {
					});
					// Any status other than "NODATA" is taken as a fund to show, and the name,
					// code and type come from the nested fund object.
					if (!message.getStatus().equals("NODATA")) {
						fund = message.getData();
						fund.setType(2);
						tv_fundName.setText(fund.getFund().getFundnameabbr());
						tv_fundCode.setText(fund.getFund().getFundcode());
						tv_fundType.setText(fund.getFund().getFundtypename());
					} else {
						// A fund the server no longer has closes the whole detail page.
						getActivity().finish();
					}
				}
			}
		});

	}


	@Override
	public void onClick(View v) {
		// Built before the switch but used only by the appraisal and rl_num cases; the invest case
		// builds its own intents.
		Intent intent = new Intent(getActivity(), PageActivity.class);
		switch (v.getId()) {
		case R.id.invest: // 立即出借
			invest();
			break;
		case R.id.appraisal://风险评估
			if(!MRWApplication.logined) {
				ToastUtils.show(getActivity(), "该操作需要登陆验证");
				intent.putExtra("FragmentName", "LoginFragment");
				intent.putExtra("FragmentTitle", "会员中心");
				// Login opens for a result under LOGIN_CODE and slides in from the bottom, while
				// content pages slide in from the right.
				startActivityForResult(intent, Constants.LOGIN_CODE);
				getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			} else {
				intent.putExtra("FragmentName", "AppraisalFragment");
				intent.putExtra("FragmentTitle", "评估问卷");
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}
			break;
		case R.id.rl_num:
			// Nothing opens until load() has succeeded, because the detail page is given the
			// loaded fund itself.
			if (fund != null) {
				intent.putExtra("FragmentName", "ItemDetailFragment");
				intent.putExtra("FragmentTitle", "现金宝详情");
				intent.putExtra("FragmentData", fund);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}
			break;
		}
	}

	private void invest() {
		// Captured before the request so the logged-out branch works with one activity reference
		// throughout.
		final FragmentActivity context = getActivity();

		// All three must hold: a member object, the logged-in flag and a non-empty auth code;
		// otherwise the user is sent to log in.
		if (MRWApplication.member != null && MRWApplication.logined && !TextUtils.isEmpty(MRWApplication.auth_code)) {
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));
			client.get(String.format(ServerUrls.MEMBER_INVESTMENT_$, fundId),
					new WithLoadingAsyncHttpResponseHandler(getActivity()) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String content) {
							Log.d("content", "产品购买返回：" + content);
							ApiMessage<InvestmentResp> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<InvestmentResp>>() {
							});
							// Only an OK status opens the purchase page, passing the fund loaded
							// earlier under the "fund" extra.
							if (message != null && ApiMessage.MessageStatus.OK.toString().equals(message.getStatus())) {
								Intent intent = new Intent(getActivity(), PageActivity.class);
								intent.putExtra("FragmentName", "FundInvestFragment");
								intent.putExtra("FragmentTitle", "投资购买");
								intent.putExtra("fund", fund);
								startActivity(intent);
								getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

							} else if (message != null && ApiMessage.MessageStatus.FAILURE.toString().equals(message.getStatus())) {
								InvestmentResp resp = message.getData();
								// "01": no risk appraisal yet, so confirming opens the
								// questionnaire.
								if ("01".equals(resp.getCode())) {
									final SettingDialog dialog = new SettingDialog(getActivity(), "未进行风险等级评估，是否进行风险等级评估？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "AppraisalFragment");
											intent.putExtra("FragmentTitle", "评估问卷");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								} else if ("02".equals(resp.getCode())) {
									final SettingDialog dialog = new SettingDialog(getActivity(), "未绑定银行卡，是否进行银行卡绑定？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "BindCardFragment");
											intent.putExtra("FragmentTitle", "绑定银行卡");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								} else if ("03".equals(resp.getCode())) {
									final SettingDialog dialog = new SettingDialog(getActivity(), "未设置交易密码，是否进行交易密码设置？", "取消", "确定");
									dialog.setCallback(new SettingDialog.Callback() {
										@Override
										public void cancel() {
											dialog.dismiss();
										}

										@Override
										public void confirm() {
											dialog.dismiss();
											Intent intent = new Intent(getActivity(), PageActivity.class);
											intent.putExtra("FragmentName", "SetTransPassFragment");
											intent.putExtra("FragmentTitle", "设置交易密码");
											startActivity(intent);
											getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
										}
									});
									dialog.show();
								}

							} else {
								// Any other status, or a reply that would not parse, shows the
								// server's message or a fixed fallback text.
								ToastUtils.show(getActivity(), message != null && message.getMessage() != null ? message.getMessage()
										: "操作失败");
							}
						}

					});
		} else {
			ToastUtils.show(context, R.string.check_is_login);
			Intent intent = new Intent(context, PageActivity.class);
			intent.putExtra("FragmentName", "LoginFragment");
			intent.putExtra("FragmentTitle", "会员登陆");
			startActivityForResult(intent, Constants.LOGIN_CODE);
			context.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}

	/**
	 * Same login check and routing as the appraisal case in onClick, called when the draggable
	 * image is tapped.
	 */
	public void appraisal() {
		Intent intent = new Intent(getActivity(), PageActivity.class);
		if(!MRWApplication.logined) {
			ToastUtils.show(getActivity(), "该操作需要登陆验证");
			intent.putExtra("FragmentName", "LoginFragment");
			intent.putExtra("FragmentTitle", "会员中心");
			startActivityForResult(intent, Constants.LOGIN_CODE);
			getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
		} else {
			intent.putExtra("FragmentName", "AppraisalFragment");
			intent.putExtra("FragmentTitle", "评估问卷");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
	}
	
	/**
	 * Drags the appraisal image with the finger and treats a release at the exact press point as a
	 * tap.
	 */
	class MyOnTouchListener implements View.OnTouchListener{
		ImageView appraisal;
		/**
		 * Last finger position that was applied to the view; each move is measured from here.
		 */
		int startX ;
		int startY ;
		/**
		 * Where the press began, compared with the release point to tell a tap from a drag.
		 */
		int oldX;
		int oldY;

		MyOnTouchListener(ImageView appraisal){
			this.appraisal = appraisal;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldX = (int) event.getRawX();
				oldY = (int) event.getRawY();
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int newX = (int) event.getRawX();
				int newY = (int) event.getRawY();
				// Only the movement since the last applied point is added, so the view follows the
				// finger without jumping back to where the press began.
				int dx = newX - startX;
				int dy = newY - startY;
				int l = appraisal.getLeft();
				int r = appraisal.getRight();
				int t = appraisal.getTop();
				int b = appraisal.getBottom();
				int newt = t + dy;
				int newb = b + dy;
				int newl = l + dx;
				int newr = r + dx;
				// A move that would push any edge past 0 or the screen size is dropped without
				// updating startX/startY. Example: left edge at 10 and the finger moves 30 pixels
				// left gives newl = -20, so the view stays put, and the next move is again
				// measured from the last accepted point.
				if (newl < 0 || newt < 0 || newr > MRWApplication.getScreenWidth(getActivity()) || newb > MRWApplication.getScreenHeight(getActivity())) {
					break;
				}
				appraisal.layout(newl, newt, newr, newb);
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				int currentX = (int) event.getRawX();
				int currentY = (int) event.getRawY();
				// The match is exact in raw pixels, so a press that drifts even one pixel counts
				// as a drag and does not open the appraisal.
				if(currentX == oldX && currentY == oldY)
					appraisal();
				break;
			}
			// Every event is consumed, so the image receives the whole gesture and nothing beneath
			// it reacts.
			return true;
		}
		
	}
}
