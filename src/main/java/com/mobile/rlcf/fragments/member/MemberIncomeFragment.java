package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.MemberIncomeAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MemberIncome;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * 我的会员收益
 * 
 */
public class MemberIncomeFragment extends NetworkTipFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>{

	private MemberIncomeAdapter<MemberIncome> adapter;
	private boolean isFirst;// 首次加载时显示加载框
	private LoadingDialog loadingDialog;
	private PullToRefreshListView mPullRefreshListView;// 刷新列表
	private ImageView iv_no_data;

	private int type = 1;// 当前请求数据类型
	private int page = 1;// 当前请求数据页

	private List<MemberIncome> list = new ArrayList<MemberIncome>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View contentView = inflater.inflate(
				R.layout.layout_memberincome_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_refresh_list);
		
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setLoadingDrawable(
						getResources().getDrawable(
								R.drawable.default_ptr_rotate));

		mPullRefreshListView.setOnRefreshListener(this);

		// Set before the first request so that onStart shows the loading dialog once. The initial
		// load passes a null list view because no refresh gesture is running that would need
		// completing.
		isFirst = true;
		loadData("onPullDownToRefresh", null);
		return contentView;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);

		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData("onPullUpToRefresh", mPullRefreshListView);
	}

	/**
	 * The page number changes before the request is sent and is rolled back in onSuccess (or
	 * onFailure). Pull down replaces the rows with page 1 once it comes. Pull up moves to the next page
	 * only when rows already exist, so an empty list asks for the same page again.
	 */
	private void loadData(final String action,
			final PullToRefreshListView pullToRefreshListView) {
		AsyncHttpClient client = AsyncHttpClientUtil
				.createAsyncHttpClient(MRWApplication.auth_code,
						AndroidIdUtils.getDeviceId(getActivity()));

		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		if ("onPullDownToRefresh".equals(action)) {
			page = 1;
		} else {
			// Keeps the requested page at 1 or above whenever a rollback has left it lower.
			if (page < 1) {
				page = 1;
			} else {
				if (!list.isEmpty()) {
					page++;
				}
			}
		}

		RequestParams params = new RequestParams();
		params.add("type", type + "");
		params.add("page", page + "");

		client.post(ServerUrls.MEMBER_PROFIT, params,
				new BaseAsyncHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						// Only the first request shows the dialog. Later requests rely on the
						// pull-to-refresh indicator.
						if (isFirst) {
							isFirst = false;
							if (loadingDialog == null) {
								loadingDialog = new LoadingDialog(getActivity());
							}
							loadingDialog.show();
						}
					}

					public void onFinish() {
						super.onFinish();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Null for the initial load, which has no refresh gesture to end.
						if (pullToRefreshListView != null) {
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {


						ApiMessage<List<MemberIncome>> message = GsonUtil.fromJson(
								content,
								new TypeToken<ApiMessage<List<MemberIncome>>>() {
								});
						if (ApiMessage.checkStatusOk(getActivity(), message,
								false)) {
							// A pull-down's rows replace the list only once they have come, so a refresh
							// that fails keeps the rows shown; one that returns nothing empties the list.
							if ("onPullDownToRefresh".equals(action)) {
								list.clear();
								if (adapter != null) adapter.notifyDataSetChanged();
							}
							List<MemberIncome> incomes = message.getData();
							if (incomes != null && !incomes.isEmpty()) {
								// Rows accumulate in the one shared list; the adapter over that list
								// is made once and told of later pages.
								list.addAll(incomes);

								if (adapter == null) {
									adapter = new MemberIncomeAdapter<MemberIncome>(
											getActivity(), list);
									mPullRefreshListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								// An empty page on pull up undoes the earlier increment, so the
								// next pull up asks for the same page again. For example, page 3
								// comes back empty, page returns to 2, and the next pull up
								// requests 3 again. Page 1 is never lowered here.
								if ("onPullUpToRefresh".equals(action)) {
									if (page != 1) {
										page--;
									}
								}
							}
						} else {
							if ("onPullUpToRefresh".equals(action)) {
								page--;
							} else if ("onPullDownToRefresh".equals(action)) {
								page = shownPage;
							}
						}
						// The empty list stays shown under the no-data image, so a pull-down can load it again;
						// the image goes once rows come.
						if (list == null || list.isEmpty()) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							iv_no_data.setVisibility(View.VISIBLE);
						} else {
							iv_no_data.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content) {
						super.onFailure(statusCode, headers, content);
						if ("onPullUpToRefresh".equals(action)) {
							page--;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}

				});
	}

}
