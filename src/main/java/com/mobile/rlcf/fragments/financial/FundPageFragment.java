/*
 * Shows a pull-to-refresh list of funds of one type, fetched 20 at a time. A pull-down reloads
 * page 1 and replaces the rows, while a pull-up asks for the next page and appends to the same
 * list the adapter shows. The page counter is moved before each request and moved back when the
 * request fails or a pull-up returns nothing, so the next pull asks for the same page again.
 * update() sets the fund type that the next request uses, and tapping a row opens the fund's
 * detail page by id.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.FundPageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Fund;
import com.mobile.rlcf.support.UpdateInterface;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FundPageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,UpdateInterface {
	private PullToRefreshListView mPullRefreshListView = null;
	private FundPageAdapter<Fund> adapter;
	/**
	 * Page most recently asked for, starting at 1.
	 */
	private int page = 1;
	private List<Fund> list;
	private LoadingDialog loadingDialog;
	/**
	 * Set on each new view, so only the first request shows the loading dialog.
	 */
	private boolean isFirst;
	private int fundType;
	private ImageView iv_no_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isFirst = true;
		list = new ArrayList<Fund>();
		adapter = null;// 新的列表视图需要新的适配器
		View contextView = inflater.inflate(R.layout.layout_fundspage_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);
		// These labels go only on the pull-up end of the list, where pulling loads more.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions include the pull-to-refresh header row, so position 1 is list
				// index 0.
				Fund fund = list.get(position - 1);
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "FundItemFragment");
				intent.putExtra("FragmentTitle", fund.getName());
				intent.putExtra("FragmentDataId", fund.getId());
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			}
		});
		// 上拉加载更多
		mPullRefreshListView.setOnRefreshListener(this);
		// The first load passes no list view, so there is no refresh animation to end when it
		// finishes.
		loadData("onPullDownToRefresh", null);
		return contextView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passing the list view lets onFinish end its refresh animation.
		loadData("onPullUpToRefresh", mPullRefreshListView);
	}

	private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {

		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		
		// The formatted URL is sent without further encoding.
		client.setURLEncodingEnabled(false);

		// -条件-------------------------------------
		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		if ("onPullDownToRefresh".equals(action)) {
			page = 1;
		} else {
			if (page < 1) {
				page = 1;
			} else {
				// With no rows yet a pull-up asks for the current page again instead of skipping
				// one. Example: page 3 shown, pull-up asks page 4; if that comes back empty the
				// counter returns to 3.
				if (!list.isEmpty())
					++page;
			}
		}
		// -查询-------------------------------------
		client.get(String.format(ServerUrls.FUNDS, page, 20, fundType), new BaseAsyncHttpResponseHandler() {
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
			public void onFailure(int statusCode, Header[] headers, String content) {
				super.onFailure(statusCode, headers, content);
				// A failed pull-up undoes its increment. With an empty list no increment was made,
				// so page can drop to 0, and the next pull-up's page < 1 guard asks for page 1.
				if ("onPullUpToRefresh".equals(action)) {
					--page;
				} else if ("onPullDownToRefresh".equals(action)) {
					page = shownPage;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				if (!TextUtils.isEmpty(content)) {
					Log.d("content", "ProductsPage1Fragment数据：" + content);
					ApiMessage<List<Fund>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Fund>>>() {
					});
					if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
						// A pull-down's rows replace the list only once they have come, so a refresh
						// that fails keeps the rows shown; one that returns nothing empties the list.
						if ("onPullDownToRefresh".equals(action)) {
							list.clear();
							if (adapter != null) adapter.notifyDataSetChanged();
						}
						List<Fund> tList = message.getData();
						if (tList != null && !tList.isEmpty()) {
							list.addAll(tList);
							// The adapter is made once per view and given the list itself, so
							// later calls only need notifyDataSetChanged.
							if (adapter == null) {
								adapter = new FundPageAdapter<>(getActivity(), list);
								mPullRefreshListView.setAdapter(adapter);
							} else {
								// The adapter already shows this list; telling it keeps the
								// scroll position.
								adapter.notifyDataSetChanged();
							}
						} else {
							// 数据已全部加载
							if ("onPullUpToRefresh".equals(action) && page != 1) {
								--page;
							}
						}
					} else {
						// 发送错误
						if ("onPullUpToRefresh".equals(action)) {
							--page;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}
					// The empty list stays shown under the no-data image, so a pull-down can load it again.
					if(list == null || list.isEmpty()) {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						iv_no_data.setVisibility(View.VISIBLE);
					} else {
						mPullRefreshListView.setVisibility(View.VISIBLE);
						iv_no_data.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 更新fundType
	 */
	@Override
	public void update(int what) {
		// Only stored; the new type takes effect on the next load, such as the next pull.
		this.fundType = what;
		
	}

}
