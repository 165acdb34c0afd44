/*
 * Shows the member's invitation records in a pull-to-refresh list, or a no-data image when there
 * are none. onCreateView wires the list to this fragment's refresh callbacks and calls loadData
 * once with page 1. On an OK status the response replaces list and the adapter. Each refresh
 * callback shows a toast, and pull-down also stamps the header's last-updated label with the
 * current date and time.
 */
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
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.InvitationResultAdapter;
import com.mobile.rlcf.models.InvitationResult;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

public class InvitationResultFragment extends NetworkTipFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullRefreshListView = null;
	private InvitationResultAdapter<InvitationResult> adapter;
	/**
	 * Starts at 1 and is passed to loadData from onCreateView.
	 */
	private int page = 1;
	private ImageView iv_no_data;
	/**
	 * The last list received from the server; it stays null until a load succeeds.
	 */
	private List<InvitationResult> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.layout_invitationresult_fragment, null);
		mPullRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.pull_refresh_list);
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		setPullToRefreshListView(mPullRefreshListView);
		mPullRefreshListView.setOnRefreshListener(this);
		loadData(page);
		return contentView;
	}

	private void loadData(int page) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		client.get(ServerUrls.MEMBER_INVITE_RECORD,
				new BaseAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						ApiMessage<List<InvitationResult>> message = GsonUtil
								.fromJson(
										content,
										new TypeToken<ApiMessage<List<InvitationResult>>>() {
										});
						// Only an OK status touches the list; any other reply leaves the current
						// adapter and visibility as they are.
						if (ApiMessage.checkStatusOk(getActivity(), message,
								false)) {
							list = message.getData();
							adapter = new InvitationResultAdapter<InvitationResult>(
									getActivity(), list);
							// The adapter is set even for a null or empty result, before the list
							// is hidden below.
							mPullRefreshListView.setAdapter(adapter);
							// A null or empty result hides the list and shows iv_no_data in its
							// place.
							if (list == null || list.isEmpty()) {
								mPullRefreshListView.setVisibility(View.GONE);
								iv_no_data.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ToastUtils.show(getActivity(), "下拉刷新");
		// Formats the current time with both date and time, abbreviated, following the device's
		// locale. getLoadingLayoutProxy(true, false) then applies the label to the pull-down
		// header's loading layout only.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only shows a toast; page is not changed and no request is made here.
		ToastUtils.show(getActivity(), "上拉更多");
	}
}
