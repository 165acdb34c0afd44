/*
 * Fetches pages of MineProduct records for one brand code and shows them in a pull-to-refresh list
 * with both pull directions on, with an image in place of rows when none are loaded. Tapping a row
 * opens its detail in PageActivity. The first load starts in onCreateView; after that, a pull-down
 * reloads page 1 and a pull-up asks for the next page. loadData and its response handler share
 * page, list and adapter with the fragment. They append rows into the single list the adapter
 * shows, and they move page back when a pull-up fails or brings nothing.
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

import com.google.gson.JsonParseException;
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
import com.mobile.rlcf.adapters.MineProductPage3Adapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.MineProduct;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 描 述  :  *************我的理财---品牌理财的已结束页面***************
 */
public class ProductEndFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mPullRefreshListView = null;
    private MineProductPage3Adapter<MineProduct> adapter;
    /**
     * The one list the adapter wraps. It is filled and cleared in place, with the adapter told
     * afterwards.
     */
    private List<MineProduct> list;
    private ImageView iv_no_data = null;
    private LoadingDialog loadingDialog;
    /**
     * 1-based page number sent with each request. loadData sets it before sending, and the handler
     * moves it back when the request does not add rows.
     */
    private int page = 1;
    /**
     * True until the first request of this view starts. Only that request shows the loading
     * dialog.
     */
    private boolean isFirst;
    /**
     * Read from the host activity's FragmentData extra and sent as the URL's third argument. The
     * extra must be a String, or the cast throws.
     */
    private String brandCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ArrayList<MineProduct>();
        View contextView = inflater.inflate(R.layout.layout_mineproductpage3_fragment, container, false);
        mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);
        // BOTH turns on both pull-down and pull-up, and each sends its own callback below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The (false, true) proxy sets only the pull-up footer's labels and icon.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        mPullRefreshListView.setOnRefreshListener(this);

        list = new ArrayList<MineProduct>();
        // Dropping the adapter on each view creation makes the first page with rows bind a new
        // adapter to the new list.
        adapter = null;
        isFirst = true;
        page = 1;

        brandCode = (String) getActivity().getIntent().getSerializableExtra("FragmentData");

        // The first load runs when the view is created, not on resume, so returning to the screen
        // keeps the pages already loaded. The null view means there is no pull indicator to stop.
        loadData("onPullDownToRefresh", null);
        return contextView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Moves page for the given action, sends the request, and lets the handler either merge the
     * rows or undo the page move. Any action other than the pull-down name takes the pull-up path
     * when page is moved.
     */
    private void loadData(final String action, final PullToRefreshListView pullToRefreshListView) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);

        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // For example, page 2 with rows and a pull-up asks for 3. With an empty list, page stays
        // where it is. A failed pull-up on page 1 leaves 0, which the next pull-up resets to 1.
        if ("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else {        //上拉加载更多
            if (page < 1) {
                page = 1;
            } else if (!list.isEmpty()) {
                page = page + 1;
            }
        }

        // 2, page and brandCode fill the URL template in that order; no page size is sent.
        client.get(String.format(ServerUrls.MEMBER_PRODUCT, 2, page, brandCode), new BaseAsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first request of this view shows the dialog; onFinish dismisses it.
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
                // Stops the pull indicator whether the request succeeded or failed.
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content) {
                super.onFailure(statusCode, headers, content);
                if ("onPullUpToRefresh".equals(action)) {
                    // Undoes loadData's step: a failed pull-up for page 3 goes back to 2, and a
                    // failed pull-down goes back to the page whose rows still show.
                    page = page - 1;
                } else if ("onPullDownToRefresh".equals(action)) {
                    page = shownPage;
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // A reply that arrives after the fragment has left its activity is dropped before
                // it touches any view, and page keeps the value set before the request.
                if (getActivity() == null) {
                    return;
                }
                Log.d("content", "我的理财查询：" + content);
                // An empty body also changes nothing, including page.
                if (!TextUtils.isEmpty(content)) {

                    Log.d("content", "ProductsPage1Fragment数据：" + content);
                    ApiMessage<List<MineProduct>> apiMessage = null;
                    try {
                        apiMessage = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<MineProduct>>>() {
                        });
                    } catch (JsonParseException e) {
                        // a body that does not parse counts as a failed reply (null message)
                    }

                    // Rows are used only when checkStatusOk accepts the message.
                    if (ApiMessage.checkStatusOk(getActivity(), apiMessage, false)) {
                        // A pull-down's rows replace the list only once they have come, so a
                        // refresh that fails keeps the rows shown; one that returns nothing empties
                        // the list.
                        if ("onPullDownToRefresh".equals(action)) {
                            list.clear();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                        List<MineProduct> newList = apiMessage.getData();

                        if (newList != null && !newList.isEmpty()) {
                            list.addAll(newList);
                            if (adapter == null) {
                                // The adapter is built on the first page with rows and gets the
                                // click handler, which opens a row's detail.
                                adapter = new MineProductPage3Adapter<MineProduct>(getActivity(), list);
                                adapter.setClicker(clicker);
                                mPullRefreshListView.setAdapter(adapter);
                            } else {
                                // later pages only tell the adapter, so the list keeps its place
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A pull-up that brings no rows steps back. For example, page 4 empty
                            // → page 3, so the next pull-up asks for 4 again; page 1 is the floor.
                            if ("onPullUpToRefresh".equals(action)) {
                                if (page != 1) {
                                    page = page - 1;
                                }
                            }
                        }
                    } else {
                        // A rejected reply rolls page back the same way as a network failure.
                        if ("onPullUpToRefresh".equals(action)) {
                            page = page - 1;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }

                    // Both visibilities are set, so a non-empty load after an empty one brings the
                    // list back. The empty list stays shown under the no-data image, so a pull-down
                    // can load it again.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

        // Asks loadData for the next page; the handler merges or rolls back.
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    /**
     * Created together with the fragment, so it exists before the first adapter is built. click
     * expects the row's MineProduct as its first extra argument and casts it without a check.
     */
    private MineProductPage3Adapter.AdapterViewClicker clicker = new MineProductPage3Adapter.AdapterViewClicker() {

        @Override
        public void click(View v, Object... viewHolders) {
            MineProduct mineProduct = (MineProduct) viewHolders[0];
            Intent intent = new Intent(getActivity(), PageActivity.class);
            // PageActivity gets the name MineItemFragment, the product name as the title and the
            // product itself under FragmentData.
            intent.putExtra("FragmentName", "MineItemFragment");
            intent.putExtra("FragmentTitle", mineProduct.getProduct_name());
            intent.putExtra("FragmentData", mineProduct);
            startActivity(intent);
            // Called after startActivity so that the right-side slide applies to the activity just
            // started.
            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        }
    };
}
