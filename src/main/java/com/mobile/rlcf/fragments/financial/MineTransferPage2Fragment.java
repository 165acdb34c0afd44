/*
 * Shows MineProduct rows from the MINE_TRANSFER_URL endpoint in a pull-to-refresh list that pages
 * in both directions, and lets the user open a row or revoke its transfer. When the fragment
 * becomes visible, or is created while visible, toLoad resets the list and fetches page 1. Pulls
 * go through loadData with the list view, so its refresh indicator is closed when the request
 * ends. loadData moves the shared page counter before each request, and its handlers wind it back
 * when the request fails, is rejected or brings no rows. A successful revocation reloads page 1.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.MineProductPage2Adapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements both pull callbacks of the list: pulling down reloads page 1, and pulling up asks for
 * the next page.
 */
public class MineTransferPage2Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mPullRefreshListView = null;
	private ImageView iv_no_data = null;
	private List<MineProduct> list;
	private MineProductPage2Adapter<MineProduct> adapter;

	private String[] mStrings = { "1", "2", "3" };

	public final static int MORE_DATA_MAX_COUNT = 3;
	public int moreDataCount = 0;
	/**
	 * Set to true by toLoad and cleared by the first request that starts after it, so only that
	 * request shows the loading dialog; pulls and the reload after a revocation run without it.
	 */
	private boolean isFirst;
	/**
	 * Passed as the first value into MINE_TRANSFER_URL, before the page number.
	 */
	private int type = 3;
	/**
	 * Page last requested, starting at 1. loadData changes it before each request and the response
	 * handlers may roll it back, so every request path reads and writes this one field.
	 */
	private int page = 1;
	/** 当前的Fragment是否可见 */
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(
				R.layout.layout_minetransferpage2_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pull_refresh_transfering_list);
		iv_no_data = (ImageView) contextView
				.findViewById(R.id.iv_no_transfering_data);
		// BOTH lets the user pull down at the top and up at the bottom; the labels below are set
		// only on the end (pull-up) loading layout.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(
				getResources().getDrawable(R.drawable.default_ptr_rotate));
		mPullRefreshListView.setOnRefreshListener(this);
		// setUserVisibleHint may have run before the view existed, and it skips loading in that
		// case, so a fragment that is visible at creation loads here.
		if (getUserVisibleHint()) {
			toLoad();
		}

		return contextView;
	}

	// 设置用户可见时，的回调方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible, the list is replaced and page 1 is reloaded. Before
		// the view exists, onCreateView does that load.
		if (getUserVisibleHint() && getView() != null) {
			isVisible = true;
			// 在这里调用，自动刷新的代码
			toLoad();
		}
	}

	/** 加载数据 */
	private void toLoad() {
		// A new list object is made. The old adapter, if one is attached, keeps the old list, and
		// because adapter is set to null the next rows that arrive build a fresh adapter over this
		// list.
		list = new ArrayList<>();
		adapter = null;
		isFirst = true;
		page = 1;
		// No list view is passed, so onFinish has no refresh indicator to complete.
		loadData("onPullDownToRefresh", null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created by the first request that shows it and reused after that.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * 转让列表查询
	 * 
	 * @param action
	 * @param pullToRefreshListView
	 */
	private void loadData(final String action,
			final PullToRefreshListView pullToRefreshListView) {
		// Each call builds its own client, which carries the app's auth code and the device id.
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
				MRWApplication.auth_code,
				AndroidIdUtils.getDeviceId(getActivity()));
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		// Pull-down always restarts at page 1. Pull-up advances only when something is already
		// listed, so with an empty list it requests the same page again. A pull-down that fails
		// goes back to this page, as its rows still show.
		final int shownPage = page;
		if ("onPullDownToRefresh".equals(action)) {
			page = 1;
		} else {
			// page drops to 0 when a pull-up fails on page 1 with an empty list, because onFailure
			// decrements a page that was never advanced. This branch resets it. For example: page
			// 1, empty list, pull-up fails, page becomes 0; the next pull-up sends page 1.
			if (page < 1) {
				page = 1;
			} else {
				if (!list.isEmpty()) {
					page += 1;
				}
			}
		}
		// The URL is built from type and the page as already adjusted, for example type 3 and page
		// 2 after a pull-up from page 1 with rows.
		client.get(String.format(
				ServerUrls.MINE_TRANSFER_URL, type, page),
				params,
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
						// Only pulls pass the list view, so toLoad and the reload after a
						// revocation skip this step.
						if (pullToRefreshListView != null) {
							pullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String content) {
						super.onFailure(statusCode, headers, content);
						// Example: on page 2 with rows, a pull-up moves to 3; if that request
						// fails, page returns to 2, so the next pull-up asks for 3 again.
						if ("onPullUpToRefresh".equals(action)) {
							page--;
						} else if ("onPullDownToRefresh".equals(action)) {
							page = shownPage;
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// Returns without touching any view when the fragment is no longer
						// attached to an activity.
						if (getActivity() == null) {
							return;
						}
						Log.d("content", "我的理财查询："+content);
						// 此处进行业务处理
						if (!TextUtils.isEmpty(content)) {
							Log.d("content", "ProductsPage1Fragment数据："+content);
							ApiMessage<List<MineProduct>> message = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<MineProduct>>>() {
											});
							// checkStatusOk decides whether the reply is usable. When it is not,
							// the page is rolled back in the same way as in onFailure.
							if (ApiMessage.checkStatusOk(getActivity(), message,
									false)) {
								// A pull-down's rows replace the list only once they have come, so
								// a refresh that fails keeps the rows shown; one that returns
								// nothing empties the list.
								if ("onPullDownToRefresh".equals(action)) {
									list.clear();
									if (adapter != null) adapter.notifyDataSetChanged();
								}
								List<MineProduct> products = message.getData();
								if (products!=null&&!products.isEmpty()) {
									list.addAll(products);
									// The first rows get an adapter over the list, with the click
									// handler attached; later pages only tell it.
									if (adapter == null) {
										adapter = new MineProductPage2Adapter<MineProduct>(
												getActivity(), list);
										adapter.setClicker(clicker);
										mPullRefreshListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									// An empty pull-up page is undone unless page is 1. Example:
									// page 3 returns no rows, so page goes back to 2. An empty
									// pull-down leaves page at 1.
									if ("onPullUpToRefresh".equals(action)&&page!=1) {
										page--;
									}
								}
							} else {
								if ("onPullUpToRefresh".equals(action)) {
									page--;
								} else if ("onPullDownToRefresh".equals(action)) {
									page = shownPage;
								}
							}
							// With nothing listed, the no-data image shows; the empty list stays
							// shown under it, so a pull-down can load it again.
							if (list == null || list.isEmpty()) {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								iv_no_data.setVisibility(View.VISIBLE);
							} else {
								mPullRefreshListView
										.setVisibility(View.VISIBLE);
								iv_no_data.setVisibility(View.GONE);
							}
						}
					}

				});

	}

	/**
	 * Handles taps forwarded by the adapter. For both handled view ids, objs[0] is the tapped
	 * MineProduct.
	 */
	private MineProductPage2Adapter.AdapterViewClicker clicker = new MineProductPage2Adapter.AdapterViewClicker() {

		@Override
		public void click(View v, Object... objs) {
			switch (v.getId()) {
			case R.id.item_rl://计划详情
				MineProduct mp = (MineProduct) objs[0];
				// Opens PageActivity, which is told by name which fragment to show; the product is
				// passed as its data and the product name as the title.
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "MineItemFragment");
				intent.putExtra("FragmentTitle",  mp.getProduct_name());
				intent.putExtra("FragmentData", mp);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
				break;
			case R.id.back_transfer://撤回转让
				final MineProduct revokeProduct = (MineProduct) objs[0];
				// Asks for confirmation first; nothing is sent unless the user confirms.
				final SettingDialog revokeDialog = new SettingDialog(getActivity(),"确认撤销转让吗？","取消","确定");
				revokeDialog.setCallback(new SettingDialog.Callback() {

					@Override
					public void confirm() {
						final SettableLoadingDialog dialog = new SettableLoadingDialog(getActivity(), "数据提交中...", true);

						AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,AndroidIdUtils.getDeviceId(getActivity()));
						// POSTs to the revocation URL built from the product id, with no
						// parameters.
						client.post(String.format(ServerUrls.MEMBER_TRANSFER_REVOCATION_$, revokeProduct.getId()), new BaseAsyncHttpResponseHandler() {
							
							@Override
							public void onStart() {
								super.onStart();
								if (dialog != null) {
									dialog.show();
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String content) {
								if (getActivity() == null) {
									return;
								}
								ApiMessage message = GsonUtil.fromJson(content,
										new TypeToken<ApiMessage>() {
										});
								// On OK the list reloads from page 1 with no list view, so no
								// refresh indicator is completed. Once the first load has started,
								// this reload also runs without the loading dialog.
								if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
									page = 1;
									loadData("onPullDownToRefresh", null);
								} else {
									// A rejected or unparseable reply shows the server's message,
									// or a fixed failure text when nothing could be parsed.
									ToastUtils.show(getActivity(), message != null ? message.getMessage() : "操作失败");
								}
							}

							@Override
							public void onFinish() {
								// The progress dialog and the confirmation dialog both close when
								// the request ends, whatever its result.
								super.onFinish();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								if (revokeDialog!=null&&revokeDialog.isShowing()) {
									revokeDialog.dismiss();
								}
							}
						});
					}
					
					@Override
					public void cancel() {
						revokeDialog.dismiss();
					}
				});
				revokeDialog.show();
				break;
			default:break;

			}

		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Stamps the header with the current date and time in abbreviated form, then reloads page
		// 1.
		mPullRefreshListView.getLoadingLayoutProxy(true, false)
				.setLastUpdatedLabel(label);
		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the current one; loadData decides how page moves.
		loadData("onPullUpToRefresh",
				mPullRefreshListView);
	}

}
