/*
 * Shows the member's type 2 products in a pull-to-refresh list and lets the user act on each row.
 * Either onCreateView or setUserVisibleHint resets the state through toLoad and requests page 1.
 * Pulling down reloads page 1 and pulling up asks for the next page, both through loadData.
 * loadData's response handler fills the shared list that the adapter displays, and moves page back
 * when a request brings nothing new. The fields page, list, adapter and isFirst are shared between
 * these entry points and the asynchronous callbacks. The clicker opens detail, cancellation or
 * transfer screens in PageActivity, or revokes a transfer and reloads page 1.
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
import com.mobile.rlcf.models.TransferBackData;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Registered as its own refresh listener, so the list's pull-down and pull-up gestures arrive in
 * onPullDownToRefresh and onPullUpToRefresh.
 */
public class MineProductPage2Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullRefreshListView = null;
    private ImageView iv_no_data = null;
    private String[] mStrings = {"1", "2", "3"};
    public final static int MORE_DATA_MAX_COUNT = 3;
    public int moreDataCount = 0;
    /**
     * Product category, sent both as the type query parameter and as the first value formatted
     * into MEMBER_PRODUCT.
     */
    private int type = 2;
    /**
     * One-based page of the last request. loadData moves it before each request and the callbacks
     * move it back when nothing new arrives, so between requests it names the last page whose rows
     * are shown.
     */
    private int page = 1;
    private MineProductPage2Adapter<MineProduct> adapter;
    /**
     * The adapter keeps this same instance, so after the adapter exists the list is cleared and
     * appended in place. It is replaced only in toLoad, together with setting adapter to null.
     */
    private List<MineProduct> list;
    private LoadingDialog loadingDialog;
    /**
     * Lets onStart show the blocking loading dialog only for the first request after toLoad; later
     * pulls show just the list's own refresh indicator.
     */
    private boolean isFirst;
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.layout_mineproductpage1_fragment, container, false);
        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);
        // Mode BOTH enables pull-down at the top and pull-up at the bottom. The four proxy calls
        // with (false, true) change only the footer's labels and spinner, leaving the header's
        // defaults.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnRefreshListener(this);
        // Loads here only if the page is already visible. Otherwise list stays null until
        // setUserVisibleHint calls toLoad, and loadData reads list, so toLoad must run before any
        // load.
        if (getUserVisibleHint()) {
            toLoad();
        }
        return contextView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the tab becomes visible, the list is reset and page 1 is loaded again. Before
        // the view exists, onCreateView does that load.
        if (this.getUserVisibleHint() && getView() != null) {
            isVisible = true;
            toLoad();
        }
    }

    /**
     * A fresh list and a null adapter make the next non-empty response build and attach a new
     * adapter, and isFirst brings back the loading dialog. No pull view is passed because no
     * gesture is running.
     */
    private void toLoad() {
        list = new ArrayList<>();
        adapter = null;
        isFirst = true;
        page = 1;
        loadData("onPullDownToRefresh", null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * action is "onPullDownToRefresh" or "onPullUpToRefresh". pullToRefreshListView is null when
     * no pull gesture started the load, so onFinish has no indicator to stop. Pull up advances
     * page before the request, and onSuccess or onFailure steps it back when nothing new arrives.
     */
    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        // A new client is built for each request, carrying the stored auth code and this device's
        // id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        // With URL encoding off, the URL formatted below is sent as built.
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("type", type);
        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // Example: with pages 1 and 2 shown (page 2), a pull-up asks for page 3. On an empty list
        // a pull-up leaves page at 1, so it asks for page 1 rather than skipping it.
        if ("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else {
            if (page < 1) {
                page = 1;
            } else if (!list.isEmpty()) {
                page++;
            }
        }

        // The last segment is the brand code; empty asks for the products of every brand.
        client.get(String.format(ServerUrls.MEMBER_PRODUCT, type,
                page, ""), params, new BaseAsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Clearing isFirst at the start means a failed first load does not bring the
                // dialog back on later pulls.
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

                // onFinish runs after success or failure, so the dialog and the pull indicator
                // stop on both paths.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (pullToRefreshListView != null)
                    pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {
                super.onFailure(statusCode, headers, content);
                // Undoes the move made before the request: a pull-up returns to the previous page,
                // and a pull-down restores the page it replaced, since the list was not cleared.
                // If a pull-up on an empty list fails, page drops to 0, and the page < 1 branch
                // sets it back to 1 on the next pull-up.
                if ("onPullUpToRefresh".equals(action)) {
                    page--;
                } else if ("onPullDownToRefresh".equals(action)) {
                    page = shownPage;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content) {
                // The fragment may be detached by the time the response arrives; without an
                // activity there is nothing to update.
                if (getActivity() == null) {
                    return;
                }
                Log.d("content", "我的理财查询：" + content);
                // An empty body is ignored entirely, so page, the list and the placeholder keep
                // their state.
                if (!TextUtils.isEmpty(content)) {
                    Log.d("content", "ProductsPage1Fragment数据：" + content);
                    ApiMessage<List<MineProduct>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<MineProduct>>>() {});
                    if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                        // A pull-down's rows replace the list only once they have come, so a
                        // refresh that fails keeps the rows shown; one that returns nothing empties
                        // the list.
                        if ("onPullDownToRefresh".equals(action)) {
                            list.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                        List<MineProduct> products = message.getData();
                        // Only a non-empty page touches the adapter. A pull-down that returns
                        // nothing leaves the cleared list behind the placeholder.
                        if (products != null && !products.isEmpty()) {
                            list.addAll(products);
                            // The adapter is created on the first rows after a reset and holds
                            // list itself, so later loads only need notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new MineProductPage2Adapter<MineProduct>(getActivity(), list);
                                adapter.setClicker(clicker);
                                mPullRefreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page on pull-up means the end was passed, so page returns
                            // to the last page with rows. For example, 3 goes back to 2, and the
                            // next pull-up asks for page 3 again. Page 1 is left as it is.
                            if ("onPullUpToRefresh".equals(action)) {
                                if (page != 1) {
                                    page--;
                                }
                            }
                        }
                    } else {
                        // A response that fails checkStatusOk gets the same rollback as onFailure.
                        if ("onPullUpToRefresh".equals(action)) {
                            page--;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }
                    // The placeholder image shows whenever nothing has been loaded, including
                    // after a pull down that returned no rows; the empty list stays shown under
                    // it, so a pull-down can load it again.
                    if (list == null || list.isEmpty()) {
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
     * Handles taps the adapter reports, by view id. In every handled case params[0] is the row's
     * MineProduct, which is passed to the next screen as FragmentData.
     */
    private MineProductPage2Adapter.AdapterViewClicker clicker = new MineProductPage2Adapter.AdapterViewClicker() {
        @Override
        public void click(View view, Object... params) {
            switch (view.getId()) {
                case R.id.item_rl:
                    MineProduct mp = (MineProduct) params[0];
                    Intent intent = new Intent(getActivity(), PageActivity.class);
                    intent.putExtra("FragmentName", "MineItemFragment");
                    intent.putExtra("FragmentTitle", mp.getProduct_name());
                    intent.putExtra("FragmentData", mp);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                    break;
                case R.id.apply_redeem://申请撤单
                    final MineProduct mineProduct = (MineProduct) params[0];
                    // Confirming only opens MineProductOperateFragment with the product; this
                    // fragment sends no request for it.
                    final SettingDialog settingDialog = new SettingDialog(getActivity(), "确认申请撤单吗？", "取消", "确定");
                    settingDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            settingDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            Intent intent = new Intent(getActivity(), PageActivity.class);
                            intent.putExtra("FragmentName", "MineProductOperateFragment");
                            intent.putExtra("FragmentTitle", "申请撤单");
                            intent.putExtra("FragmentData", mineProduct);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            settingDialog.dismiss();
                        }
                    });
                    settingDialog.show();
                    break;
                case R.id.apply_transfer://申请转让
                    final MineProduct productToTransfer = (MineProduct) params[0];
                    AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                            AndroidIdUtils.getDeviceId(getActivity()));
                    // No confirmation comes before this request. The transfer screen opens only if
                    // the server answers OK for this product id, and it receives the returned
                    // TransferBackData along with the product.
                    client.post(String.format(ServerUrls.MEMBER_TRANSFER_$, productToTransfer.getId()),
                            new BaseAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String content) {
                            if (getActivity() == null) {
                                return;
                            }
                            ApiMessage<TransferBackData> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<TransferBackData>>(){});
                            if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                Intent intent = new Intent(getActivity(), PageActivity.class);
                                intent.putExtra("FragmentName", "TransferApplyFragment");
                                intent.putExtra("FragmentTitle", "转让申请");
                                intent.putExtra("FragmentData", productToTransfer);
                                intent.putExtra("TransferBackData", message.getData());
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            } else {
                                // Shows the server's message, or a fixed failure text when the
                                // body did not parse.
                                ToastUtils.show(getActivity(), (message != null) ? message.getMessage() : "操作失败");
                            }
                        }
                    });
                    break;
                case R.id.back_transfer://撤销转让
                    final MineProduct revokeProduct = (MineProduct) params[0];
                    final SettingDialog revokeDialog = new SettingDialog(getActivity(), "确认撤销转让吗？", "取消", "确定");
                    revokeDialog.setCallback(new SettingDialog.Callback() {
                        @Override
                        public void cancel() {
                            revokeDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            // Created before the request and shown from onStart, so it appears
                            // only once the request starts.
                            final SettableLoadingDialog dialog = new SettableLoadingDialog(getActivity(), "数据提交中...", true);
                            AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code,
                                    AndroidIdUtils.getDeviceId(getActivity()));
                            client.post(String.format(ServerUrls.MEMBER_TRANSFER_REVOCATION_$, revokeProduct.getId()),
                                    new BaseAsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    if (dialog != null) dialog.show();
                                }

                                @Override
                                public void onSuccess(int i, Header[] headers, String content) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ApiMessage message = GsonUtil.fromJson(content, new TypeToken<ApiMessage>(){});
                                    // After a successful revocation, page 1 is reloaded as a
                                    // pull-down with no pull view. The list is cleared and
                                    // refilled in place, and since the first load already cleared
                                    // isFirst, no loading dialog appears for it.
                                    if (message != null && message.getStatus().equals(ApiMessage.MessageStatus.OK.toString())) {
                                        page = 1;
                                        loadData("onPullDownToRefresh", null);
                                    } else {
                                        ToastUtils.show(getActivity(), (message != null) ? message.getMessage() : "操作失败");
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();

                                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                    // The confirmation dialog stays open while the request runs
                                    // and is closed here together with the loading dialog, whether
                                    // the request succeeded or failed.
                                    if (revokeDialog != null && revokeDialog.isShowing()) revokeDialog.dismiss();

                                }
                            });
                        }
                    });
                    revokeDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header's last-updated label with the current date and time, abbreviated,
        // before reloading page 1.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passing the list view lets onFinish stop the footer's indicator once the page arrives or
        // fails.
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

}
