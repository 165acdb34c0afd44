/*
 * Loads transfer products page by page into a pull-to-refresh list, sorted by price in ascending
 * order. onCreateView prepares the list and starts an initial load handled as a pull-down without
 * a refresh view. Afterwards a pull from the top fetches page 1 afresh and a pull from the bottom
 * fetches the following page, each through loadData. loadData raises the page counter before the
 * request, and the response handler lowers or restores it when the page fails or holds no rows.
 * Rows from all pages share one list that the adapter reads directly, and tapping a row opens
 * PageActivity with that product's name and id.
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
import com.loopj.android.http.RequestParams;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.TransferPageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.support.UpdateInterface;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TransferPage3Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,UpdateInterface {
	/**
	 * 下拉刷新控件
	 */
    private PullToRefreshListView mPullRefreshListView = null;
    /**
     * Image shown over the list while it holds no rows; the end of onSuccess toggles it.
     */
    private ImageView iv_no_data=null;
	/**
	 * Rows of every loaded page, in order. The adapter is built on this same object, so edits
	 * happen here and are then announced with notifyDataSetChanged.
	 */
	private List<Product> list ;
	/**
	 * Page number last requested. Pull-ups raise it before the request, and loadData's handler
	 * puts it back when a request adds no rows.
	 */
	private int page = 1;
	/**
	 * Set in onCreateView so only each view's first request shows the loading dialog; onStart
	 * clears it.
	 */
	private boolean isFirst;
    private LoadingDialog loadingDialog;
	/**
	 * Joined with sort_type as field-type into the sort parameter, here price-asc.
	 */
	private String sort_field = "price";
	/*asc, desc*/
	private String sort_type = "asc";


	/**
	 * Null until the first non-empty page arrives; onCreateView resets it so a recreated view
	 * creates a new adapter.
	 */
	private TransferPageAdapter<Product> adapter;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_transferpage3_fragment, container, false);
		mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		iv_no_data=(ImageView) contentView.findViewById(R.id.iv_no_data);

		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions run one ahead of list indexes here, so position 1 picks list
				// entry 0.
				Product product=list.get(position - 1);
				Intent intent = new Intent(getActivity(),PageActivity.class);
				intent.putExtra("FragmentName", "TransferProductFragment");
				intent.putExtra("FragmentTitle", product.getName());
				intent.putExtra("FragmentDataId", product.getId());
        		startActivity(intent);
        		getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
			}
		});

		mPullRefreshListView.setOnRefreshListener(this);
		
		isFirst = true;
		list  = new ArrayList<Product>();
		adapter = null;
		// The initial load passes no refresh view, so onFinish has no pull indicator to stop; as a
		// pull-down it requests page 1.
		loadData("onPullDownToRefresh", null);
		
		return contentView;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
		loadData("onPullDownToRefresh", mPullRefreshListView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData("onPullUpToRefresh", mPullRefreshListView);
	}

	private void loadData(final String action, final PullToRefreshListView pullToRefreshListView){
		AsyncHttpClient httpClient = AsyncHttpClientUtil.createAsyncHttpClient();
		// Every request gets a new client that sends the device's Android id in the rongli_uuid
		// header and leaves parameters URL-unencoded.
		httpClient.setURLEncodingEnabled(false);
		httpClient.addHeader("rongli_uuid",AndroidIdUtils.getAndroidId(getActivity()));
		// A pull-down that fails goes back to this page, as its rows still show.
		final int shownPage = page;
		// A pull-up advances the page only when rows are already shown, so on an empty list it
		// asks for page 1 again. Any page below 1 becomes 1: page 1 with no rows, a failed pull-up
		// drops it to 0, and the next pull-up asks for 1.
		if ("onPullDownToRefresh".equals(action)){
			page = 1;
		}else if ("onPullUpToRefresh".equals(action)){
			if (page < 1){
				page = 1;
			}else if (!list.isEmpty()){
				page++;
			}
		}

		RequestParams params = new RequestParams();
		params.put("page", page);
		// These field values send sort=price-asc.
		params.put("sort", sort_field+"-"+sort_type);
		httpClient.get(ServerUrls.TRANSFER_PRODUCT,params,new BaseAsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Clearing the flag here means later pulls show only the list's own indicator, not
				// the dialog.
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
				// Called after success and after failure, so the dialog closes and the pull
				// indicator stops in either case.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (pullToRefreshListView != null){
					pullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content) {
				super.onFailure(statusCode, headers, content);
				// A failed pull-up steps back one page: page 4 requested and failed leaves page at
				// 3.
				if ("onPullUpToRefresh".equals(action)){
					page--;
				} else if ("onPullDownToRefresh".equals(action)){
					page = shownPage;
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// The fragment may no longer be attached once the reply arrives; then nothing is
				// updated, page included.
				if (getActivity() == null) {
					return;
				}
				Log.d("content", "转让产品数据2："+content);
				if (!TextUtils.isEmpty(content)){
					Log.d("content", "ProductsPage1Fragment数据："+content);
					ApiMessage<List<Product>> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Product>>>(){});
					// Rows are accepted only when checkStatusOk passes the parsed message;
					// otherwise page is restored as in onFailure.
					if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)){
						// A pull-down's rows replace the list only once they have come, so a refresh
						// that fails keeps the rows shown; one that returns nothing empties the list.
						if ("onPullDownToRefresh".equals(action)){
							list.clear();
							if (adapter != null) adapter.notifyDataSetChanged();
						}
						List<Product> data = apiMessage.getData();
						if (data!=null&&!data.isEmpty()) {
							list.addAll(data);
							// The first rows get an adapter over the growing list; later pages only
							// tell it, so the list keeps its scroll position.
							if (adapter == null) {
								adapter = new TransferPageAdapter<Product>(getActivity(), list);
								mPullRefreshListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty reply to a pull-up means the rows have run out: page 4
							// requested and empty falls back to 3, so the next pull-up asks for 4
							// again. Page 1 is kept.
							if ("onPullUpToRefresh".equals(action) && page != 1){
								page--;
							}
						}
					} else {
						if ("onPullUpToRefresh".equals(action)){
							page--;
						} else if ("onPullDownToRefresh".equals(action)){
							page = shownPage;
						}
					}
					// The empty list stays shown under the no-data image, so a pull-down can load it again.
					if (list==null||list.isEmpty()) {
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

	@Override
	public void update(int what) {
			
	}


}
