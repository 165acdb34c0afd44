/*
 * Shows one filter's exchange records in a pull-to-refresh list that pages through the server ten
 * rows at a time. loadData is the single entry point: onResume and pull-down reload from page 1,
 * and pull-up asks for the next page. The page counter moves before each request and steps back
 * when a request fails or a pull-up returns nothing. Rows collect in the list field, which the
 * adapter shares, so the adapter is created on the first non-empty reply and only notified after
 * that. Tapping a row opens its detail page in PageActivity.
 */
package com.mobile.rlcf.fragments.member;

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
import com.mobile.rlcf.adapters.ExchangePageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Exchange;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ExchangePageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private String type;
	/**
	 * Stays true until the first request starts, so the loading dialog appears once per view;
	 * later loads rely on the pull-to-refresh indicator.
	 */
	private boolean isFirst;
	private List<Exchange> list;
	private ExchangePageAdapter<Exchange> adapter;
	private PullToRefreshListView mPullRefreshListView = null;
	private ImageView iv_no_data;
	private LoadingDialog loadingDialog;
	/**
	 * page is 1-based and holds the page last requested; pageSize goes into every request URL.
	 */
	private int page, pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// State is reset on each view creation, so a recreated view restarts paging and builds a
		// new adapter.
		type = getArguments().getString("type", "-1");
		isFirst = true;
		page = 1;
		list = new ArrayList<Exchange>();
		adapter = null;
		View contextView = inflater.inflate(R.layout.layout_exchangepage_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
		iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);
		// These labels belong to the bottom loading layout, which shows when the user pulls up to
		// load more.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener( ) {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The click position runs one ahead of the list index, so position 1 opens the
				// first Exchange.
				Exchange exchange = list.get(position-1);
				Intent intent = new Intent(getActivity(),PageActivity.class);
				intent.putExtra("FragmentName", "ExchangeDetailFragment");
				intent.putExtra("FragmentTitle", "订单详情");
				intent.putExtra("FragmentData", exchange);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			}});
		mPullRefreshListView.setOnRefreshListener(this);
		return contextView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume reloads page 1 with no list view passed, so no refresh-complete call is made
		// for that load.
		loadData("onPullDownToRefresh", null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData("onPullUpToRefresh", mPullRefreshListView);
	}

	private void loadData(final String action,final PullToRefreshListView pullToRefreshListView) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
		// URL encoding is turned off, so the formatted URL is sent exactly as built.
		client.setURLEncodingEnabled(false);
		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		// Example: with page at 3 and rows shown, a pull-up moves it to 4, while a pull-up over an
		// empty list keeps the current page and repeats that request. A pull-down always asks for
		// page 1.
		if ("onPullDownToRefresh".equals(action)) {
			page = 1;
		} else {
			if (page < 1) {
				page = 1;
			} else {
				if (!list.isEmpty())page++;
			}
		}
		// The format arguments go in the order page, pageSize, type, for example 2, 10, "3".
		client.get(String.format(ServerUrls.MEMBER_INTEGRAL_EXCHANGE_INDEXINTER, page, pageSize,type), new BaseAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if(isFirst){
					isFirst = false;
					if(loadingDialog == null){
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure: it closes the first-load dialog and ends
				// the pull gesture if one started this load.
				if(loadingDialog != null && loadingDialog.isShowing())loadingDialog.dismiss();
				if (pullToRefreshListView != null) pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content) {
				super.onFailure(statusCode, headers, content);
				// Undoes the move made before the request, so a pull-up from 3 to 4 that fails
				// returns to 3.
				if ("onPullUpToRefresh".equals(action)) {
					page=page-1;
				} else if ("onPullDownToRefresh".equals(action)) {
					page = shownPage;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// An empty body leaves both the list and the page counter unchanged.
				if(!TextUtils.isEmpty(content)){
					Log.d("content", "我的兑换："+content);
					ApiMessage<List<Exchange>> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Exchange>>>(){});
					if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)) {
						// A pull-down's rows replace the list only once they have come, so a refresh
						// that fails keeps the rows shown; one that returns nothing empties the list.
						if ("onPullDownToRefresh".equals(action)) {
							list.clear();
							// Notifying right after the clear keeps the adapter in step with the
							// emptied list before the new rows are added.
							if (adapter != null) adapter.notifyDataSetChanged();
						}
						List<Exchange> data = apiMessage.getData();
						// New rows are appended, so a pull-up grows the list; the first non-empty
						// reply creates the adapter over this same list object.
						if (data != null && !data.isEmpty()) {
							mPullRefreshListView.setVisibility(View.VISIBLE);
							iv_no_data.setVisibility(View.GONE);
							list.addAll(data);
							if(adapter == null){
								adapter = new ExchangePageAdapter<Exchange>(getActivity(), list);
								mPullRefreshListView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						} else if ("onPullUpToRefresh".equals(action)) {//无数据
							// 下一页无数据，页码回退
							if(page!=1){
								page=page-1;
							}
						}
					}else{//请求失败
						// A reply whose status is not OK is rolled back the same way as a
						// transport failure in onFailure.
						if ("onPullUpToRefresh".equals(action)) {
							page=page-1;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}
					// The empty list stays shown under the no-data image, so a pull-down can load it again.
					if(list==null||list.isEmpty()){
						mPullRefreshListView.setVisibility(View.VISIBLE);
						iv_no_data.setVisibility(View.VISIBLE);
					}
				}
			}
			
			
		});
	}
}
