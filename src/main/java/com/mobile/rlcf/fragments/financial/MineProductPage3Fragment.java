/*
 * Shows the member's type 3 products in a pull-to-refresh list whose rows open a detail screen.
 * onCreateView sets up the list, resets the paging state and requests page 1 when the page is
 * already visible. setUserVisibleHint resets and reloads through toLoad each time the page becomes
 * visible after its view exists. Pulling down reloads page 1 and pulling up asks for the next page
 * through loadData. loadData's callbacks fill the shared list the adapter shows and move page back
 * when a request brings nothing new.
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
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.MineProductPage3Adapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Registered as its own refresh listener, so both pull gestures arrive in onPullDownToRefresh and
 * onPullUpToRefresh.
 */
public class MineProductPage3Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullRefreshListView = null;
    private ImageView iv_no_data = null;
    /**
     * Product category, sent as the type query parameter and formatted into MEMBER_PRODUCT.
     */
    private int type = 3;
    /**
     * One-based page of the last request; it is moved before each request and moved back by the
     * callbacks when nothing new arrives.
     */
    private int page = 1;
    private MineProductPage3Adapter<MineProduct> adapter;
    private List<MineProduct> list;
    private LoadingDialog loadingDialog;
    /**
     * Lets onStart show the loading dialog only for the first request after a reset.
     */
    private boolean isFirst;
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list=new ArrayList<>();
        View contextView = inflater.inflate(R.layout.layout_mineproductpage3_fragment, container, false);
        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);
        // Both ends can be pulled. The proxy calls with (false, true) restyle only the footer that
        // pull-up uses.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnRefreshListener(this);
        // Same reset as toLoad, so a recreated view starts from page 1 with a fresh list and a new
        // adapter.
        list=new ArrayList<>();
        adapter=null;
        isFirst=true;
        page=1;
        // Page 1 is requested here when the page is already visible; otherwise
        // setUserVisibleHint(true) loads it through toLoad once the view exists.
        if (getUserVisibleHint()) {
            loadData("onPullDownToRefresh", null);
        }

        return contextView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads from scratch each time the page becomes visible again; before the view exists,
        // onCreateView does the load.
        if (this.getUserVisibleHint() && getView() != null) {
            isVisible = true;
            toLoad();
        }
    }

    /**
     * A null adapter makes the next non-empty response attach a new one to the fresh list.
     */
    private void toLoad() {
        list=new ArrayList<>();
        adapter=null;
        isFirst = true;
        page = 1;
        loadData("onPullDownToRefresh", null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("type", type);
        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // Example: with page 2 shown, a pull-up asks for page 3. On an empty list, page stays at
        // 1, so page 1 is asked for.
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
                // isFirst is cleared at the start, so only the first request after a reset shows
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

                // Runs on success and failure alike, stopping the dialog and, for gestures, the
                // pull indicator.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (pullToRefreshListView != null)
                    pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {
                super.onFailure(statusCode, headers, content);
                // Undoes the move made before the request. A failed pull-up from an unadvanced
                // page 1 leaves page at 0, which the next pull-up clamps back to 1.
                if ("onPullUpToRefresh".equals(action)) {
                    page--;
                } else if ("onPullDownToRefresh".equals(action)) {
                    page = shownPage;
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String content) {
                // The fragment may be detached by the time the response arrives.
                if (getActivity() == null) {
                    return;
                }
                Log.d("content", "我的理财查询：" + content);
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
                        // A pull-down that returns nothing leaves the cleared list under the
                        // placeholder.
                        if (products != null && !products.isEmpty()) {
                            list.addAll(products);
                            // The adapter holds list itself, so after it exists the rows are only
                            // refreshed with notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new MineProductPage3Adapter<MineProduct>(getActivity(), list);
                                adapter.setClicker(clicker);
                                mPullRefreshListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page on pull-up steps page back to the last page with rows,
                            // for example 3 back to 2, so the next pull-up asks for page 3 again.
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
                    // The placeholder image shows whenever the list is empty after a parsed
                    // response; the empty list stays shown under it, so a pull-down can load it
                    // again.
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
     * Every tap the adapter reports opens the detail screen, whatever view it came from; params[0]
     * must be the row's MineProduct.
     */
    private MineProductPage3Adapter.AdapterViewClicker clicker = new MineProductPage3Adapter.AdapterViewClicker() {
        @Override
        public void click(View view, Object... params) {
            //点击跳转 MineItemFragment
            MineProduct mp = (MineProduct) params[0];
            Intent intent = new Intent(getActivity(), PageActivity.class);
            intent.putExtra("FragmentName", "MineItemFragment");
            intent.putExtra("FragmentTitle", mp.getProduct_name());
            intent.putExtra("FragmentData", mp);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header's last-updated label with the current date and time before reloading
        // page 1.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        loadData("onPullDownToRefresh",mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passing the list view lets onFinish stop the footer's indicator.
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

}
