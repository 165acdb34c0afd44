/*
 * Shows the member's own products in a pull-to-refresh list, fetched one page at a time from
 * ServerUrls.MEMBER_PRODUCT and appended into one list that a single adapter renders. toLoad,
 * pull-down and pull-up all go through loadData, which moves the shared page counter before the
 * request and steps it back when the request or its status check fails. The response handler then
 * fills list, builds or notifies the adapter and toggles the no-data image. Row buttons reach the
 * clicker, which opens detail, redeem or transfer screens in PageActivity, or posts a transfer
 * revocation and then reloads page 1.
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
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MineProductPage1Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final int MORE_DATA_MAX_COUNT = 3;
    private PullToRefreshListView mPullRefreshListView = null;
    private ImageView iv_no_data = null;
    private String[] mStrings = { "1","2","3" };
    public int moreDataCount = 0;
    /**
     * Created on the first successful response that has rows, then reused; null means the next
     * rows build a new adapter and attach it to the list view.
     */
    private MineProductPage1Adapter<MineProduct> adapter ;
    /**
     * Product category, sent both as the type query parameter and as the first value in the list
     * URL; nothing here changes it from 1.
     */
    private int type = 1;
    /**
     * 1-based page of the latest list request; loadData moves it before sending, and the response
     * handlers step it back on failure or an empty page.
     */
    private int page = 1;
    protected boolean isVisible;
    /**
     * Backing list shared with the adapter; toLoad swaps in a new object, which is why it also
     * drops the adapter.
     */
    private List<MineProduct> list;
    private LoadingDialog loadingDialog;
    /**
     * Set by toLoad so only the first request after a reset shows loadingDialog; onStart clears
     * it.
     */
    private boolean isFirst;
    /**
     * Receives clicks from the adapter's rows; every branch casts params[0] to MineProduct, so the
     * adapter has to pass the row's product first.
     */
    private MineProductPage1Adapter.AdapterViewClicker clicker =new MineProductPage1Adapter.AdapterViewClicker() {
        @Override
        public void click(View view, Object... params) {
            switch (view.getId()){
                case R.id.item_rl:
                    MineProduct mp = (MineProduct) params[0];
                    // A row tap opens the detail fragment in PageActivity, chosen by the
                    // FragmentName extra, with the whole product passed as FragmentData.
                    Intent itemIntent = new Intent(getActivity(), PageActivity.class);
                    itemIntent.putExtra("FragmentName","MineItemFragment");
                    itemIntent.putExtra("FragmentTitle",mp.getProduct_name());
                    itemIntent.putExtra("FragmentData",mp);
                    startActivity(itemIntent);
                    getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                    break;
                // Redeem asks for confirmation and opens the operate screen only on confirm;
                // cancel just closes the dialog.
                case R.id.apply_redeem:
                    final MineProduct mineProduct = (MineProduct) params[0];
                    final SettingDialog settingDialog = new SettingDialog(getActivity(),"确认申请撤单吗？","取消","确定");
                    settingDialog.setCallback(new SettingDialog.Callback() {

                        @Override
                        public void confirm() {
                            Intent intent = new Intent(getActivity(),PageActivity.class);
                            intent.putExtra("FragmentName","MineProductOperateFragment");
                            intent.putExtra("FragmentTitle","申请撤单");
                            intent.putExtra("FragmentData",mineProduct);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            settingDialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            settingDialog.dismiss();
                        }
                    });
                    settingDialog.show();
                    break;
                case R.id.apply_transfer:
                    final MineProduct productToTransfer = (MineProduct)params[0];

                    // Transfer first posts to the product's transfer URL and opens the apply
                    // screen only on an OK status, handing it both the product and the
                    // TransferBackData the server returned.
                    AsyncHttpClient transferDataClient = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                    transferDataClient.post(String.format(ServerUrls.MEMBER_TRANSFER_$, productToTransfer.getId()), new BaseAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            // The fragment may have been detached while the request ran; without
                            // an activity the intent and toast below cannot be built.
                            if (getActivity() == null) {
                                return;
                            }
                            ApiMessage<TransferBackData> msg = GsonUtil.fromJson(content, new TypeToken<ApiMessage<TransferBackData>>() {
                            });

                            if (msg != null && msg.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                Intent itemIntent = new Intent(getActivity(), PageActivity.class);
                                itemIntent.putExtra("FragmentName","TransferApplyFragment");
                                itemIntent.putExtra("FragmentTitle","转让申请");
                                itemIntent.putExtra("FragmentData",productToTransfer);
                                itemIntent.putExtra("TransferBackData",msg.getData());
                                startActivity(itemIntent);
                                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

                            } else {
                                // Shows the server's message, or a fixed fallback text when the
                                // body could not be parsed.
                                ToastUtils.show(getActivity(),msg != null ? msg.getMessage(): "操作失败");
                            }

                        }
                    });
                    break;
                case R.id.back_transfer:
                    // Revoking a transfer confirms first, then posts to the revocation URL built
                    // from the product's id.
                    final MineProduct revokeProduct = (MineProduct)params[0];
                    final SettingDialog revokeDialog = new SettingDialog(getActivity(),"确认撤销转让吗？","取消","确定");
                    revokeDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            revokeDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            final SettableLoadingDialog dialog = new SettableLoadingDialog(getActivity(),"数据提交中...",true);
                            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                            client.post(String.format(ServerUrls.MEMBER_TRANSFER_REVOCATION_$, revokeProduct.getId()), new BaseAsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    // The progress dialog is shown when the request starts and
                                    // dismissed in onFinish, whatever the outcome.
                                    super.onStart();
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String content) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ApiMessage msg = GsonUtil.fromJson(content, new TypeToken<ApiMessage>() {
                                    });

                                    if (msg != null && msg.getStatus().equals(ApiMessage.MessageStatus.OK.toString())){

                                        // Reloads from page 1 so the revoked product's new state
                                        // shows; setting page first also makes 1 the page a failed
                                        // reload falls back to. The null refresh view means no
                                        // pull spinner is completed, and since isFirst is normally
                                        // already false, no second loading dialog appears.
                                        page = 1;
                                        MineProductPage1Fragment.this.loadData("onPullDownToRefresh", null);


                                    } else {
                                        ToastUtils.show(getActivity(), msg != null ? msg.getMessage() : "操作失败");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }

                                    // The confirm dialog stays open during the request and is
                                    // closed here, after success and failure alike.
                                    if (revokeDialog != null && revokeDialog.isShowing()) {
                                        revokeDialog.dismiss();
                                    }
                                }

                            });
                        }
                    });
                    revokeDialog.show();

                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible the list is reset and page 1 is loaded again, not
        // just the first time. Before the view exists, onCreateView does that load.
        if (this.getUserVisibleHint() && getView() != null) {
            isVisible = true;
            toLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_mineproductpage1_fragment, container, false);

        mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
        // the (false, true) proxy sets the footer labels shown while pulling up.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        //自定义pull-to-refresh下加载箭头
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnRefreshListener(this);
        // Loads only when already visible; a hidden page waits for setUserVisibleHint, which loads
        // once the view exists.
        if (getUserVisibleHint()) {
            toLoad();
        }

        return contentView;
    }

    /**
     * Starts over from an empty list: the adapter is dropped because it holds the old list object,
     * and isFirst makes the coming request show the loading dialog. No refresh view is passed, so
     * there is no spinner to stop.
     */
    private void toLoad() {
        list = new ArrayList<MineProduct>();
        adapter = null;
        isFirst = true;
        page = 1;
        loadData("onPullDownToRefresh",null);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        // Turns off loopj's URL encoding so the formatted URL is sent as built.
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("type",type);
        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // Pull-down always asks for page 1. Pull-up asks for the next page only when rows are
        // already shown; with an empty list it asks for the current page again, and a page below
        // 1, left by a failed pull-up, restarts at 1. Example: page 2 with rows, pull-up requests
        // page 3.
        if("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else{
            if (page < 1){
                page = 1;
            }else if(!list.isEmpty()) {
                page++;
            }
        }
        BaseAsyncHttpResponseHandler handler;
        // The last segment is the brand code; empty asks for the products of every brand.
        String requestUrl =String.format(ServerUrls.MEMBER_PRODUCT,type, page, "");
        handler = new BaseAsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if(isFirst) {
                    isFirst = false;
                    // The loading dialog is created lazily once and reused by later resets.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the dialog and the pull spinner
                // are cleared either way.
                if (loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {
                super.onFailure(statusCode, headers, content);
                // Undoes the page move from loadData: pull-up steps back one, e.g. requested 3
                // returns to 2; pull-down returns to the page shown before the request.
                if("onPullUpToRefresh".equals(action)){
                    page = page - 1;
                }else if("onPullDownToRefresh".equals(action)){
                    page = shownPage;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Stops if the fragment is detached, since the adapter and the status check need
                // the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("content", "我的理财查询：" + content);


                if (!TextUtils.isEmpty(content)){
                    Log.d("content", "ProductsPage1Fragment数据：" + content);

                    // Parses the body into an ApiMessage wrapping the product list; the status
                    // check below decides whether the list is touched at all.
                    ApiMessage<List<MineProduct>> msg = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<MineProduct>>>() {
                    });

                    if (ApiMessage.checkStatusOk(getActivity(), msg, false))
                    {
                        // A pull-down's rows replace the list only once they have come, so a
                        // refresh that fails keeps the rows shown; one that returns nothing empties
                        // the list.
                        if("onPullDownToRefresh".equals(action)){
                            list.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                        List<MineProduct> products = msg.getData();
                        // An empty page on pull-up means the end was reached, so page drops back
                        // to the last page that had rows, e.g. 3 back to 2; page 1 is kept as is.
                        if(products == null || products.isEmpty()){
                            if("onPullUpToRefresh".equals(action)){
                                if(page != 1){
                                    page = page - 1;
                                }
                            }
                        }else{
                            list.addAll(products);
                            // The first rows get an adapter over the list; later pages only tell
                            // it, so the list keeps its scroll position.
                            if (adapter == null){
                                adapter = new MineProductPage1Adapter<MineProduct>(getActivity(),list);
                                adapter.setClicker(clicker);
                                mPullRefreshListView.setAdapter(adapter);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        // A non-OK status undoes the page move the same way onFailure does, and
                        // the list is left untouched.
                        if("onPullUpToRefresh".equals(action)){
                            page = page - 1;
                        }else if("onPullDownToRefresh".equals(action)){
                            page = shownPage;
                        }
                    }

                    // Runs only when the response body is non-empty, so an empty body leaves the
                    // current list/no-data visibility as it was.
                    // The empty list stays shown under the no-data image, so a pull-down can load it
                    // again.
                    if (list == null || list.isEmpty()){
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        iv_no_data.setVisibility(View.VISIBLE);
                    }else {
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        iv_no_data.setVisibility(View.GONE);
                    }
                }
            }
        };

        client.get(requestUrl,params, handler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPullDownToRefresh(
            final PullToRefreshBase<ListView> refreshView) {

        // Update the LastUpdatedLabel

        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // The (true, false) proxy is the header, whose last-updated label shows the time of this
        // refresh.
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(label);

        // Passing the view lets onFinish end its refreshing state once the reload completes.
        loadData("onPullDownToRefresh", mPullRefreshListView);

    }

    @Override
    public void onPullUpToRefresh(
            final PullToRefreshBase<ListView> refreshView) {

        // Loads the next page into the same list; loadData decides which page that is, and the
        // handler steps back if it comes back empty or fails.
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }


}
