/*
 * Fetches pages of Winning records from the server and shows them in a pull-to-refresh list, with
 * an image in place of rows when none are loaded. onResume and a pull-down both reload from page
 * 1, and a pull-up asks for the next page. All three go through loadData, which builds the request
 * from type, page and pageSize. Its response handler shares page, list and adapter with the
 * fragment. It appends rows into the single list the adapter shows, and it moves page back when a
 * pull-up fails or brings nothing, so the next pull asks for the same page again.
 */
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
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.WinningPageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Winning;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描 述  :  我的-->权益兑换-->中奖记录
 */
public class WinningPageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullRefreshListView = null;
    private WinningPageAdapter<Winning> adapter;
    /**
     * The one list the adapter draws from. Rows are cleared and added in place and the adapter is
     * then told, so this field must not point to a new list once the adapter is built.
     */
    private List<Winning> list;
    private LoadingDialog loadingDialog;
    private ImageView iv_no_data;
    private String type; // sent as the s_date query parameter
    /**
     * 1-based page number sent with each request. loadData sets it before sending, and the handler
     * steps it back when a request fails or a pull-up brings no rows.
     */
    private int page;
    /**
     * Rows asked for per page, sent as the third URL argument.
     */
    private int pageSize;
    /**
     * True until the first request of this view starts. Only that request shows the loading
     * dialog; later ones rely on the pull indicator.
     */
    private boolean isFirst;

    /**
     * Stores type in the arguments, where onCreateView reads it back, so the value is still there
     * when the system re-creates the fragment from its arguments.
     */
    public static WinningPageFragment newInstance(String type) {
        WinningPageFragment f = new WinningPageFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing type becomes an empty string in the URL.
        type = getArguments().getString("type", "");
        // Paging state is reset on each view creation and the adapter is dropped, so a new view
        // gets a new adapter bound to the new list.
        isFirst = true;
        page = 1;
        pageSize = 10;
        list = new ArrayList<Winning>();
        adapter = null;
        View contextView = inflater.inflate(R.layout.layout_winningpage_fragment, container, false);

        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);

        // The (false, true) proxy sets only the pull-up footer's labels and icon. Of the header,
        // only its last-updated label is set, in onPullDownToRefresh.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // This fragment handles both the pull-down and the pull-up callback.
        mPullRefreshListView.setOnRefreshListener(this);
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1 and passes no view to complete, so pages added by
        // pulling up are dropped when the screen returns and its reload succeeds.
        loadData("onPullDownToRefresh", null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header with the current date and time, abbreviated, then reloads page 1.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        // Each request gets a new client carrying the app's auth code and the device id.
        final AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);

        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // A pull-down always asks for page 1. A pull-up moves on a page only when rows are shown;
        // with an empty list it asks for the current page again. A page below 1 comes from a
        // failed pull-up on page 1 with an empty list: page 1 → fails → 0, so the next pull-up
        // resets it to 1.
        if ("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else {        //上拉加载更多
            if (page < 1) {
                page = 1;
            } else if (!list.isEmpty()) {
                page = page + 1;
            }
        }

        // type, page and pageSize fill the URL template in that order.
        client.get(String.format(ServerUrls.MEMBER_INTEGRAL_GIFTCHANGE_INDEXINTER, type, page, pageSize), new BaseAsyncHttpResponseHandler() {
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
                // onResume passes null, so its load has no pull indicator to stop.
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {
                super.onFailure(statusCode, headers, content);
                // Undoes the step made in loadData. For example, a pull-up from page 2 with rows
                // asks for 3 and goes back to 2 on failure.
                if ("onPullUpToRefresh".equals(action)) {
                    page = page - 1;
                } else if ("onPullDownToRefresh".equals(action)) {
                    page = shownPage;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // An empty body changes nothing, and page keeps the value set before the request.
                if (!TextUtils.isEmpty(content)) {

                    Log.d("content", "中奖纪录：" + content);

                    ApiMessage<List<Winning>> apiMessage;
                    try {
                        apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Winning>>>() {
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that does not parse becomes a message with NODATA status, which
                        // then goes through checkStatusOk like any other reply.
                        apiMessage = new ApiMessage<List<Winning>>();
                        apiMessage.setStatus(ApiMessage.MessageStatus.NODATA.toString());
                    }

                    if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)) {
                        // A pull-down's rows replace the list only once they have come, so a refresh
                        // that fails keeps the rows shown; one that returns nothing empties the list.
                        if ("onPullDownToRefresh".equals(action)) {
                            list.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                        List<Winning> newList = apiMessage.getData();

                        if (newList != null && !newList.isEmpty()) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            iv_no_data.setVisibility(View.GONE);
                            list.addAll(newList);
                            // The adapter is made on the first page that has rows and wraps list
                            // itself, so later pages only need notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new WinningPageAdapter<Winning>(getActivity(), list);
                                mPullRefreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A pull-up that brings no rows steps back. For example, page 3 empty
                            // → page 2, so the next pull-up asks for 3 again; page 1 is kept as
                            // the floor.
                            if ("onPullUpToRefresh".equals(action)) {
                                if (page != 1) {
                                    page = page - 1;
                                }
                            }
                        }
                    } else {
                        // When checkStatusOk rejects the reply, page is rolled back the same way
                        // as after a network failure.
                        if ("onPullUpToRefresh".equals(action)) {
                            page = page - 1;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }

                    // The empty list stays shown under the no-data image, so a pull-down can load it again.
                    if (list == null || list.isEmpty()) {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        iv_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
