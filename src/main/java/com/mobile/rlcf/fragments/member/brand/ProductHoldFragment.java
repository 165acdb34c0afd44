/*
 * Shows the member's held products for one brand in a pull-to-refresh list, loaded from the server
 * one page at a time. onCreateView reads the brand code from the host activity's intent and starts
 * the first load. The pull-down and pull-up callbacks then call loadData with an action string,
 * and that string decides how the shared page counter and the accumulated list change. loadData's
 * reply handler appends or replaces rows, builds the adapter once and toggles a no-data image. Row
 * clicks reach the clicker, which opens a product detail page, confirms before opening the
 * withdrawal page, or posts a transfer request and opens the transfer page with the server's
 * reply.
 */
package com.mobile.rlcf.fragments.member.brand;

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
import com.mobile.rlcf.dialogs.SettingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ProductHoldFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>  {
    private PullToRefreshListView mPullRefreshListView = null;
    private ImageView iv_no_data=null;

    /**
     * Rows of every page loaded so far, created in loadData and handed to the adapter. It is only
     * changed in place (clear, addAll), so the adapter keeps showing this same list.
     */
    private List<MineProduct> list;
    private LoadingDialog loadingDialog;
    /**
     * True until the first request starts; that request's onStart shows the loading dialog, and
     * later requests show only the pull indicator.
     */
    private boolean isFirst;
    /**
     * Brand code read from the intent's FragmentData extra and put into every page URL.
     */
    private String brandCode;
    /**
     * Page number of the latest request. loadData moves it before sending and moves it back when
     * the request fails, is rejected, or returns an empty pull-up page.
     */
    private int page=1;

    /**
     * Built on the first non-empty reply and reused after that; while it is null, no rows have
     * ever been bound.
     */
    private MineProductPage1Adapter<MineProduct> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView=inflater.inflate(R.layout.layout_mineproductpage3_fragment,container,false);
        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);

        // BOTH turns on both pull directions. getLoadingLayoutProxy(false, true) targets only the
        // footer (pull-up) layout, so these labels apply to loading more, while the header gets
        // its last-updated label in onPullDownToRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
       /*
	    *加载布局文字修改
	    */
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnRefreshListener(this);


        // Reset with each new view, so the first load of this view shows the loading dialog again.
        isFirst=true;
        page=1;
        brandCode=(String) getActivity().getIntent().getSerializableExtra("FragmentData");
        // The first load runs as a pull-down, so it starts from page 1 and fills an empty list.
        loadData("onPullDownToRefresh",mPullRefreshListView);

        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives clicks from the adapter. In each handled case, objs[0] is the MineProduct of the
     * clicked row; clicks on any other view id do nothing.
     */
    private MineProductPage1Adapter.AdapterViewClicker clicker = new MineProductPage1Adapter.AdapterViewClicker() {

        @Override
        public void click(View view, Object... objs) {
            switch (view.getId()) {
                case R.id.item_rl: {
                    MineProduct mp = (MineProduct) objs[0];
                    Intent intent = new Intent(getActivity(),PageActivity.class);
                    intent.putExtra("FragmentName","MineItemFragment");
                    intent.putExtra("FragmentTitle" , mp.getProduct_name());
                    // The detail page gets the whole product object as FragmentData and the
                    // product name as its title.
                    intent.putExtra("FragmentData",  mp);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
                    break;
                }
                case R.id.apply_redeem: {
                    final MineProduct mineProduct = (MineProduct) objs[0];
                    // Withdrawal needs a confirmation first: the page opens only from confirm, and
                    // both buttons dismiss the dialog.
                    final SettingDialog settingDialog = new SettingDialog(getActivity(),"确认申请撤单吗？","取消","确定");
                    settingDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            settingDialog.dismiss();
                        }
                        @Override
                        public void confirm() {
                            Intent intent = new Intent(getActivity(),PageActivity.class);
                            intent.putExtra("FragmentName","MineProductOperateFragment");
                            intent.putExtra("FragmentTitle" , "申请撤单");
                            intent.putExtra("FragmentData",  mineProduct);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            settingDialog.dismiss();
                        }
                    });
                    settingDialog.show();
                    break;
                }
                case R.id.apply_transfer: {
                    final MineProduct mineProduct = (MineProduct) objs[0];
                    // A transfer first posts the product id to the server with the member's auth
                    // code and device id. The transfer page opens only after that reply comes
                    // back.
                    AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                            AndroidIdUtils.getDeviceId(getActivity()));
                    client.post(String.format(ServerUrls.MEMBER_TRANSFER_$, mineProduct.getId()),new BaseAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String content) {
                            // The reply can arrive after the fragment has left its activity;
                            // getActivity() is then null, and starting an activity would fail.
                            if (getActivity() == null) {
                                return;
                            }
                            final ApiMessage<TransferBackData> apiMessage = GsonUtil.fromJson(content,new TypeToken<ApiMessage<TransferBackData>>(){});
                            Log.d("content我的产品数据", content);
                            // An OK reply opens the transfer page with both the product and the
                            // server's TransferBackData. Otherwise the server's message is
                            // toasted, or a fixed text if the reply did not parse.
                            if(null != apiMessage && apiMessage.getStatus().equals(ApiMessage.MessageStatus.OK.toString())){
                                Intent intent = new Intent(getActivity(),PageActivity.class);
                                intent.putExtra("FragmentName","TransferApplyFragment");
                                intent.putExtra("FragmentTitle" , "转让申请");
                                intent.putExtra("FragmentData",  mineProduct);
                                intent.putExtra("TransferBackData", apiMessage.getData());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
                            }else {
                                ToastUtils.show(getActivity(), apiMessage != null ? apiMessage.getMessage() : "操作失败");
                            }
                        }
                    });
                    break;
                }
            }

        }
    };
    /**
     * Builds the page request for the given action. Pull-down resets to page 1, and its reply
     * replaces the list. Pull-up keeps page at least 1 and advances it only when something is already loaded, so a
     * pull-up on an empty list retries page 1. Example: after page 1 is loaded, pull-up asks for
     * page 2; if page 2 comes back empty, page goes back to 1.
     */
    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        if (list == null) {
            list=new ArrayList<MineProduct>();
        }
        // The request carries the same auth code and device id as the transfer request.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(
                MRWApplication.auth_code,
                AndroidIdUtils.getDeviceId(getActivity()));
        // URL encoding is off, so the formatted URL is sent exactly as built.
        client.setURLEncodingEnabled(false);

        //处理page值
        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        if("onPullDownToRefresh".equals(action)) {
            page = 1;
        }else{
            // A failed pull-up from page 1 on an empty list leaves page at 0; this check brings it
            // back to 1 on the next pull-up.
            if(page < 1) {
                page = 1;
            }else if(!list.isEmpty()) {
                page++;
            }
        }
        // Fills the MEMBER_PRODUCT pattern in order: a fixed 1, the page just chosen, then the
        // brand code.
        client.get(String.format(ServerUrls.MEMBER_PRODUCT, 1,page,brandCode),
                new BaseAsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Only the first request shows the dialog; the flag is cleared before
                        // showing it, so it appears once per view.
                        if (isFirst) {
                            isFirst = false;
                            if (null == loadingDialog) {
                                loadingDialog = new LoadingDialog(
                                        getActivity());
                            }
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish follows success and failure alike, so the dialog closes and
                        // onRefreshComplete stops the pull spinner either way. Without that call,
                        // the list would stay in its refreshing state.
                        super.onFinish();
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        if (pullToRefreshListView != null)
                            pullToRefreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content) {
                        super.onFailure(statusCode, headers, content);
                        // Undoes the page change. Example: a pull-up for page 3 that fails returns
                        // page to 2, and a failed pull-down restores the page that was showing
                        // before it.
                        if("onPullUpToRefresh".equals(action)){
                            page--;
                        }else if("onPullDownToRefresh".equals(action)){
                            page = shownPage;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // A reply for a detached fragment is dropped before it touches any views.
                        if (getActivity() == null) {
                            return;
                        }

                        Log.d("content", "我的理财查询：" + content);
                        // An empty body changes nothing, not even the visibility of the list and
                        // the image.
                        if (!TextUtils.isEmpty(content)) {
                            ApiMessage<List<MineProduct>> apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<MineProduct>>>() {});

                            if (ApiMessage.checkStatusOk(getActivity(), apiMessage,false)) {
                                // A pull-down's rows replace the list only once they have come,
                                // so a refresh that fails keeps the rows shown; one that returns
                                // nothing empties the list, and the adapter holding it is told.
                                if("onPullDownToRefresh".equals(action)) {
                                    list.clear();
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                                List<MineProduct> mineProducts = apiMessage.getData();
                                if (null != mineProducts && !mineProducts.isEmpty()) {
                                    // Pages pile up in list. The first rows of a fresh list get an
                                    // adapter over it; later pages only tell that adapter, so the
                                    // list keeps its scroll position.
                                    list.addAll(mineProducts);
                                    if (adapter==null) {
                                        adapter=new MineProductPage1Adapter<MineProduct>(getActivity(),list);
                                        adapter.setClicker(clicker);
                                        pullToRefreshListView.setAdapter(adapter);
                                    }else{
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // When the list is empty, a pull-up asks for page 1 without
                                    // advancing. An empty reply there must leave page at 1 instead
                                    // of dropping it to 0.
                                    if("onPullUpToRefresh".equals(action)){
                                        if(page != 1){
                                            page--;
                                        }
                                    }
                                }
                            }else{
                                // A reply that fails the status check is undone the same way as a
                                // network failure.
                                if("onPullUpToRefresh".equals(action)){
                                    page--;
                                }else if("onPullDownToRefresh".equals(action)){
                                    page = shownPage;
                                }
                            }
                            // Visibility follows the whole accumulated list, not just this page,
                            // so an empty later page keeps earlier rows showing. The empty list
                            // stays shown under the no-data image, so a pull-down can load it
                            // again.
                            if (null == list || list.isEmpty()) {
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                pullToRefreshListView.setVisibility(View.VISIBLE);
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
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Stamps the header (pull-down) layout with the current date and time in abbreviated form
        // before reloading.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(label);

        loadData("onPullDownToRefresh",mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page; loadData decides whether page advances.
        loadData("onPullUpToRefresh",mPullRefreshListView);
    }


}
