/*
 * Shows account records page by page in a pull-to-refresh list, grouped under month headings.
 * toLoad starts from page 1 with a loading dialog; a pull-down reloads page 1 and a pull-up asks
 * for the next page, both through loadData. Each OK reply's rows are appended to list, and
 * addAdapter regroups all of list by month into groups, which backs the one adapter. list, groups,
 * page and isFirst are shared across these calls, and page is moved back when a pull-up fails or
 * brings no rows, so the next pull-up asks for the right page.
 */
package com.mobile.rlcf.fragments.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.AccountRecordsAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.AccountRecords;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

public class AccountRecordsFragment extends NetworkTipFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullRefreshListView = null;
	private ImageView iv_no_data;
	private AccountRecordsAdapter<Map.Entry<String, List<AccountRecords>>> adapter;
	private List<Map.Entry<String, List<AccountRecords>>> groups = new ArrayList<Map.Entry<String, List<AccountRecords>>>();
	/**
	 * Every record loaded so far, pages appended in load order; addAdapter regroups all of it each
	 * time.
	 */
	private List<AccountRecords> list;
	/**
	 * Last page whose rows are in list; loadData moves it before each request and moves it back
	 * when a pull-up brings nothing or fails.
	 */
	private int page;
	/**
	 * True only between toLoad and the first request's start, so the loading dialog appears for
	 * the initial load alone; later loads show only the pull-to-refresh indicator.
	 */
	private boolean isFirst;
	private LoadingDialog loadingDialog;
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3, matching the m
		// that parseKey builds.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		View contentView = inflater.inflate(R.layout.layout_accountrecords_fragment, null);
		mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		// BOTH allows pulling at the top (refresh) and at the bottom (next page); the labels below
		// are set on the bottom layout only, as the proxy is asked for with (false, true).
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// load
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
		mPullRefreshListView.setOnRefreshListener(this);
		toLoad();
		return contentView;
	}

	/** 开始加载数据 **/
	private void toLoad() {
		list = new ArrayList<AccountRecords>();
		isFirst = true;
		page = 1;// 现在加载第一页
		// Sent as a pull-down so the first reply clears and fills from page 1; the null list view
		// makes onFinish skip onRefreshComplete, as no pull started this load.
		loadData("onPullDownToRefresh", null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The last-updated label goes on the top layout only, through the (true, false) proxy.
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData("onPullUpToRefresh", mPullRefreshListView);
	}

	/**
	 * 加载数据
	 */
	private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		// The page is chosen before the request. After pages 1 and 2, page is 2; a pull up
		// requests 3. If page 3 is empty, page drops back to 2, so the next pull up asks for 3
		// again.
		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		if ("onPullDownToRefresh".equals(action)) {// 下拉刷新
			page = 1;
		} else if (page < 1) {// 没有数据了，忽略，一般不会走到这里
			page = 1;
		} else if (!list.isEmpty()) {// 上拉刷新加载下一页数据
			page = page + 1;
		}

		client.get(String.format(ServerUrls.MEMBER_ACCOUNT_RECORDSPAGER_$, page), new BaseAsyncHttpResponseHandler() {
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
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.d("content", "账户记录：" + content);
				// An empty body changes neither page nor the views.
				if (!TextUtils.isEmpty(content)) {
					ApiMessage<List<AccountRecords>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<AccountRecords>>>() {
					});
					if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
						// A pull-down's rows replace the list only once they have come, so a refresh
						// that fails keeps the rows shown; one that returns nothing empties the list.
						if ("onPullDownToRefresh".equals(action)) {
							list.clear();
							groups.clear();
							// Notified now because a reply with no rows skips addAdapter, and the
							// adapter must still see the emptied groups.
							if (adapter != null) adapter.notifyDataSetChanged();
						}
						// 读取收益明细
						List<AccountRecords> records = message.getData();
						if (records == null || records.isEmpty()) {
							// 若不是下拉刷新且上一次读取的有数据而本次没有数据则说明已经是最后一页！
							if ("onPullUpToRefresh".equals(action)) {
								// Page 1 is never lowered, so a pull-up after an empty first page
								// asks for page 1 again.
								if (page != 1) {
									page -= 1;
								}
							}
						} else {
							list.addAll(records);
							addAdapter();
						}
					} else {
						// 将page减一
						if ("onPullUpToRefresh".equals(action)) {
							// Example: at page 1 with list empty, a pull-up asks for page 1 again;
							// if that fails page becomes 0, and the next pull-up takes the page <
							// 1 branch and asks for 1.
							page -= 1;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}
					// 若listview没有数据则显示一张背景图片
					// The empty list stays shown under the no-data image, so a pull-down can load it again.
					if (list == null || list.isEmpty()) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						iv_no_data.setVisibility(View.VISIBLE);
					} else {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						iv_no_data.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content) {
				super.onFailure(statusCode, headers, content);
				// A transport or HTTP failure moves page back just as a non-OK reply does, and
				// leaves list and the views as they were.
				if ("onPullUpToRefresh".equals(action)) {
					page -= 1;
				} else if ("onPullDownToRefresh".equals(action)) {
					page = shownPage;
				}
			}
		});
	}

	/**
	 * Records with no time all share the "" key. Otherwise the key is 本月 for the current year and
	 * month, "m月" for another month of this year, and "y年m月" for any other year; e.g. month 3 of
	 * this year, when the current month is 5, gives "3月".
	 */
	private String parseKey(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = FormatParseUtils.parse(time, "yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		return y == currentYear && m == currentMonth ? "本月" : (y == currentYear ? m + "月" : y + "年" + m + "月");
	}

	private void addAdapter() {
		// LinkedHashMap keeps keys in first-seen order, so groups follow the order records arrived
		// in, and records of one month that are apart in list still land in one group.
		Map<String, List<AccountRecords>> map = new LinkedHashMap<String, List<AccountRecords>>();
		for (AccountRecords r : list) {
			String key = parseKey(r.getRecord_time());
			List<AccountRecords> value = map.get(key);
			if (value == null) {
				value = new ArrayList<AccountRecords>();
				map.put(key, value);
			}
			value.add(r);
		}
		Set<Map.Entry<String, List<AccountRecords>>> entrySet = map.entrySet();
		// The adapter is built once over the groups list, which is refilled and told on each page.
		groups.clear();
		groups.addAll(entrySet);
		if (adapter == null) {
			adapter = new AccountRecordsAdapter<Map.Entry<String, List<AccountRecords>>>(getActivity(), groups);
			mPullRefreshListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
