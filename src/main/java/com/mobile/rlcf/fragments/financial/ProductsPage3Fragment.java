/*
 * Shows a pull-to-refresh list of one group's products, fetched page by page from
 * ServerUrls.PRODUCTS with ordertype 3, and opens a product's detail page when a row is tapped.
 * onCreateView reads the group, wires the list and starts the first load. The pull-down and
 * pull-up callbacks both go through loadData, which moves the shared page counter before the
 * request; the response handler moves it back when a request fails or a pull-up brings no rows.
 * list is shared with the adapter, so each change to it is followed by notifyDataSetChanged or by
 * creating the adapter.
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
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.ProductsPageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.models.ProductGroup;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 专区：项目列表
 */
public class ProductsPage3Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPullRefreshListView = null;
    private LoadingDialog loadingDialog;
    private ImageView iv_no_data = null;//当后台返回数据为空时
    private List<Product> list;
    private ProductsPageAdapter<Product> adapter;
    /**
     * True only until the first request of the current view starts, so the loading dialog appears
     * for that first load alone and later pulls show only the list's own indicator.
     */
    private boolean isFirst;
    /**
     * Page of the rows last loaded; loadData moves it before each request and the response handler
     * restores it when that page brings nothing.
     */
    private int page=1;//分页
    private int ordertype=3;//排序方式

    //用于检索查询结果（查询栏目或商品ID）
    private long group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These are reset for each new view, so a recreated view shows the loading dialog again
        // and gets the adapter set on its own list view, since loadData calls setAdapter only
        // while adapter is null.
        isFirst = true;
        list = new ArrayList<Product>();
        adapter = null;//新的列表视图需要新的适配器

        //用于检索查询结果、分组搜索结果（查询栏目字段）或者单品查询搜索结果（ID字段）
        ProductGroup query = (ProductGroup) getActivity().getIntent().getSerializableExtra("FragmentData");
        //此处分别进行检索查询和分组查询
        if (query != null) {
            // group is the first value put into the request URL; without a ProductGroup extra it
            // comes from the FragmentDataId extra, or 0 when that is absent.
            group = query.getId();//分组
        } else {
            group = getActivity().getIntent().getLongExtra("FragmentDataId", 0L);//搜索
        }

        View view = inflater.inflate(R.layout.layout_productspage_fragment, container, false);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        // The (false, true) proxy styles only the pull-up end, which loads the next page.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is taken as the list's header, so the first product, clicked at position
                // 1, is list index 0.
                Product product = list.get(position - 1);
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "ProductItemDetailFragment");
                intent.putExtra("FragmentTitle", product.getName());
                intent.putExtra("FragmentDataId", product.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });
        mPullRefreshListView.setOnRefreshListener(this);
        // The first load passes no refresh view because no pull gesture is running, yet it still
        // counts as a refresh and starts at page 1.
        loadData("onPullDownToRefresh", null);
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the pull-down end shows the time of the last refresh; the pull-up labels set in
        // onCreateView stay as they are.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    /**
     * type decides between replacing the rows (onPullDownToRefresh) and appending the next page
     * (onPullUpToRefresh); refreshListView is the view whose indicator is stopped when the request
     * ends, or null.
     */
    private void loadData(final String type, final PullToRefreshListView refreshListView) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
        client.setURLEncodingEnabled(false);

        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        if ("onPullDownToRefresh".equals(type)) {
            page=1;//刷新页码
        } else {//上拉
            // page reaches 0 when a pull-up on an empty list fails, since the page was not
            // advanced but onFailure still takes one off; this brings it back to 1.
            if(page<1) {
                page=1;//刷新页码
            } else if (!list.isEmpty()) {//防止数据为空时，刷新页码
                page++;//刷新页码
            }
        }

        // Arguments fill the URL in the order group, page, ordertype; e.g. with page 2 shown, a
        // pull-up requests page 3.
        client.get(String.format(ServerUrls.PRODUCTS,group,page,ordertype),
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

                        // onFinish runs after success and failure alike, so the dialog and the
                        // pull indicator are cleared whatever the outcome.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (null != refreshListView) {
                            refreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content) {
                        super.onFailure(statusCode, headers, content);
                        if ("onPullUpToRefresh".equals(type)) {
                            // A pull-up had moved page forward, so one step back makes the next
                            // pull-up ask for the same page.
                            page--;//刷新页码
                        } else if ("onPullDownToRefresh".equals(type)) {
                            page = shownPage;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // A blank body skips all of this, so page keeps the value loadData gave
                        // it.
                        if (!TextUtils.isEmpty(content)) {
                            Log.d("content","ProductsPage1Fragment数据："+content);
                            ApiMessage<List<Product>> resp = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Product>>>() {
                            });
                            if (ApiMessage.checkStatusOk(getActivity(), resp, false)) {
                                // A pull-down's rows replace the list only once they have come, so a refresh
                                // that fails keeps the rows shown; one that returns nothing empties the list.
                                if ("onPullDownToRefresh".equals(type)) {
                                    list.clear();//删除原来数据
                                    if (adapter != null) adapter.notifyDataSetChanged();
                                }
                                List<Product> products = resp.getData();
                                if (products != null && !products.isEmpty()) {
                                    list.addAll(products);
                                    if (adapter == null) {
                                        adapter = new ProductsPageAdapter<Product>(getActivity(), list);
                                        mPullRefreshListView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if ("onPullUpToRefresh".equals(type)&&(page!=1)) {
                                    // An empty page at the end of a pull-up undoes its step, e.g.
                                    // page 4 with no rows goes back to 3; an empty pull-down keeps
                                    // page 1 and the cleared list.
                                    page--;//刷新页码
                                }
                            } else if ("onPullUpToRefresh".equals(type)){
                                // A response whose status check fails is treated like a failed
                                // request for the page counter.
                                page--;//刷新页码
                            } else if ("onPullDownToRefresh".equals(type)) {
                                page = shownPage;
                            }

                            // The empty list stays shown under the no-data image, so a pull-down can load it again.
                            if(list==null||list.isEmpty()){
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
}
