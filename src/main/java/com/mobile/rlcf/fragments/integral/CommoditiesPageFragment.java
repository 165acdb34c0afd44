/*
 * Shows one page-based list of commodities from the points-exchange server as a pull-to-refresh
 * list whose single row holds a grid of item cells. The type argument picks one of two server
 * URLs, and the category argument goes into every request along with the page number and page
 * size. The first load, a pull-down and a pull-up all go through loadData. loadData moves the
 * shared page counter, sends the request and, on success, merges the rows into the shared list and
 * rebuilds the list's adapter. Tapping a grid cell opens the detail page with that commodity's id.
 */
package com.mobile.rlcf.fragments.integral;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.CommoditiesPageAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.CommodityData;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 积分商城-公共碎片
 */
public class CommoditiesPageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Goes first into the request URL; empty when the argument is absent.
     */
    private String category;
    private PullToRefreshListView mPullRefreshListView = null;
    private ImageView iv_no_data;
    /**
     * Outer adapter of the pull list; replaced on each successful reply with rows, and it holds
     * exactly one view, the grid.
     */
    private CommoditiesPageAdapter<View> adapter;
    /**
     * Grid adapter that wraps the same list object as list, so clearing list and notifying it
     * keeps the grid's count in step; null until the first grid is built.
     */
    private BaseAdapter itemAdapter;
    /**
     * Every row loaded so far across pages; a pull-down reply replaces it, a pull-up reply appends
     * to it.
     */
    private List<CommodityData> list;
    /**
     * Last page requested; starts at 0 and is set to 1 before the first request.
     */
    private int page;
    private int pageSize = 10;
    private LoadingDialog loadingDialog;
    /**
     * True only until the first request starts, so the loading dialog appears once per created
     * view and not on later pulls.
     */
    private boolean isFirst;
    private String url;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Type defaults to 1 when the argument is missing. getArguments() must not be null here,
        // so the fragment has to be created with an arguments bundle.
        type = getArguments().getInt("type", 1);
        if (type == 1) {
            url = ServerUrls.INTEGRAL_COMMODITY_COMMODITYALLINTER;
        } else {
            url = ServerUrls.MEMBER_INTEGRAL_EXCHANGE_COMMODITYALLMYINTER;
        }

        category = getArguments().getString("category", "");

        isFirst = true;

        list = new ArrayList<CommodityData>();

        View contextView = inflater.inflate(R.layout.layout_commoditypage_fragment, container, false);
        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);

        // The (false, true) proxy targets only the end loading layout, so these labels and the
        // rotate drawable apply to pull-up loading.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });

        // Both pull directions call back into this fragment, which routes them to loadData.
        mPullRefreshListView.setOnRefreshListener(this);

        // The initial load reuses the pull-down action so its rows replace the list and page starts
        // at 1. A null view means there is no refresh animation to end.
        loadData("onPullDownToRefresh", null);
        return contextView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the start (pull-down) layout with the current date and time in abbreviated form;
        // the (true, false) proxy targets only that layout.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        mPullRefreshListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    /**
     * action must be one of the two refresh-callback names; it decides how page moves and whether
     * new rows replace or extend list. The view argument is the one whose refresh animation
     * onFinish ends.
     */
    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        // Each request uses a new client that carries the app's auth code and this device's id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        // URL encoding is off, so the formatted URL is sent exactly as built.
        client.setURLEncodingEnabled(false);

        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // Example: page 3 with rows shown. A pull-down sets page 1, and a pull-up sets it to 4. A
        // pull-up while list is empty leaves the page as it is, and page 0 becomes 1.
        if ("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else {
            if (page < 1) {
                page = 1;
            } else if (!list.isEmpty()) {
                this.page++;
            }
        }

        // page is advanced before the request. onSuccess rolls it back when the reply is empty or
        // not OK, onFailure when the request fails.
        client.get(String.format(url, category, page, pageSize),
                new BaseAsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();

                        // Only the first request of this view shows the dialog; later ones rely on
                        // the pull animation.
                        if (isFirst) {
                            isFirst = false;

                            //Show the waiting dialog
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getActivity());
                            }
                            loadingDialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // onFinish runs after both success and failure, so the dialog and the
                        // refresh animation always end. The view is null on the initial load.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content) {
                        super.onFailure(statusCode, headers, content);
                        // Example: a pull-up moved page from 3 to 4 and failed, so page returns to
                        // 3 and the next pull-up asks for page 4 again.
                        if ("onPullUpToRefresh".equals(action)) {
                            page--;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        // The fragment is no longer attached, so the reply is dropped rather than
                        // touching views with no context.
                        if (getActivity() == null) { return; }

                        if (type == 1) {
                            Log.d("content", "兑换商城：" + content);
                        } else {
                            Log.d("content", "用户可兑：" + content);
                        }

                        // An empty body leaves list, page and views as they were.
                        if (!TextUtils.isEmpty(content)) {
                            ApiMessage<List<CommodityData>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<CommodityData>>>() {
                            });
                            if (ApiMessage.checkStatusOk(getActivity(), message, false)) {
                                // A pull-down's rows replace the list only once they have come, so a refresh
                                // that fails keeps the rows shown; one that returns nothing empties the list.
                                if ("onPullDownToRefresh".equals(action)) {
                                    list.clear();
                                    // Notifying the grid right after the clear keeps it from
                                    // reading past the end of the shared, now empty list.
                                    if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
                                }
                                List<CommodityData> commodityDatas = message.getData();
                                // Example: a pull-up to page 4 that returns no rows sets page back
                                // to 3. Page 1 is not decremented here, so this path never takes
                                // page below 1.
                                if (commodityDatas != null && !commodityDatas.isEmpty()) {
                                    list.addAll(commodityDatas);
                                } else {
                                    if ("onPullUpToRefresh".equals(action) && page != 1) {
                                        page--;
                                    }
                                }

                            } else {
                                // A reply whose status is not OK rolls page back the same way a
                                // failed request does.
                                if ("onPullUpToRefresh".equals(action)) {
                                    page--;
                                } else if ("onPullDownToRefresh".equals(action)) {
                                    page = shownPage;
                                }
                            }

                            // Each reply with rows builds a fresh grid and a fresh outer adapter
                            // around it instead of updating the old ones.
                            if (list != null && !list.isEmpty()) {
                                View view = createListContentView(list);
                                List<View> views = new ArrayList<View>();
                                views.add(view);
                                adapter = new CommoditiesPageAdapter<View>(getActivity(), views);
                                mPullRefreshListView.setAdapter(adapter);
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.GONE);
                            } else {
                                // The empty list stays shown under the no-data image, so a pull-down can load it again.
                                mPullRefreshListView.setVisibility(View.VISIBLE);
                                iv_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }


    /**
     * Builds the grid that fills the list's single row. Its adapter, stored in itemAdapter, wraps
     * the given list directly, so a click position indexes the same rows.
     */
    private View createListContentView(final List<CommodityData> list) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_commoditiespage_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.gridView2);

        gridView.setAdapter(itemAdapter = new MyItemAdapter(list));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(getActivity(), PageActivity.class);

                intent.putExtra("FragmentName", "CommodityFragment");
                intent.putExtra("FragmentTitle", "商品详情");
                // PageActivity receives the id as FragmentDataId; CommodityFragment reads it with
                // a default of -1.
                intent.putExtra("FragmentDataId", list.get(position).getId());
                startActivity(intent);

                getActivity().overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_right_out);
            }
        });
        return view;
    }

    @SuppressWarnings("rawtypes")
    private class MyItemAdapter<T> extends BaseAdapter {
        private List<T> data;

        public MyItemAdapter(List<T> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, as rows have no stable key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated and its child views looked up once; recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_inf_c_adapter, null);
                holder.comm_img = (ImageView) convertView.findViewById(R.id.comm_img);
                holder.comm_name = (TextView) convertView.findViewById(R.id.comm_name);
                holder.out_integral = (TextView) convertView.findViewById(R.id.out_integral);
                holder.price = (TextView) convertView.findViewById(R.id.price);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommodityData commodity = (CommodityData) getItem(position);

            ImageLoaderUtil.loadNoBaseUrl(getActivity(), commodity.getCommimg(), holder.comm_img);

            holder.comm_name.setText(commodity.getComm_name());
            // Concatenating with "" turns the numeric values into text for the views.
            holder.out_integral.setText("" + commodity.getOut_integral());

            holder.price.setText("" + commodity.getPrice());

            return convertView;
        }

        class ViewHolder {
            public ImageView comm_img;
            public TextView comm_name;
            public TextView out_integral;
            public TextView price;
        }

    }

}
