/*
 * Builds a pull-to-refresh home list with three kinds of rows: a looping image banner, a
 * recommendation line whose title rotates on a timer, and one section per image category.
 * initViews fetches three endpoints strictly in sequence, each started from the previous one's
 * success. Each reply adds rows to the shared views list and its raw JSON is stored in
 * SharedPreferences, but the adapter is only set or refreshed after the third reply parses.
 * loadLocalCache rebuilds the same rows from those stored replies. A Timer posts STAT_SHOW to the
 * handler, which advances the shown recommendation and the ids its click listener reads later, and
 * pulling to refresh reruns initViews through GetDataTask.
 */
package com.mobile.rlcf.fragments.index;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.autoscrollviewpager.AutoScrollViewPager;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.UnitUtils;
import com.mobile.components.viewpagerindicator.CirclePageIndicator;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.IndexFragmentAdapter;
import com.mobile.rlcf.adapters.UrlImagePagerAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.IndexImages;
import com.mobile.rlcf.models.IndexImagesContent;
import com.mobile.rlcf.models.Recommend;
import com.mobile.rlcf.models.TopImage;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class IndexFragment extends NetworkTipFragment implements
		PullToRefreshBase.OnRefreshListener<ListView> {
	/**
	 * Host activity, captured in onCreateView; used as the context for requests, preferences,
	 * inflation, dialogs and intents.
	 */
	private Activity activity;
	/**
	 * Timer and task driving the recommendation rotation; createIndexType2 cancels and replaces
	 * both, so each load restarts the rotation from the first item.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Pager and indicator of the most recently built banner row; each createIndexType1 call
	 * overwrites them.
	 */
	private AutoScrollViewPager viewPager;
	private CirclePageIndicator indicator;

	/** 点击推荐后的响应id和点击类型分别为 */
	private long product_id;
	/**
	 * Set by the handler from the recommendation currently on screen and read only when the
	 * recommendation title is clicked.
	 */
	private String h5_id, click_type;

	private PullToRefreshListView mPullRefreshListView;
	private LoadingDialog loadingDialog;
	/** 请求数据的版面 */
	private int section = Constants.RecommendType.HOME;
	/**
	 * Rows of the list in display order: banner, optional recommendation row, then category
	 * sections. initViews and loadLocalCache each start a new list here rather than clearing the
	 * old one.
	 */
	private List<View> views;
	/**
	 * Message code the timer sends to the handler to show the next recommendation.
	 */
	public static final int STAT_SHOW = 1;
	/**
	 * 推荐的好产品,展示集合与标识位
	 */
	private List<Recommend> recommends;
	/**
	 * Position of the next recommendation to show; reset to 0 for each new list and wrapped by the
	 * handler.
	 */
	private int recommendIndex;
	private TextView recommendTitle;
	private IndexFragmentAdapter<View> adapter;

	/**
	 * True until the third request of a load finishes while a dialog exists; while true, the first
	 * request shows the loading dialog.
	 */
	private boolean isFirstLoading;

	/**
	 * 循环切换推荐的好产品
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Recommend recommend;
			switch (msg.what) {
			case STAT_SHOW:
				if (recommends != null && !recommends.isEmpty()
						&& recommendTitle != null) {
					// Wraps the position. With three recommendations the titles shown are items 0,
					// 1 and 2, then the index reaches 3, is reset to 0 and the cycle repeats.
					if (recommendIndex >= recommends.size()) {
						recommendIndex = 0;
					}
					recommend = recommends.get(recommendIndex++);
					recommendTitle.setText(recommend.getTitle());
					// Stored so the click listener opens the item whose title is on screen at
					// click time, not the one shown when the row was built.
					click_type = recommend.getClick_mode();
					h5_id = recommend.getId();
					product_id = recommend.getProduct_id();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks a first load so the loading dialog appears; refreshes after a completed load skip
		// it.
		isFirstLoading = true;
		View contentView = inflater.inflate(R.layout.layout_index_fragment,
				null);
		mPullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_refresh_list);
		setPullToRefreshListView(mPullRefreshListView);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(this);
		activity = getActivity();
		// Passes no list view because no refresh gesture is in progress, so the request callbacks
		// skip onRefreshComplete.
		initViews(inflater, null);
		return contentView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the recommendation rotation; the load that a new view starts runs it again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void loadLocalCache() {
		super.loadLocalCache();
		LayoutInflater inflater = (LayoutInflater) activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rebuilds the rows from the last stored replies without network access. The banner row is
		// always added, and unlike the other two caches, its cache is used without a status check.
		views = new ArrayList<View>();
		
		String type1_cache = SharedPreferencesUtil.getInstance(activity).getString("index_type1_cache");
		String type2_cache = SharedPreferencesUtil.getInstance(activity).getString("index_type2_cache");
		String type3_cache = SharedPreferencesUtil.getInstance(activity).getString("index_type3_cache");
		
		Log.d("content", "" + type1_cache);
		Log.d("content", "" + type2_cache);
		Log.d("content", "" + type3_cache);
		
		if(!TextUtils.isEmpty(type1_cache)) {
			ApiMessage<List<TopImage>> topImagesMessage = GsonUtil.fromJson(type1_cache,
					new TypeToken<ApiMessage<List<TopImage>>>(){}.getType());
			List<TopImage> tis;
			// A cached reply that fails to parse falls back to an empty list, which
			// createIndexType1 turns into the default banner page.
			if(topImagesMessage != null) {
				tis = topImagesMessage.getData();
			} else {
				tis = new ArrayList<TopImage>();
			}
			views.add(createIndexType1(inflater, tis));
		} else {
			views.add(createIndexType1(inflater, null));
		}
		
		if(!TextUtils.isEmpty(type2_cache)) {
			ApiMessage<List<Recommend>> recommendsMessage = GsonUtil.fromJson(type2_cache,
					new TypeToken<ApiMessage<List<Recommend>>>(){});
			if(recommendsMessage != null) {
				// Only a cached reply whose status is OK produces a recommendation row, so an
				// unusable cache leaves that row out.
				if (ApiMessage.MessageStatus.OK.toString().equals(recommendsMessage.getStatus())) {
					views.add(createIndexType2(inflater, recommendsMessage.getData()));
				}
			}
		}
		
		if(!TextUtils.isEmpty(type3_cache)) {
			ApiMessage<List<IndexImages>> indexImagesMessage = GsonUtil.fromJson(type3_cache,
					new TypeToken<ApiMessage<List<IndexImages>>>(){});
			if(indexImagesMessage != null) {
				if (ApiMessage.MessageStatus.OK.toString().equals(indexImagesMessage.getStatus())) {
					// createIndexType3 appends its section rows straight to views instead of
					// returning them.
					createIndexType3(inflater, indexImagesMessage.getData());
				}
			}
		}
		// Creates the adapter on the first build; later builds hand it the new list and redraw.
		if (adapter == null) {
			adapter = new IndexFragmentAdapter<View>(activity, views);
			mPullRefreshListView.setAdapter(adapter);
		} else {
			adapter.setDatas(views);
			adapter.notifyDataSetChanged();
		}
	}

	private void initViews(final LayoutInflater inflater,
			final PullToRefreshListView pullToRefreshListView) {
		// Starts a fresh row list. Rows are appended as the three chained replies arrive, and the
		// adapter receives the list only after the last reply parses.
		views = new ArrayList<View>();
		final AsyncHttpClient client = AsyncHttpClientUtil
				.createAsyncHttpClient(null,
						AndroidIdUtils.getDeviceId(activity));
		client.setURLEncodingEnabled(false);
		// First request: banner images for the current section. The client carries the device id
		// and sends the formatted URL without URL encoding.
		client.get(String.format(ServerUrls.APP_TOP, section), new BaseAsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String content) {
				super.onFailure(statusCode, headers, content);
				// A failure here ends the chain, so the dialog is closed and the refresh indicator
				// released. The adapter keeps its previous rows, and isFirstLoading stays true, so
				// the next load shows the dialog again.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				// Only a first load shows the dialog; it is created once and reused.
				if (isFirstLoading) {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(
								IndexFragment.this.activity);
					}
					loadingDialog.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				ApiMessage<List<TopImage>> topImagesMessage = GsonUtil.fromJson(content,
						new TypeToken<ApiMessage<List<TopImage>>>(){}.getType());			
				// A banner row is added on every successful reply. An unparsable or non-OK reply
				// gives the default image, and only an OK reply is cached.
				if(topImagesMessage != null) {
					if (ApiMessage.MessageStatus.OK.toString().equals(topImagesMessage.getStatus())) {
						SharedPreferencesUtil.getInstance(activity).setString("index_type1_cache", content);
						views.add(createIndexType1(inflater, topImagesMessage.getData()));
					} else {
						views.add(createIndexType1(inflater, null));
					}					
				} else {
					views.add(createIndexType1(inflater, null));
				}
				final AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(null,
						AndroidIdUtils.getDeviceId(activity));
				client.setURLEncodingEnabled(false);
				// Second request, started only after the banner reply has been handled so that the
				// recommendation row follows the banner.
				client.get(String.format(ServerUrls.RECOMMEND_URL, section), new BaseAsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String content) {
						super.onFailure(statusCode, headers, content);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (pullToRefreshListView != null) {
							pullToRefreshListView.onRefreshComplete();
						}
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String content) {
						Log.d("content:推荐的信息", content);
						ApiMessage<List<Recommend>> recommendsMessage;
						recommendsMessage = GsonUtil.fromJson(content,
								new TypeToken<ApiMessage<List<Recommend>>>(){}.getType());			
						// Recommendations are cached and turned into a row only for an OK status.
						// Otherwise no row is added, but the chain still goes on to the third
						// request.
						if(recommendsMessage != null) {
							if (ApiMessage.MessageStatus.OK.toString().equals(recommendsMessage.getStatus())) {
								SharedPreferencesUtil.getInstance(activity).setString("index_type2_cache", content);
								views.add(createIndexType2(inflater, recommendsMessage.getData()));
							}
						}
						final AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(null,
								AndroidIdUtils.getDeviceId(activity));
						client.setURLEncodingEnabled(false);
						// Third request: category sections. Its onFinish runs after success or
						// failure and closes the dialog of a first load.
						client.get(String.format(ServerUrls.APP, section), new BaseAsyncHttpResponseHandler() {
							@Override
							public void onFinish() {
								// isFirstLoading is cleared only when a dialog exists, which is
								// the case once the first request has started during a first load.
								if(loadingDialog != null) {
									loadingDialog.dismiss();
									isFirstLoading = false;
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, String content) {
								super.onFailure(statusCode, headers, content);
								if (pullToRefreshListView != null) {
									pullToRefreshListView.onRefreshComplete();
								}
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers, String content) {
								if (pullToRefreshListView != null) {
									pullToRefreshListView.onRefreshComplete();
								}
								// Unlike the first two replies, this one is cached whenever it
								// parses, without a status check. If it does not parse, the
								// adapter is not touched and the rows built in this load are never
								// shown.
								ApiMessage<List<IndexImages>> indexImagesMessage = GsonUtil.fromJson(content,
										new TypeToken<ApiMessage<List<IndexImages>>>(){}.getType());
								if(indexImagesMessage != null) {
									SharedPreferencesUtil.getInstance(activity).setString("index_type3_cache", content);
									createIndexType3(inflater, indexImagesMessage.getData());
									if (adapter == null) {
										adapter = new IndexFragmentAdapter<View>(activity, views);
										mPullRefreshListView.setAdapter(adapter);
									} else {
										adapter.setDatas(views);
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
					}
				});
			}
		});
	}

	private View createIndexType1(LayoutInflater inflater, List<TopImage> tis) {
		// A null list is treated as empty, so it also gets the default page below, and the pager
		// always has at least one page. The method never returns null.
		if (tis == null) {
			tis = new ArrayList<TopImage>();
		}
		// 如果为空添加默认的图片
		if (tis.isEmpty()) {
			TopImage topImage = new TopImage();
			topImage.setUseDef(true);
			topImage.setDefDraw(R.drawable.jfsc_mr_banner_3x);
			tis.add(topImage);
		}
		View contentView = inflater.inflate(R.layout.layout_index_type_1, null);
		viewPager = (AutoScrollViewPager) contentView
				.findViewById(R.id.view_pager);
		indicator = (CirclePageIndicator) contentView
				.findViewById(R.id.indicator);
		viewPager.setAdapter(new UrlImagePagerAdapter(activity, tis));
		indicator.setViewPager(viewPager);
		// Keeps scrolling while touched, advances every 2000 ms and wraps from the last page back
		// to the first.
		viewPager.setStopScrollWhenTouch(false);
		viewPager.startAutoScroll();
		viewPager.setInterval(2000L);
		viewPager.setCycle(true);
		viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);		
		return contentView;
	}

	/**
	 * Builds the recommendation row and restarts its rotation. For a null or empty list it returns
	 * null before touching the timer, so any earlier rotation keeps running.
	 */
	private View createIndexType2(LayoutInflater inflater,
			List<Recommend> recommendList) {
		View contentView = null;
		if (recommendList == null || recommendList.size() == 0) {
			return contentView;
		}
		// Cancels the previous rotation before starting a new one, so two timers never update the
		// same title.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		contentView = inflater.inflate(R.layout.layout_financialcenter_type_2,
				null);
		recommendTitle = (TextView) contentView.findViewById(R.id.rec_name);
		if (recommendList.isEmpty()) {
			recommendTitle.setText("暂无推荐");
		} else {
			recommends = recommendList;
			recommendIndex = 0;
			// A TimerTask runs on the timer's own thread, so it only posts STAT_SHOW, and the
			// handler changes the TextView on its own looper thread.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = STAT_SHOW;
					handler.sendMessage(msg);
				}
			};
			timer = new Timer();
			// The first update comes after 1000 ms, then a new title every 5000 ms. Until that
			// first tick, the title shows whatever the layout holds.
			timer.schedule(timerTask, 1000, 5000);
			// 若推荐条数大于0则可点击
			if (recommendList.size() > 0) {
				recommendTitle.setClickable(true);
				recommendTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent;
						// An H5 recommendation opens a web page whose URL is formatted with its
						// id; any other click mode opens product details by product id.
						if ("H5".equals(click_type)) {
							intent = new Intent(activity, PageActivity.class);
							intent.putExtra(
									"FragmentData",
									String.format(ServerUrls.RECOMMEND_H5,
											h5_id));
							intent.putExtra("FragmentName", "WebViewFragment");
							startActivity(intent);
						} else {
							intent = new Intent(activity, PageActivity.class);
							intent.putExtra("FragmentDataId", product_id);
							intent.putExtra("FragmentName",
									"ProductItemDetailFragment");
							startActivity(intent);
						}
					}
				});
			}
		}
		return contentView;
	}

	/**
	 * Adds one row per category straight to views and returns nothing; a null or empty list adds
	 * nothing.
	 */
	private void createIndexType3(LayoutInflater inflater, List<IndexImages> indexImageses) {
		if (indexImageses == null || indexImageses.isEmpty()) {
			return;
		}
		final int l = indexImageses.size();
		for (int i = 0; i < l; i++) {
			final IndexImages images = indexImageses.get(i);
			// Categories whose image count is 0 get no row.
			if(images.getImages() == 0){
				continue;
			}

			View contentView = inflater.inflate(R.layout.layout_index_type_3,null);
			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText(images.getTitle());
			LinearLayout line_content = (LinearLayout) contentView
					.findViewById(R.id.line_content);

			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line_content.getLayoutParams();

			// Resolves the row size. A MATCH_PARENT width becomes the screen width and a
			// MATCH_PARENT height becomes 160 dp converted to pixels; other values are kept as
			// they are.
			int rw = lp.width;
			if (rw == ViewGroup.LayoutParams.MATCH_PARENT) {
				rw = MRWApplication.getScreenWidth(activity);
			}
			int rh = lp.height;
			if (rh == ViewGroup.LayoutParams.MATCH_PARENT) {
				rh = UnitUtils.dip2px(activity, 160.0F);
			}

			Log.d("LayoutParams.w = ", rw + "");
			Log.d("LayoutParams.h = ", rh + "");

			View view = createImages(rw, rh, inflater,
					images.getContents());
			if (view != null) {
				line_content.addView(view);
			}
			LinearLayout more = (LinearLayout) contentView
					.findViewById(R.id.more);
			// images is final per iteration, so each More button opens the product list for its
			// own category's id and title, with a bottom slide animation.
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PageActivity.class);
					intent.putExtra("FragmentName", "ProductsFragment");
					intent.putExtra("FragmentTitle", images.getTitle());
					intent.putExtra("FragmentDataId", images.getId());
					startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);					
				}
			});
			// 修改最后一个间隔距离为12dp
			if (l - 1 == i) {
				// The check uses the list position, so if the last category is skipped for having
				// no images, no row gets the extra bottom padding.
				contentView.setPadding(0, 0, 0, UnitUtils.dip2px(activity, 12.0F));
			}
			views.add(contentView);
		}

	}

	/**
	 * Chooses a layout by item count and shows at most four items; for example, six contents use
	 * the four-image layout with the first four. Each image loads its URL and opens that item's
	 * details when tapped. Returns null for a null or empty list, and the caller then adds
	 * nothing.
	 */
	private View createImages(int rw, int rh,
			LayoutInflater inflater, List<IndexImagesContent> contents) {
		if (contents == null || contents.isEmpty()) {
			return null;
		}

		int size = contents.size();
		if (size > 4) {
			size = 4;
		}
		View v = null;
		if (size == 4) {
			v = inflater.inflate(
					R.layout.layout_indextype3_category_1, null);

			LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			// Makes the inflated root fill its parent; the three- and two-image layouts below get
			// the same treatment.
			LinearLayout.LayoutParams ll_root_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_root.setLayoutParams(ll_root_lp);

			ImageView test_home_01 = (ImageView) v.findViewById(R.id.test_home_01);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(0).getImage_url(),
					test_home_01);
			test_home_01.setOnClickListener(new ToDetailClicker(contents
					.get(0)));
			
			ImageView test_home_02 = (ImageView) v.findViewById(R.id.test_home_02);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(1).getImage_url(),
					test_home_02);
			test_home_02.setOnClickListener(new ToDetailClicker(contents
					.get(1)));	
			
			ImageView test_home_03 = (ImageView) v.findViewById(R.id.test_home_03);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(2).getImage_url(),
					test_home_03);
			test_home_03.setOnClickListener(new ToDetailClicker(contents
					.get(2)));
			
			ImageView test_home_04 = (ImageView) v.findViewById(R.id.test_home_04);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(3).getImage_url(),
					test_home_04);
			test_home_04.setOnClickListener(new ToDetailClicker(contents
					.get(3)));
			
		} else if (size == 3) {
			v = inflater.inflate(
					R.layout.layout_indextype3_category_2, null);

			LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			LinearLayout.LayoutParams ll_root_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_root.setLayoutParams(ll_root_lp);

			ImageView test_home_05 = (ImageView) v.findViewById(R.id.test_home_05);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(0).getImage_url(),
					test_home_05);
			test_home_05.setOnClickListener(new ToDetailClicker(contents
					.get(0)));
			
			ImageView test_home_06 = (ImageView) v.findViewById(R.id.test_home_06);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(1).getImage_url(),
					test_home_06);
			test_home_06.setOnClickListener(new ToDetailClicker(contents
					.get(1)));
			
			ImageView test_home_07 = (ImageView) v.findViewById(R.id.test_home_07);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(2).getImage_url(),
					test_home_07);
			test_home_07.setOnClickListener(new ToDetailClicker(contents
					.get(2)));
		} else if (size == 2) {
			v = inflater.inflate(
					R.layout.layout_indextype3_category_3, null);
			LinearLayout ll_root = (LinearLayout) v.findViewById(R.id.ll_root);
			LinearLayout.LayoutParams ll_root_lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ll_root.setLayoutParams(ll_root_lp);

			ImageView test_home_08 = (ImageView) v.findViewById(R.id.test_home_08);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(0).getImage_url(),
					test_home_08);
			test_home_08.setOnClickListener(new ToDetailClicker(contents
					.get(0)));
			
			ImageView test_home_09 = (ImageView) v.findViewById(R.id.test_home_09);
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(1).getImage_url(),
					test_home_09);
			test_home_09.setOnClickListener(new ToDetailClicker(contents
					.get(1)));			
		} else if (size == 1) {
			// A single item needs no layout file: a bare ImageView filling the row is used.
			v = new ImageView(activity);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageLoaderUtil.loadNoBaseUrl(activity, contents.get(0).getImage_url(),
					(ImageView) v);
			v.setOnClickListener(new ToDetailClicker(contents
					.get(0)));
		}
		return v;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the refresh header with the current date and time in abbreviated form, then
		// reloads through GetDataTask.
		String label = DateUtils.formatDateTime(activity,
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		new GetDataTask().execute();
	}

	/**
	 * Does no real background work. onPostExecute runs initViews on the main thread and passes the
	 * list view, so the refresh indicator is released when the request chain ends.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<View>> {
		@Override
		protected List<View> doInBackground(Void... params) {
			return views;
		}

		@Override
		protected void onPostExecute(List<View> result) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			initViews(inflater, mPullRefreshListView);
			super.onPostExecute(result);
		}
	}

	/**
	 * Click handler for category images that opens product details with a right-slide transition.
	 * The id extra is added only when content is set, so the no-argument constructor yields an
	 * intent without FragmentDataId.
	 */
	public class ToDetailClicker implements View.OnClickListener {
		private IndexImagesContent content;

		public ToDetailClicker() {
		}

		public ToDetailClicker(IndexImagesContent content) {
			this.content = content;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, PageActivity.class);
			intent.putExtra("FragmentName", "ProductItemDetailFragment");
			intent.putExtra("FragmentTitle", "");
			if (content != null) {
				intent.putExtra("FragmentDataId", content.getProduct());
			}
			startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
		}
	}
}
