package com.mobile.rlcf.fragments.member;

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
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.MessagesFragmentAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MemberMessage;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的消息页面
 * 
 */
public class MessagesFragment extends NetworkTipFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullRefreshListView = null;
	private List<MemberMessage> list;
	private int page = 1;
	private MessagesFragmentAdapter<MemberMessage> adapter;
	private boolean isFirst;
	private ImageView iv_no_data;
	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.layout_messages_fragment,
				null);
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		mPullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_refresh_list);
		setPullToRefreshListView(mPullRefreshListView);
		mPullRefreshListView.setOnRefreshListener(this);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		list = new ArrayList<MemberMessage>();

		// Only the first request shows the loading dialog. Later loads rely on the pull-to-refresh
		// indicator.
		isFirst = true;
		page = 1;
		loadData("onPullDownToRefresh", null);

		return contentView;
	}

	/**
	 * Loads one page of messages. The action "onPullDownToRefresh" restarts at page 1, whose rows
	 * replace the list. Any other action moves to the next page only if items are already loaded,
	 * so an empty list asks for the same page again. The list view argument is null on the first
	 * load, so no refresh-complete call is made then.
	 */
	private void loadData(final String action,
			final PullToRefreshListView pullToRefreshListView) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();

		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		if ("onPullDownToRefresh".equals(action)) {
			page = 1;
		} else {
			// A failed pull-up can leave page at 0. This resets it to 1 before the next request.
			if (page < 1) {
				page = 1;
			} else {
				if (!this.list.isEmpty()) {
					page++;
				}
			}
		}

		client.get(String.format(ServerUrls.MEMBER_MESSAGE, page), params,
				new BaseAsyncHttpResponseHandler() {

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
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Log.d("content", "我的理财查询：" + content);
						// An empty body changes neither the list nor page.
						if (!TextUtils.isEmpty(content)) {
							Log.d("content", "ProductsPage1Fragment数据：" + content);
							ApiMessage<List<MemberMessage>> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<MemberMessage>>>() {
											});
							if (ApiMessage.checkStatusOk(getActivity(),
									message, false)) {
								// A pull-down's rows replace the list only once they have come, so a refresh
								// that fails keeps the rows shown; one that returns nothing empties the list.
								if ("onPullDownToRefresh".equals(action)) {
									list.clear();
									if (adapter != null) adapter.notifyDataSetChanged();
								}
								List<MemberMessage> messages = message.getData();
								if (messages != null && !messages.isEmpty()) {
									list.addAll(messages);
									iv_no_data.setVisibility(View.GONE);
									// The adapter over the whole list is set once; items added by
									// a pull-up show up by telling it.
									if (adapter == null) {
										adapter = new MessagesFragmentAdapter<MemberMessage>(
												getActivity(), list);
										mPullRefreshListView
												.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									// An empty page undoes the increment. For example, with page 1
									// loaded, a pull-up asks for page 2; if that returns nothing,
									// page goes back to 1 and the next pull-up asks for page 2
									// again.
									if ("onPullUpToRefresh"
											.equals(action)) {// 下一页
										if (page != 1) {
											page--;
										}
									}
								}
							} else {
								// There is no page != 1 check here, so page can drop to 0. The
								// guard in loadData turns it back into 1.
								if ("onPullUpToRefresh"
										.equals(action)) {// 下一页
									page--;
								} else if ("onPullDownToRefresh".equals(action)) {
									page = shownPage;
								}

								// The empty list stays shown under the no-data image, so a pull-down can load it again.
								if (list.isEmpty()) {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									iv_no_data.setVisibility(View.VISIBLE);
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content) {
						super.onFailure(statusCode, headers, content);
						if ("onPullUpToRefresh".equals(action)) {// 下一页
							page--;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this.getActivity(),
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
}
