/*
 * Builds a financial-center screen as a pull-to-refresh list whose rows are whole inflated views:
 * a banner carousel, an optional rotating recommendation line, and one card per product group.
 * loadData chains three GET requests (top images, then recommendations, then product groups), each
 * started from the previous success callback. Each step appends its row to the shared views list
 * and stores its raw response in SharedPreferences. Only the third success hands the list to the
 * adapter, and loadLocalCache rebuilds the same rows from the stored strings. A Timer posts
 * REC_SHOW messages to a Handler that cycles the recommendation text and records what a tap on it
 * opens.
 */
package com.mobile.rlcf.fragments.financial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.autoscrollviewpager.AutoScrollViewPager;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.ApiMessage.MessageStatus;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.viewpagerindicator.CirclePageIndicator;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.FinancialCenterFragmentAdapter;
import com.mobile.rlcf.adapters.UrlImagePagerAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.FundType;
import com.mobile.rlcf.models.ProductGroup;
import com.mobile.rlcf.models.Recommend;
import com.mobile.rlcf.models.TopImage;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;
import com.mobile.rlcf.utils.ModelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Registered as its own list's refresh listener in onCreateView, so a pull gesture lands in
 * onRefresh.
 */
public class FinancialCenterFragment extends NetworkTipFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Message code sent by the timer task and matched in the handler's switch.
	 */
	public static final int REC_SHOW = 1;
	/**
	 * Inserted with String.format into both the top-image and recommendation URLs.
	 */
	private int section = Constants.RecommendType.CENTER;
	/**
	 * Rows in display order: banner first, then the recommendation row if present, then one row
	 * per product group. It is replaced by a new list at the start of loadData and loadLocalCache,
	 * and response callbacks append to whichever list the field holds when they run.
	 */
	private List<View> views;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Overwritten by every createFinancialCenterType1 call, so it points at the pager of the
	 * latest banner row built.
	 */
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private FinancialCenterFragmentAdapter<View> adapter;
	/**
	 * Recreated by createFinancialCenterType2 after the old one is cancelled, so at most one
	 * rotation runs from these fields.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Read only by the handler, which wraps the index back to 0 when it reaches the list size; the
	 * index holds the next item to show.
	 */
	private List<Recommend> app_recommands;
	private int app_recommands_index;
	private TextView rec_name;
	private LoadingDialog loadingDialog;
	/**
	 * Copied from the recommendation the handler last displayed and read when rec_name is tapped;
	 * before the first tick they keep earlier values.
	 */
	private String click_type;
	private long product_id;
	private String h5_id;
	/**
	 * Controls whether the first request's onStart shows the loading dialog; cleared only on paths
	 * that also dismiss the dialog after the chain ends or stops on a parse error.
	 */
	private boolean isFirstLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset for each new view so its first load shows the loading dialog again.
		this.isFirstLoading = true;
		// A new list view needs its own adapter, so the next load makes one for it.
		adapter = null;
		View contentView = inflater.inflate(
				R.layout.layout_financialcenter_fragment, null);
		mPullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_refresh_list);
		setPullToRefreshListView(mPullRefreshListView);
		mPullRefreshListView.setOnRefreshListener(this);
		// 初始化数据
		loadData(inflater, null);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the recommendation rotation; the next view's loadData starts it again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Rebuilds the rows from the three cached response strings written by loadData. A banner row
	 * is always added; the recommendation row and product group rows only appear when their cached
	 * message parses and has OK status.
	 */
	@Override
	protected void loadLocalCache() {
		super.loadLocalCache();
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		views = new ArrayList<View>();

		String type1_str = SharedPreferencesUtil.getInstance(getActivity())
				.getString("fc_type1_cache");
		String type2_str = SharedPreferencesUtil.getInstance(getActivity())
				.getString("fc_type2_cache");
		String type3_str = SharedPreferencesUtil.getInstance(getActivity())
				.getString("fc_type3_cache");

		if (!TextUtils.isEmpty(type1_str)) {
			ApiMessage<List<TopImage>> message = GsonUtil.fromJson(type1_str,
					new TypeToken<ApiMessage<List<TopImage>>>() {
					});
			// The banner cache is not status-checked; a parse that yields null becomes an empty
			// list, which createFinancialCenterType1 turns into the default image.
			views.add(createFinancialCenterType1(inflater,
					message != null ? message.getData()
							: new ArrayList<TopImage>()));
		} else {
			views.add(createFinancialCenterType1(inflater, null));// 轮播图
		}

		if (!TextUtils.isEmpty(type2_str)) {
			ApiMessage<List<Recommend>> message = GsonUtil.fromJson(
					type2_str, new TypeToken<ApiMessage<List<Recommend>>>() {
					});

			if (message != null
					&& MessageStatus.OK.toString().equals(
							message.getStatus())) {
				views.add(createFinancialCenterType2(inflater,
						message.getData()));
			}
		}
		if (!TextUtils.isEmpty(type3_str)) {
			ApiMessage<List<ProductGroup>> message = GsonUtil
					.fromJson(
							type3_str,
							new TypeToken<ApiMessage<List<ProductGroup>>>() {
							});
			if (message != null && MessageStatus.OK.toString().equals(message.getStatus())) {
				List<ProductGroup> productGroups = message
						.getData();
				for (ProductGroup productGroup : productGroups) {
					views.add(createFinancialCenterType3(inflater,
							productGroup));
				}
			}
		}

		// The adapter is created once per view and then only has its data swapped, so the list
		// keeps the same adapter across reloads.
		if (adapter == null) {
			adapter = new FinancialCenterFragmentAdapter<View>(getActivity(),
					views);
			mPullRefreshListView.setAdapter(adapter);
		} else {
			adapter.setDatas(views);
			adapter.notifyDataSetChanged();
		}
	}

	/** 加载云理财数据 */
	public void loadData(final LayoutInflater inflater,
			final PullToRefreshListView pullToRefreshListView) {
		// Starts a fresh row list; the adapter keeps showing its previous list until the third
		// request succeeds.
		this.views = new ArrayList<View>();

		AsyncHttpClient client = AsyncHttpClientUtil
				.createAsyncHttpClient(null, AndroidIdUtils
						.getDeviceId(getActivity()));
		// Turns off the client's URL encoding, so the formatted URL is sent as built.
		client.setURLEncodingEnabled(false);
		client.get(
				String.format(ServerUrls.APP_TOP, section),
				new BaseAsyncHttpResponseHandler() {

					// A failure here stops the chain and leaves isFirstLoading set, so the next
					// pull-to-refresh shows the dialog again.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String content) {
						super.onFailure(statusCode, headers, content);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (pullToRefreshListView != null) {
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onStart() {
						// Only the first load shows the dialog; the nested requests do not
						// override onStart, so this dialog stays up until the last request
						// finishes.
						if (isFirstLoading) {
							if (loadingDialog == null) {
								loadingDialog = new LoadingDialog(getActivity());
							}
							loadingDialog.show();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						try {
							// 写入缓存到本地
							SharedPreferencesUtil
									.getInstance(getActivity()).setString(
											"fc_type1_cache", content);
							ApiMessage<List<TopImage>> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<TopImage>>>() {
											});
							// When the body parses to null, no further request is made, the list
							// keeps its previous rows and the dialog and indicator are released.
							if (message != null) {
								// A null status throws here, and the catch at the end of this
								// callback dismisses the dialog and stops the refresh.
								if (message.getStatus().equals(
										MessageStatus.OK.toString())) {
									views.add(createFinancialCenterType1(
											inflater, message.getData()));
								} else {
									// A non-OK status still adds a banner row with the default
									// image, so the banner is always the first row of the list.
									views.add(createFinancialCenterType1(
											inflater, null));// 轮播图
								}

								// Started only from this success callback, so the recommendation
								// row is appended after the banner row.
								AsyncHttpClient client = AsyncHttpClientUtil
										.createAsyncHttpClient(
												null,
												AndroidIdUtils
														.getDeviceId(getActivity()));
								client.setURLEncodingEnabled(false);
								client.get(
										String.format(ServerUrls.RECOMMEND_URL,
												section),
										new BaseAsyncHttpResponseHandler() {

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													String content) {
												super.onFailure(statusCode,
														headers, content);
												if (loadingDialog != null) {
													loadingDialog.dismiss();
												}
												if (pullToRefreshListView != null) {
													pullToRefreshListView
															.onRefreshComplete();
												}
											}

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													String content) {
												// A detached fragment has no activity; returning
												// here skips the cache write and the product-group
												// request.
												if (getActivity() == null) {
													return;
												}
												// 写入缓存到本地
												SharedPreferencesUtil
														.getInstance(
																getActivity())
														.setString(
																"fc_type2_cache",
																content);
												ApiMessage<List<Recommend>> message = GsonUtil
														.fromJson(
																content,
																new TypeToken<ApiMessage<List<Recommend>>>() {
																});
												// Without an OK status no recommendation row is
												// added and product groups follow the banner
												// directly.
												if (message != null
														&& MessageStatus.OK
																.toString()
																.equals(message.getStatus())) {
													views.add(createFinancialCenterType2(
															inflater,
															message.getData()));
												}

												// Unlike the two earlier requests, this client is
												// built without arguments and the device id goes in
												// an explicit header.
												AsyncHttpClient client = AsyncHttpClientUtil
														.createAsyncHttpClient();
												client.setURLEncodingEnabled(false);
												client.addHeader(
														"rongli_uuid",
														AndroidIdUtils
																.getDeviceId(getActivity()));
												client.get(
														ServerUrls.PRODUCT_GROUP,
														new BaseAsyncHttpResponseHandler() {

															@Override
															public void onFailure(
																	int statusCode,
																	Header[] headers,
																	String content) {
																super.onFailure(
																		statusCode,
																		headers,
																		content);
																if (loadingDialog != null) {
																	loadingDialog
																			.dismiss();
																}
															}

															// The client calls onFinish after success or
															// failure, so this is where the dialog and refresh
															// indicator are released for the last request.
															@Override
															public void onFinish() {
																super.onFinish();
																if (loadingDialog != null) {
																	loadingDialog
																			.dismiss();
																	isFirstLoading = false;
																}
																if (pullToRefreshListView != null) {
																	pullToRefreshListView
																			.onRefreshComplete();
																}
															}

															@Override
															public void onSuccess(
																	int statusCode,
																	Header[] headers,
																	String content) {
																try {
																	Log.d("content", content);
																	// 写入缓存到本地
																	SharedPreferencesUtil
																			.getInstance(
																					getActivity())
																			.setString(
																					"fc_type3_cache",
																					content);
																	ApiMessage<List<ProductGroup>> message = GsonUtil
																			.fromJson(
																					content,
																					new TypeToken<ApiMessage<List<ProductGroup>>>() {
																					});
																	// A body that parses to null throws on this line and
																	// is handled by the catch below, leaving the adapter
																	// on its previous rows.
																	List<ProductGroup> productGroups = message
																			.getData();
																	for (ProductGroup productGroup : productGroups) {
																		views.add(createFinancialCenterType3(
																				inflater,
																				productGroup));
																	}
																	// The adapter is null after onCreateView, so the
																	// first complete chain for a view attaches it; later
																	// chains only swap its data.
																	if (adapter == null) {
																		adapter = new FinancialCenterFragmentAdapter<View>(
																				getActivity(),
																				views);
																		mPullRefreshListView
																				.setAdapter(adapter);
																	} else {
																		adapter.setDatas(views);
																		adapter.notifyDataSetChanged();
																	}
																} catch (Exception e) {
																	Log.e("FinancialCenterFragment", "ServerUrls.PRODUCT_GROUP error", e);
																	if (loadingDialog != null) {
																		loadingDialog
																				.dismiss();
																		isFirstLoading = false;
																	}
																	if (pullToRefreshListView != null) {
																		pullToRefreshListView
																				.onRefreshComplete();
																	}
																}
															}
														});

											}
										});
							} else {
								// Reached when the top-image body parses to null, so no further
								// requests are made.
								if (loadingDialog != null) {
									loadingDialog.dismiss();
									isFirstLoading = false;
								}
								if (pullToRefreshListView != null) {
									pullToRefreshListView.onRefreshComplete();
								}
							}
						} catch (Exception e) {
							Log.e("FinancialCenterFragment", "ServerUrls.APP_TOP error", e);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
								isFirstLoading = false;
							}
							if (pullToRefreshListView != null) {
								pullToRefreshListView.onRefreshComplete();
							}
						}
					}
				});
	}

	/**
	 * A null or empty image list becomes a one-item list with the default drawable, so the pager
	 * always has at least one page. An empty list passed in is itself modified.
	 */
	private View createFinancialCenterType1(LayoutInflater inflater,
			List<TopImage> tis) {
		if (tis == null) {
			tis = new ArrayList<TopImage>();
		}
		// 如果为空，显示默认图片
		if (tis.isEmpty()) {
			TopImage topImage = new TopImage();
			topImage.setUseDef(true);
			topImage.setDefDraw(R.drawable.jfsc_mr_banner_3x);
			tis.add(topImage);
		}
		View contentView = inflater.inflate(
				R.layout.layout_financialcenter_type_1, null);
		viewPager = (AutoScrollViewPager) contentView
				.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) contentView
				.findViewById(R.id.indicator);

		// The indicator is bound after the pager has its adapter so it can read the page count.
		viewPager.setAdapter(new UrlImagePagerAdapter(getActivity(), tis));
		indicator.setViewPager(viewPager);

		// 触摸时不停止滚动
		viewPager.setStopScrollWhenTouch(false);
		// 开始自动滚动
		viewPager.startAutoScroll();
		// 设置滚动时间间隔
		viewPager.setInterval(2000);
		// 允许循环
		viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		return contentView;
	}

	/**
	 * Cancels any running rotation first, so reloading and reading the cache never leave two
	 * timers posting messages.
	 */
	private View createFinancialCenterType2(LayoutInflater inflater,
			List<Recommend> appRecommands) {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		View contentView = inflater.inflate(
				R.layout.layout_financialcenter_type_2, null);
		// 设置推荐
		rec_name = (TextView) contentView.findViewById(R.id.rec_name);
		if (appRecommands != null && !appRecommands.isEmpty()) {
			this.app_recommands = appRecommands;// 所有最新推荐公告
			this.app_recommands_index = 0;
			// The task runs on the Timer's own thread, so it only posts a message; the handler
			// updates the text view on its looper.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = REC_SHOW;
					handler.sendMessage(msg);
				}
			};

			timer = new Timer();// 启动定时器
			// First tick after 1000 ms, then every 5000 ms: with three items, items 0, 1 and 2
			// show at 1 s, 6 s and 11 s, and item 0 again at 16 s.
			timer.schedule(timerTask, 1000, 5000);// 过一秒后执行循环
			if (appRecommands.size() > 0) {
				rec_name.setClickable(true);
				rec_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// An "H5" click mode opens a web page built from h5_id; any other mode,
						// null included, opens the product detail for product_id.
						if ("H5".equals(click_type)) {
							Intent intent = new Intent(getActivity(),
									PageActivity.class);
							intent.putExtra(
									"FragmentData",
									String.format(ServerUrls.RECOMMEND_H5,
											h5_id));
							intent.putExtra("FragmentName", "WebViewFragment");
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									PageActivity.class);
							intent.putExtra("FragmentDataId", product_id);
							intent.putExtra("FragmentName",
									"ProductItemDetailFragment");
							startActivity(intent);
						}
					}
				});
			}
		} else {
			// With no recommendations no timer is started and no click listener is set.
			rec_name.setText("暂无推荐");
		}
		return contentView;
	}

	/**
	 * Created when the fragment is constructed, so it handles messages on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REC_SHOW:
				// Guards against a tick arriving before any recommendations or text view are set.
				if (app_recommands != null && !app_recommands.isEmpty()
						&& rec_name != null) {
					// Checking before reading also resets an index left past the end when a
					// shorter list replaces the old one.
					if (app_recommands_index >= app_recommands.size()) {
						app_recommands_index = 0;
					}
					// Post-increment leaves the index on the next item for the following tick.
					Recommend recommend = app_recommands
							.get(app_recommands_index++);
					rec_name.setText(recommend.getTitle());
					click_type = recommend.getClick_mode();
					product_id = recommend.getProduct_id();
					h5_id = recommend.getId();
				}

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one product-group card: logo, names, description, and a count badge. A tap opens the
	 * transfer screen, the fund screen after a fund-type request, or the products screen, checked
	 * in that order.
	 */
	private View createFinancialCenterType3(LayoutInflater inflater,
			final ProductGroup productGroup) {
		View contentView = inflater.inflate(
				R.layout.layout_financialcenter_type_3, null);
		ImageView item_icon = (ImageView) contentView
				.findViewById(R.id.item_icon);
		TextView item_name = (TextView) contentView.findViewById(R.id.item_name);
		TextView item_aq = (TextView) contentView.findViewById(R.id.item_aq);
		TextView item_desc = (TextView) contentView.findViewById(R.id.item_desc);
		TextView item_num_1 = (TextView) contentView
				.findViewById(R.id.item_num_1);
		TextView item_num_2 = (TextView) contentView
				.findViewById(R.id.item_num_2);

		String logo = productGroup.getLogo();
		// With an empty logo URL the icon keeps whatever the layout supplies.
		if (!TextUtils.isEmpty(logo)) {
			ImageLoaderUtil.loadNoBaseUrl(getActivity(), logo, item_icon);
		}
		item_name.setText(productGroup.getName());
		item_aq.setText(productGroup.getAssure_name());
		// 带有折行意思的文字(\n)的处理
		item_desc.setText(StrUtils.replaceLineFeed(productGroup.getDescription()));
		int products = productGroup.getProducts();
		// The badge is hidden for transfer groups and for a count of 0; counts below 10 use
		// item_num_2 and larger ones item_num_1, so 7 shows in item_num_2 and 12 in item_num_1.
		if (!ModelUtil.isTrue(productGroup.isTransfer_flag()) && products != 0) {
			if (products < 10) {
				item_num_2.setVisibility(View.VISIBLE);
				item_num_2.setText(products + "");
			} else {
				item_num_1.setVisibility(View.VISIBLE);
				item_num_1.setText(products + "");
			}
		}
		final String fragmentTitle = productGroup.getName();
		contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A transfer group opens its screen straight away, whatever its fund flag holds.
				if (ModelUtil.isTrue(productGroup.isTransfer_flag())) {
					Intent intent = new Intent(getActivity(),
							PageActivity.class);
					intent.putExtra("FragmentName", "TransferFragment");
					intent.putExtra("FragmentTitle", fragmentTitle);
					intent.putExtra("FragmentData", productGroup);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.activity_bottom_in,
							R.anim.activity_bottom_out);
				} else {
					if (ModelUtil.isTrue(productGroup.isFund_flag())) {
						// Fund groups need the fund types before navigating, so the screen opens
						// from loadFundType's success callback instead.
						loadFundType(fragmentTitle, productGroup);
					} else {
						Intent intent = new Intent(getActivity(),
								PageActivity.class);
						intent.putExtra("FragmentName", "ProductsFragment");
						intent.putExtra("FragmentTitle", fragmentTitle);
						intent.putExtra("FragmentData", productGroup);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.activity_bottom_in,
								R.anim.activity_bottom_out);
					}
				}
			}
		});
		return contentView;
	}

	/**
	 * Fetches fund types with the stored auth code and opens the funds screen only when the
	 * response status is OK. Unlike loadData, it always shows the loading dialog and dismisses it
	 * in onFinish.
	 */
	public void loadFundType(final String fragmentTitle,
			final ProductGroup productGroup) {
		AsyncHttpClient client = AsyncHttpClientUtil
				.createAsyncHttpClient(MRWApplication.auth_code,
						AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.FUND_TYPE,
				new BaseAsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						if (loadingDialog == null) {
							loadingDialog = new LoadingDialog(getActivity());
						}
						loadingDialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null
								&& loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// An empty body does nothing and the dialog is still dismissed in
						// onFinish.
						if (!TextUtils.isEmpty(content)) {
							Log.d("content", content);
							ApiMessage<List<FundType>> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<FundType>>>() {
											});
							// The parsed message is used only for the status check; the raw JSON
							// string is passed on as the fundTypes extra.
							if (ApiMessage.checkStatusOk(getActivity(),
									message, false)) {
								Intent intent = new Intent(getActivity(),
										PageActivity.class);
								intent.putExtra("FragmentName", "FundsFragment");
								intent.putExtra("FragmentTitle", fragmentTitle);
								intent.putExtra("FragmentData", productGroup);
								intent.putExtra("fundTypes", content);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.activity_bottom_in,
										R.anim.activity_bottom_out);
							}
						}
					}
				});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Shows the refresh time with date and time abbreviated as the pull header's last-updated
		// label.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
		// Do work to refresh the list here.
		new GetDataTask().execute();
	}

	/**
	 * Does no background work; it exists so loadData runs from onPostExecute on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<View>> {

		@Override
		protected List<View> doInBackground(Void... params) {
			// The result is ignored by onPostExecute.
			return views;
		}

		@Override
		protected void onPostExecute(List<View> result) {
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the list view makes the callbacks call onRefreshComplete and stop the pull
			// indicator.
			loadData(inflater, mPullRefreshListView);
			super.onPostExecute(result);
		}
	}
}
