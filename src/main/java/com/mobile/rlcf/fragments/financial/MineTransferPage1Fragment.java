/*
 * Shows the user's items under transfer in a pull-to-refresh list, fetched page by page from
 * MINE_TRANSFER_URL with type 2 and a page number. toLoad resets the list, adapter and page and
 * runs a pull-down load with a loading dialog; it runs from onCreateView when the page is already
 * visible and from setUserVisibleHint whenever the page becomes visible after its view exists.
 * Pull-down reloads page 1 and replaces the rows, pull-up requests the next page and appends, and
 * the page number is stepped back when a request fails or returns nothing. The row clicker either
 * opens a detail page or, after a confirmation dialog, posts a revocation and reloads from page 1.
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
import com.mobile.rlcf.adapters.MineProductPage1Adapter;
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
 * 个人中心——理财（转让中）
 */
public class MineTransferPage1Fragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    public static final int MORE_DATA_MAX_COUNT = 3;
    private PullToRefreshListView mPullRefreshListView = null;
    private MineProductPage1Adapter<MineProduct> adapter;

    private ImageView iv_no_data = null;

    private String[] mStrings = {"1", "2", "3",};
    /**
     * Rows shown on screen; the adapter holds this same list object, so whenever it is replaced by
     * a new list the adapter must be dropped too, as toLoad does.
     */
    private List<MineProduct> list;
    private LoadingDialog loadingDialog;
    /**
     * Makes onStart show the loading dialog only for the first request after toLoad; onStart
     * clears it, so later pulls and reloads show only the pull indicator.
     */
    private boolean isFirst;

    public int moreDataCount = 0;

    /**
     * Passed as the first format argument of the list URL.
     */
    private int type = 2;
    /**
     * Page last requested; loadData changes it before sending and rolls it back on failure or
     * empty results.
     */
    private int page = 1;// 当前加载数据的页号

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible the list is rebuilt from page 1, with the loading
        // dialog shown. Before the view exists, onCreateView does that load.
        if (getUserVisibleHint() && getView() != null) {
            isVisible = true;
            toLoad();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contextView = inflater.inflate(
                R.layout.layout_minetransferpage1_fragment, container, false);

        mPullRefreshListView = (PullToRefreshListView) contextView
                .findViewById(R.id.pull_refresh_transfer_list);
        // Image shown instead of rows when the list is empty.
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_transfer_data);
        /** 通过这里设置上滑下滑都能加载数据 */
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The end-side proxy (false, true) sets the labels for pull-up loading only; the start
        // side keeps its defaults.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                (getString(R.string.pull_to_load)));

        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.loading));

        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));

        mPullRefreshListView
                .getLoadingLayoutProxy(false, true)
                .setLoadingDrawable(
                        getResources().getDrawable(
                                R.drawable.default_ptr_rotate));

        // This fragment receives both the pull-down and pull-up callbacks.
        mPullRefreshListView.setOnRefreshListener(this);
        // setUserVisibleHint skips loading while the view is null, so a page already visible at
        // creation loads here.
        if (getUserVisibleHint()) {
            toLoad();
        }

        return contextView;
    }

    private void toLoad() {
        // A new list with a null adapter makes the next successful load build a fresh adapter over
        // it.
        list = new ArrayList<MineProduct>();
        adapter = null;
        isFirst = true;

        page = 1;
        // No list view is passed, so onFinish does not call onRefreshComplete for this load.
        loadData("onPullDownToRefresh", null);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 加载中心数据
     */
    private void loadData(final String action,
                          final PullToRefreshListView pullToRefreshListView) {
        // Each request gets a new client carrying the login auth code and device id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                MRWApplication.auth_code,
                AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);

        // Sent empty; the page and type travel in the formatted URL.
        RequestParams params = new RequestParams();
        // Pull-down restarts at page 1. One that fails goes back to this page, as its rows still
        // show.
        final int shownPage = page;
        // Pull-up moves to the next page only when rows are shown: with page 1 loaded it requests
        // page 2, while on an empty list it requests page 1 again.
        if ("onPullDownToRefresh".equals(action)) {
            // 下拉刷新或正常加载数据
            page = 1;
        } else {
            // 上拉加载更多数据

            if (page < 1) {
                page = 1;
            } else if (!list.isEmpty()) {
                page++;
            }
        }

        client.get(
                String.format(
                        ServerUrls.MINE_TRANSFER_URL,
                        type, page), params,
                new BaseAsyncHttpResponseHandler() {
                    // Runs for each request, but the dialog is shown only when isFirst is set.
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
                        // Ends the pull animation for requests started by a pull gesture.
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content) {
                        super.onFailure(statusCode, headers, content);
                        if ("onPullUpToRefresh".equals(action)) {
                            // A failed pull-up returns to the previous page; if page 1 was
                            // requested on an empty list this gives 0, which the next pull-up
                            // resets to 1.
                            page -= 1;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // Stops if the fragment is no longer attached, before any view or resource
                        // is touched; onFinish still dismisses the dialog.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.d("content", "我的理财查询：" + content);
                        if (!TextUtils.isEmpty(content)) {
                            Log.d("content", "ProductsPage1Fragment数据：" + content);
                            ApiMessage<List<MineProduct>> message = GsonUtil.fromJson(content,
                                    new TypeToken<ApiMessage<List<MineProduct>>>() {
                                    });
                            // Rows are used only when the parsed message passes checkStatusOk;
                            // otherwise the page is rolled back below.
                            if (ApiMessage.checkStatusOk(getActivity(),
                                    message, false)) {
                                // A pull-down's rows replace the list only once they have come,
                                // so a refresh that fails keeps the rows shown; one that returns
                                // nothing empties the list, and the adapter holding it is told.
                                if ("onPullDownToRefresh".equals(action)) {
                                    list.clear();
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                                List<MineProduct> listData = message.getData();
                                if (listData != null && !listData.isEmpty()) {
                                    list.addAll(listData);

                                    // The first rows get an adapter over the list; later pages only
                                    // tell it, so the list keeps its scroll position.
                                    if (adapter == null) {
                                        adapter = new MineProductPage1Adapter<MineProduct>(
                                                getActivity(), list);
                                        adapter.setClicker(clicker);
                                        mPullRefreshListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Pull-up that returns nothing steps back, so a later pull
                                    // retries the same page; for example, an empty page 3 sets
                                    // page back to 2.
                                    if ("onPullUpToRefresh".equals(action)
                                            && page != 1) {
                                        // 上拉无新数据，当前页号-1
                                        page -= 1;
                                    }
                                }
                            } else {
                                // Server rejected the request: same rollback as onFailure.
                                if ("onPullUpToRefresh".equals(action)) {
                                    page -= 1;
                                } else if ("onPullDownToRefresh".equals(action)) {
                                    page = shownPage;
                                }
                            }

                            // Shows the no-data image whenever nothing has been loaded; the empty
                            // list stays shown under it, so a pull-down can load it again.
                            if (list == null || list.isEmpty()) {
                                mPullRefreshListView
                                        .setVisibility(View.VISIBLE);
                                iv_no_data
                                        .setVisibility(View.VISIBLE);
                            } else {
                                mPullRefreshListView
                                        .setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Timestamp for the header's last-updated label, built from the current time with
        // abbreviated date and time.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(label);
        // 下拉刷新数据的标识
        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    /**
     * 点击事件
     */
    private MineProductPage1Adapter.AdapterViewClicker clicker = new MineProductPage1Adapter.AdapterViewClicker() {

        @Override
        public void click(View view, Object... params) {
            switch (view.getId()) {
                case R.id.item_rl:
                    // 进入页面
                    MineProduct mp = (MineProduct) params[0];
                    // Opens PageActivity and passes, as extras, the name of the fragment it should
                    // show, the product name as title, and the product itself.
                    Intent intent = new Intent(getActivity(), PageActivity.class);
                    intent.putExtra("FragmentName", "MineItemFragment");
                    intent.putExtra("FragmentTitle",
                            mp.getProduct_name());
                    intent.putExtra("FragmentData", mp);
                    startActivity(intent);
                    // Slide-in animation for the new page.
                    getActivity().overridePendingTransition(
                            R.anim.activity_right_in, R.anim.activity_right_out);
                    break;
                case R.id.back_transfer:// 撤销转让
                    // Held final so the dialog callbacks and the request handler can reach the
                    // chosen row.
                    final MineProduct item = (MineProduct) params[0];
                    final SettingDialog settingDialog = new SettingDialog(getActivity(),
                            "确认撤销转让吗？", "取消", "确定");
                    settingDialog.setCallback(new SettingDialog.Callback() {

                        @Override
                        public void confirm() {
                            // A new progress dialog for each confirmed revocation.
                            final SettableLoadingDialog dialog = new SettableLoadingDialog(getActivity(), "数据提交中...", true);
                            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                                    AndroidIdUtils.getDeviceId(getActivity()));
                            // Posts with the row's id formatted into the revocation URL and no
                            // body.
                            client.post(String.format(ServerUrls.MEMBER_TRANSFER_REVOCATION_$,
                                    item.getId()), new BaseAsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    if (dialog != null)
                                        dialog.show();
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String content) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ApiMessage apiMessage = GsonUtil.fromJson(content,
                                            new TypeToken<ApiMessage>() {
                                            });
                                    // Success requires a parsed message whose status equals the OK
                                    // status string.
                                    if (apiMessage != null && apiMessage.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                        // 成功
                                        page = 1;
                                        loadData("onPullDownToRefresh", null);
                                    } else {
                                        // Shows the server's message, or a fixed failure text when
                                        // the reply could not be parsed.
                                        ToastUtils.show(getActivity(),
                                                apiMessage != null ? apiMessage.getMessage() : "操作失败");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // The confirmation dialog stays open during the request and is
                                    // closed here on both success and failure, along with the
                                    // progress dialog.
                                    super.onFinish();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    if (settingDialog != null && settingDialog.isShowing()) {
                                        settingDialog.dismiss();
                                    }
                                }
                            });
                        }

                        @Override
                        public void cancel() {
                            // Cancelling only closes the dialog; nothing is sent.
                            settingDialog.dismiss();
                        }
                    });
                    settingDialog.show();
                    break;
            }
        }
    };
}
