/*
 * Runs a points lottery on an eight-cell wheel: on view creation it fetches recent winners into a
 * scrolling ticker and fetches the prize list, and only when at least eight prizes arrive does it
 * bind the cells and let the draw button respond. A tap, after a server points check for logged-in
 * users, starts doLottery, which asks the server for a drawn index while a background thread steps
 * a highlight round the cells. The network callbacks and that thread share start, failed, index
 * and curIndex; the thread keeps spinning until start clears, then either resets the wheel or
 * slows down onto index. The thread changes views only through mHandler messages, and the last of
 * these opens a result dialog that sends guests to registration.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.ScrollTextView;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.dialogs.RedOneBtnSettingDialog;
import com.mobile.rlcf.models.Prize;
import com.mobile.rlcf.models.WinUser;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.List;

import org.apache.http.Header;

public class LotteryFragment extends NetworkTipFragment implements
		View.OnClickListener {

	/**
	 * Message codes for mHandler: step the highlight, clear the wheel after a failed draw, and
	 * land on the drawn cell.
	 */
	public static final int CHANGE_INDEX = 1;
	public static final int FAILED = 2;
	public static final int CHANGE_INDEX_FINISH = 3;
	private static final int RUN_BTN_DRAWABLE_ID = R.drawable.t_cj_btn;
	/**
	 * Per-cell views in wheel order, slot 0 to 7; the spin thread walks these indices modulo their
	 * length of 8.
	 */
	private FrameLayout[] fls = new FrameLayout[8];
	private TextView[] tvs = new TextView[8];
	private ImageView[] ivs = new ImageView[8];
	private ImageView iv_btn;
	private ScrollTextView scrollTextView;
	private List<Prize> prizes;

	/**
	 * Returns "1" for a logged-in user and "0" for a guest; the value is formatted into both the
	 * prize-list URL and the draw URL.
	 */
	public String getGiftType() {
		return MRWApplication.logined ? "1" : "0";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.layout_lottery_fragment,
				container, false);

		ImageView h_icon = (ImageView) contextView.findViewById(R.id.h_icon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h_icon.getLayoutParams();
		// Width and height both take the screen width, so the header image is a square spanning
		// the screen.
		lp.width = MRWApplication.getScreenWidth(getActivity());
		lp.height = MRWApplication.getScreenWidth(getActivity());
		ImageLoaderUtil.loadDrawable(getActivity(),
				R.drawable.lucky_draw_header_icn, h_icon);

		iv_btn = (ImageView) contextView.findViewById(R.id.iv_btn);

		ImageLoaderUtil.loadDrawable(getActivity(), RUN_BTN_DRAWABLE_ID,
				iv_btn);
		scrollTextView = (ScrollTextView) contextView
				.findViewById(R.id.winning_names);
		// Both requests start here; the prize request's callback is what later enables the draw
		// button.
		handlerWinningNames();
		loadPrize(contextView);
		return contextView;
	}

	private void loadPrize(final View contextView) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.get(String.format(ServerUrls.INTEGRAL_COMMODITY_GIFTCHANGEINTER_$, getGiftType()),
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"获取奖品信息...") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						ApiMessage<List<Prize>> message = GsonUtil.fromJson(
								content,
								new TypeToken<ApiMessage<List<Prize>>>() {
								});
						if (ApiMessage
								.checkStatusOk(getActivity(), message, false)) {
							// The contextView captured from onCreateView is passed on so the cells
							// can be looked up once the data exists.
							handlerPrize(contextView, message.getData());
						} else {
							ToastUtils
									.show(getActivity(), message, "获取奖品信息失败");
						}

					}

				});

	}

	private void handlerPrize(View contextView, List<Prize> prizes) {
		// With fewer than eight prizes the cells are never bound and the button gets no click
		// listener, so taps do nothing.
		if (prizes.size() < 8) {
			ToastUtils.show(getActivity(), "获取奖品信息失败");

		} else {
			this.prizes = prizes;
			fls[0] = (FrameLayout) contextView.findViewById(R.id.fl_1);
			fls[1] = (FrameLayout) contextView.findViewById(R.id.fl_2);
			fls[2] = (FrameLayout) contextView.findViewById(R.id.fl_3);
			fls[3] = (FrameLayout) contextView.findViewById(R.id.fl_4);
			fls[4] = (FrameLayout) contextView.findViewById(R.id.fl_5);
			fls[5] = (FrameLayout) contextView.findViewById(R.id.fl_6);
			fls[6] = (FrameLayout) contextView.findViewById(R.id.fl_7);
			fls[7] = (FrameLayout) contextView.findViewById(R.id.fl_8);

			ivs[0] = (ImageView) contextView.findViewById(R.id.iv_1);
			ivs[1] = (ImageView) contextView.findViewById(R.id.iv_2);
			ivs[2] = (ImageView) contextView.findViewById(R.id.iv_3);
			ivs[3] = (ImageView) contextView.findViewById(R.id.iv_4);
			ivs[4] = (ImageView) contextView.findViewById(R.id.iv_5);
			ivs[5] = (ImageView) contextView.findViewById(R.id.iv_6);
			ivs[6] = (ImageView) contextView.findViewById(R.id.iv_7);
			ivs[7] = (ImageView) contextView.findViewById(R.id.iv_8);

			tvs[0] = (TextView) contextView.findViewById(R.id.tv_1);
			tvs[1] = (TextView) contextView.findViewById(R.id.tv_2);
			tvs[2] = (TextView) contextView.findViewById(R.id.tv_3);
			tvs[3] = (TextView) contextView.findViewById(R.id.tv_4);
			tvs[4] = (TextView) contextView.findViewById(R.id.tv_5);
			tvs[5] = (TextView) contextView.findViewById(R.id.tv_6);
			tvs[6] = (TextView) contextView.findViewById(R.id.tv_7);
			tvs[7] = (TextView) contextView.findViewById(R.id.tv_8);

			// The listener is set only after prizes is stored, so submitPrize and the result
			// dialog can index into it.
			iv_btn.setOnClickListener(this);

			// Only the first eight prizes are used and only their photos are loaded; any extra
			// entries are ignored.
			for (int i = 0; i < 8; i++) {
				Prize prize = prizes.get(i);
				ImageLoaderUtil.loadNoBaseUrl(getActivity(),
						prize.getGift_photo(), ivs[i]);
			}
		}
	}

	private void handlerWinningNames() {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.get(ServerUrls.INTEGRAL_COMMODITY_INTEGERLIUSHUIINTER,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"获取中奖名单...") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// An empty body leaves the ticker unchanged; a failed status check also
						// leaves it as it is.
						if (!TextUtils.isEmpty(content)) {
							ApiMessage<List<WinUser>> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<WinUser>>>() {
											});
							if (ApiMessage.checkStatusOk(getActivity(),
									message, false)) {
								List<WinUser> winUsers = message.getData();
								if (null == winUsers || winUsers.isEmpty()) {
									scrollTextView.setVisibility(View.GONE);
								} else {
									String n = "";
									for (WinUser w : winUsers) {
										// Each winner becomes one line: member number, gift name
										// and the time cut from "yyyy-MM-dd HH:mm:ss" down to its
										// date part.
										String t = w.getMember_no()
												+ "   "
												+ w.getGift_name()
												+ "  "
												+ FormatParseUtils
														.dateStr2Format(
																w.getGet_time(),
																"yyyy-MM-dd HH:mm:ss",
																"yyyy-MM-dd")
												+ "\n";
										n += t;

									}
									scrollTextView.setScrollText(n);
								}
							}

						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_btn:

			if (MRWApplication.logined) {

				AsyncHttpClient client = AsyncHttpClientUtil
						.createAsyncHttpClient(MRWApplication.auth_code,
								AndroidIdUtils.getDeviceId(getActivity()));
				// The check URL is formatted with the fixed value 100; only a passing status lets
				// the spin begin.
				String url = String.format(
						ServerUrls.INTEGRAL_EXCHANGE_CHECKEXCHANGEINTEGRALISENOUGH, 100);
				client.get(url, new BaseAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// The response can arrive after the fragment has left its activity, in
						// which case nothing is shown and no draw starts.
						if (getActivity() == null) { return; }
						super.onSuccess(statusCode, headers, content);
						ApiMessage<Object> message = GsonUtil.fromJson(
								content, new TypeToken<ApiMessage<Object>>() {
								});
						if (!ApiMessage
								.checkStatusOk(getActivity(), message, false)) {
							String msg = "检测积分失败";
							if (message != null
									&& !TextUtils.isEmpty(message.getMessage())) {
								msg = message.getMessage();
							}

							ToastUtils.show(getActivity(), msg);
						} else {
							doLottery();
						}

					}
				});

			} else {
				// Guests skip the points check and go straight to the draw.
				doLottery();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * start is true from the tap until the draw settles, and the spin thread's first loop runs on
	 * it; failed tells the thread to reset rather than land.
	 */
	private boolean start = false;
	private boolean failed = false;

	public synchronized boolean isFailed() {
		return failed;
	}

	/**
	 * Clearing curIndex here means every new draw (setFailed(false) in doLottery) and every
	 * failure restarts the highlight at cell 0.
	 */
	public synchronized void setFailed(boolean failed) {
		curIndex = 0;
		this.failed = failed;
	}

	public synchronized boolean isStart() {
		return start;
	}

	public synchronized void setStart(boolean start) {
		this.start = start;
	}

	/**
	 * Holds the drawn cell; it stays -1 until a draw succeeds and keeps the previous draw's value
	 * otherwise.
	 */
	private int index = -1;

	public synchronized int getIndex() {
		return index;
	}

	public synchronized void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Current highlight position, read and advanced by the spin thread and reset through
	 * setFailed.
	 */
	int curIndex = 0;
	/**
	 * Stores the message text from the prize submission; the result dialog compares it with
	 * "wuliu" to pick its wording.
	 */
	private String wuliu;

	public void genIndex() {
		// doLottery calls this before setStart(true), so the request goes out; a call while a draw
		// is running returns without a request.
		if (!isStart()) {
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
					MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));
			client.get(String.format(ServerUrls.INTEGRAL_EXCHANGE_CHOUJIANGINDEXINTER_$, getGiftType()),
					new BaseAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							// A detached fragment marks the draw failed so the spin thread stops
							// and posts FAILED, which mHandler then ignores.
							if (getActivity() == null) { setFailed(true); setStart(false); return; }
							ApiMessage<Integer> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<Integer>>() {
											});
							if (ApiMessage.checkStatusOk(getActivity(),
									message, false)) {
								Integer i = message.getData();
								// A drawn index outside the eight cells counts as a failed draw.
								if (i >= 0
										&& i < fls.length) {
									// A valid index is not stored yet; submitPrize sets it, so the
									// wheel keeps spinning until that call settles too.
									submitPrize(i);

								} else {
									setFailed(true);
									curIndex = 0;
									setStart(false);
								}

							} else {
								// Every failure path clears start as well, otherwise the spin
								// thread's first loop would never end.
								setFailed(true);
								setStart(false);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content) {
							super.onFailure(statusCode, headers, content);
							setFailed(true);
							setStart(false);

						}
					});
		}
	}

	private void submitPrize(final Integer i) {
		if (MRWApplication.logined) {
			// Maps the drawn cell to its prize; this relies on prizes having at least eight
			// entries, checked in handlerPrize.
			Prize prize = prizes.get(i);

			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
					MRWApplication.auth_code,
					AndroidIdUtils.getDeviceId(getActivity()));
			client.get(String.format(ServerUrls.INTEGRAL_EXCHANGE_CHOUJENDINTER, prize.getId()),
					new BaseAsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							ApiMessage<Object> message = GsonUtil.fromJson(
									content,
									new TypeToken<ApiMessage<Object>>() {
									});
							if (ApiMessage.checkStatusOk(getActivity(),
									message, false)) {
								// index is set only on success, and start is cleared on both
								// outcomes so the spin thread can leave its first loop.
								wuliu = message.getMessage();
								setIndex(i);
							} else {
								setFailed(true);

							}
							setStart(false);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String content) {
							super.onFailure(statusCode, headers, content);
							setFailed(true);
							setStart(false);

						}
					});
		} else {
			// Guests get the drawn cell at once with no server call; registration later receives
			// the prize through the intent.
			setIndex(i);
			setStart(false);
		}
	}

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * fragment and the spin thread's messages run there.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) { return; }
			switch (msg.what) {
			// Clears every highlight and shows all cell texts, leaving the wheel idle after a
			// failed draw.
			case FAILED:

				int l = fls.length;
				for (int i = 0; i < l; i++) {
					fls[i].setBackgroundColor(getResources().getColor(
							R.color.transparent));
					tvs[i].setVisibility(View.VISIBLE);

				}

				break;
			case CHANGE_INDEX:
				// This local shadows the field; it is the position the spin thread captured before
				// advancing.
				int curIndex = (Integer) msg.obj;
				l = fls.length;
				for (int i = 0; i < l; i++) {
					fls[i].setBackgroundColor(getResources().getColor(
							R.color.transparent));
					tvs[i].setVisibility(View.VISIBLE);
					// Exactly one cell is highlighted and has its text hidden; all others are
					// reset first.
					if (i == curIndex) {
						fls[i].setBackgroundColor(getResources().getColor(
								R.color.app_theme_color));
						tvs[i].setVisibility(View.GONE);
					}
				}

				break;
			case CHANGE_INDEX_FINISH:

				// Redraws the final cell from the message, since the last CHANGE_INDEX showed the
				// cell before it.
				int drawnIndex = (Integer) msg.obj;
				l = fls.length;
				for (int i = 0; i < l; i++) {
					fls[i].setBackgroundColor(getResources().getColor(
							R.color.transparent));
					tvs[i].setVisibility(View.VISIBLE);
					if (i == drawnIndex) {
						fls[i].setBackgroundColor(getResources().getColor(
								R.color.app_theme_color));
						tvs[i].setVisibility(View.GONE);
					}
				}

				// Reads the index field, so it relies on the index set by submitPrize.
				String s = "恭喜您获得" + prizes.get(index).getGift_name();
				// Guests see a prompt to register to claim the prize; logged-in users get a
				// congratulation, extended with an address hint when wuliu equals "wuliu".
				if (!MRWApplication.logined) {

					s = "点击确认立即注册，[" + prizes.get(index).getGift_name()
							+ "]就是你的啦！关闭则奖品立即消失";
				} else {
					if ("wuliu".equals(wuliu)) {
						s += "，可在中奖纪录添加送货地址";
					} else {
						s += "！";
					}
				}

				final RedOneBtnSettingDialog d = new RedOneBtnSettingDialog(
						getActivity(), s, "确定");
				d.setCallback(new RedOneBtnSettingDialog.Callback() {

					@Override
					public void confirm() {
						// For guests, confirming opens the registration page with the won prize as
						// an extra and finishes the current activity.
						if (MRWApplication.logined) {
							d.dismiss();
						} else {
							Intent intent = new Intent(getActivity(),
									PageActivity.class);
							intent.putExtra("FragmentName",
									"RegisterFragment");
							intent.putExtra("FragmentTitle", "免费注册");
							intent.putExtra("LOTTERY_NOLOGIN",
									prizes.get(index));
							getActivity().startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.activity_right_in,
									R.anim.activity_right_out);
							getActivity().finish();
						}
					}
				});
				d.show();
				break;
			}
		};
	};

	/**
	 * Delay in milliseconds between highlight steps; doLottery resets it to 100 and the slow-down
	 * adds 50 per step.
	 */
	private long sleep_time = 200;
	private Thread spin;

	/**
	 * A second tap while a draw is running or the wheel still turns does nothing.
	 */
	private void doLottery() {

		// genIndex runs before setStart(true) because genIndex does nothing while start is true.
		if (!isStart() && (spin == null || !spin.isAlive())) {
			genIndex();
			sleep_time = 100;
			// A one-element array lets the anonymous thread change the remaining minimum spin
			// time, which a captured local could not.
			final long[] preTime = new long[] { 4000 };
			setStart(true);
			setFailed(false);
			// Spin while the draw is pending and for at least 4 s, then slow down until the drawn index is reached
			spin = new Thread() {
				public void run() {
					// Spins while the draw is pending or the 4000 ms minimum has not run out: at
					// 100 ms per step that is at least 40 steps, or five laps.
					while (isStart() || preTime[0] > 0) {
						Message msg = new Message();
						msg.what = CHANGE_INDEX;
						msg.obj = curIndex;
						curIndex = (curIndex + 1) % fls.length;
						mHandler.sendMessage(msg);
						try {
							Thread.sleep(sleep_time);
							if (preTime[0] > 0) {
								preTime[0] = preTime[0] - sleep_time;
							}
							// Logs the remaining minimum spin time on every step.
							Log.e("content", "---" + preTime[0] + "---");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// If the wheel stopped right on the drawn cell, stepping one past it makes the
					// slow-down run seven more steps instead of none.
					if (curIndex == getIndex()) {
						curIndex = (curIndex + 1) % fls.length;
					}

					// Reads the field directly rather than through isFailed.
					if (failed) {
						Message msg = new Message();
						msg.what = FAILED;
						mHandler.sendMessage(msg);
					} else {
						// Each step adds 50 ms, so from index+1 the seven steps wait 150, 200 and
						// so on up to 450 ms; the last CHANGE_INDEX shows the cell before index.
						while (curIndex != getIndex()) {
							Message msg = new Message();
							msg.what = CHANGE_INDEX;
							msg.obj = curIndex;
							curIndex = (curIndex + 1) % fls.length;
							mHandler.sendMessage(msg);
							sleep_time = sleep_time + 50;
							try {
								Thread.sleep(sleep_time);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
						Message msg = new Message();
						msg.what = CHANGE_INDEX_FINISH;
						// Sends the index field, which submitPrize set before clearing start.
						msg.obj = index;
						mHandler.sendMessage(msg);
					}

				};
			};
			spin.start();

		}
	}
}
