/*
 * Shows the member's points total and a paged list of point records from the server. Pull-down
 * reloads from page 1 and pull-up fetches the next page. onCreateView reads the Member from the
 * hosting activity's intent, wires up the list and two buttons, then starts the first load. Both
 * pull callbacks call loadData with an action string, and that string decides how the shared page
 * counter and the record list change. The reply handler appends records to the one list behind the
 * adapter, rolls the page back when a request fails or brings nothing, and shows or hides the
 * no-data image. The two buttons either set an application-wide index and broadcast a close
 * action, or open the points-rule page.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.IntegralRecordsAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.IntegralRecords;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MemberIntegralFragment extends NetworkTipFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView = null;
    private IntegralRecordsAdapter adapter;
    private boolean isFirst;// 首次加载时显示加载框
    private LoadingDialog loadingDialog;
    /**
     * Set once in onCreateView from the intent; only its points total is read in this class.
     */
    private Member member;
    private LinearLayout integral_mall,integral_rule;//会员积分按钮
    private ImageView iv_no_data;

    private int type = 1;// 当前请求数据类型
    /**
     * Shared by every request: loadData moves it before sending, and the reply handlers move it
     * back when the request fails or returns nothing, so it tracks the last page whose rows are in
     * list.
     */
    private int page = 1;// 当前请求数据页

    private List<IntegralRecords> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The points total below is read from this object with no null check, so the hosting
        // activity must pass a Member under "FragmentData".
        member = (Member) getActivity().getIntent().getSerializableExtra(
                "FragmentData");
        final View contentView = inflater.inflate(
                R.layout.layout_memberintegral_fragment, container, false);

        TextView integral_val = (TextView) contentView
                .findViewById(R.id.integral_val);
        integral_val.setText(member.getIntegral() + "");
        mPullRefreshListView = (PullToRefreshListView) contentView
                .findViewById(R.id.pull_refresh_list);
        iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
        // Only the end (pull-up) loading layout gets these load-more labels and the rotating
        // drawable; the pull-down header gets just its last-updated label in onPullDownToRefresh.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.pull_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(getString(R.string.loading));
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(getString(R.string.release_to_load));
        mPullRefreshListView.getLoadingLayoutProxy(false, true)
                .setLoadingDrawable(
                        getResources().getDrawable(
                                R.drawable.default_ptr_rotate));
        // This fragment handles both directions, and each one sends loadData its own action
        // string.
        mPullRefreshListView.setOnRefreshListener(this);

        integral_mall = (LinearLayout) contentView
                .findViewById(R.id.integral_mall);
        integral_rule = (LinearLayout) contentView
                .findViewById(R.id.integral_rule);
        integral_mall.setOnClickListener(this);
        integral_rule.setOnClickListener(this);

        // The list must exist before loadData runs: its reply fills it, and loadData reads it to
        // decide paging.
        list = new ArrayList<IntegralRecords>();
        isFirst = true;
        // The opening load passes null as the list view because no pull gesture is in progress, so
        // onFinish has no refresh spinner to stop.
        loadData("onPullDownToRefresh", null);
        return contentView;
    }

    /**
     * Paging follows the same rules as the income list. Pull down uses page 1, whose rows replace the list.
     * Pull up advances only when rows exist, and onSuccess rolls back the advance when nothing new
     * arrives (onFailure when the request fails).
     */
    private void loadData(final String action,
                          final PullToRefreshListView pullToRefreshListView) {
        AsyncHttpClient client = AsyncHttpClientUtil
                .createAsyncHttpClient(MRWApplication.auth_code,
                        AndroidIdUtils.getDeviceId(getActivity()));
        // Turns off the client's encoding of the request URL before the post is made.
        client.setURLEncodingEnabled(false);

        // A pull-down that fails goes back to this page, as its rows still show.
        final int shownPage = page;
        // Example: rows from pages 1 and 2 are shown and page is 2; a pull-up sends page 3, and if
        // that reply is empty, onSuccess drops page back to 2. With no rows yet, a pull-up sends
        // page 1 again.
        if ("onPullDownToRefresh".equals(action)) {
            page = 1;
        } else {
            if (page < 1) {
                page = 1;
            } else {
                if (!list.isEmpty()) {
                    page++;
                }
            }
        }

        RequestParams params = new RequestParams();
        params.add("type", type + "");
        params.add("page", page + "");

        client.post(ServerUrls.MEMBER_INTEGRALRECORDS, params,
                new BaseAsyncHttpResponseHandler() {
                    public void onStart() {
                        super.onStart();
                        if (isFirst) {
                            // Cleared on the first start, so later pulls show only the list's own
                            // spinner; the dialog is created once and reused.
                            isFirst = false;
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(getActivity());
                            }
                            loadingDialog.show();
                        }
                    }

                    public void onFinish() {
                        // onFinish covers both outcomes, so the dialog closes and the pull spinner
                        // stops whether the post succeeded or failed.
                        super.onFinish();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (pullToRefreshListView != null) {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String content) {
                        ApiMessage<List<IntegralRecords>> message = GsonUtil
                                .fromJson(
                                        content,
                                        new TypeToken<ApiMessage<List<IntegralRecords>>>() {
                                        });
                        // A reply that fails this status check is handled like a failed request:
                        // no rows change and the page rolls back in the else branch.
                        if (ApiMessage.checkStatusOk(getActivity(), message,
                                false)) {
                            // A pull-down's rows replace the list only once they have come, so a refresh
                            // that fails keeps the rows shown; one that returns nothing empties the list.
                            if ("onPullDownToRefresh".equals(action)) {
                                list.clear();
                                if (adapter != null) adapter.notifyDataSetChanged();
                            }
                            List<IntegralRecords> records = message.getData();
                            if (records != null && !records.isEmpty()) {
                                list.addAll(records);
                                // The adapter over the whole accumulated list is built once and
                                // told of each later non-empty page.
                                if (adapter == null) {
                                    adapter = new IntegralRecordsAdapter<IntegralRecords>(
                                            getActivity(), list);
                                    mPullRefreshListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if ("onPullUpToRefresh".equals(action)) {
                                    // Keeps page at 1 rather than 0 when a pull-up on page 1 gets
                                    // nothing back, which is the case of an empty list that never
                                    // advanced.
                                    if (page != 1) {
                                        page--;
                                    }
                                }
                            }
                        } else {
                            // The same rollback as onFailure: a pull-up undoes its advance, and a
                            // pull-down returns to the page whose rows are still shown.
                            if ("onPullUpToRefresh".equals(action)) {
                                page--;
                            } else if ("onPullDownToRefresh".equals(action)) {
                                page = shownPage;
                            }
                        }
                        // The empty list stays shown under the no-data image, so a pull-down can load it again;
                        // the image goes once rows come.
                        if (list == null || list.isEmpty()) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            iv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            iv_no_data.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String content) {
                        super.onFailure(statusCode, headers, content);
                        // Example: page was 3 and a pull-down set it to 1; if the post fails, page
                        // goes back to 3, matching the rows left on screen.
                        if ("onPullUpToRefresh".equals(action)) {
                            page--;
                        } else if ("onPullDownToRefresh".equals(action)) {
                            page = shownPage;
                        }
                    }

                });
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        mPullRefreshListView.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel(label);

        loadData("onPullDownToRefresh", mPullRefreshListView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData("onPullUpToRefresh", mPullRefreshListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integral_mall:
                // The index is stored before the broadcast goes out, so a receiver of this action
                // can read it as 3.
                MRWApplication.MAIN_SHOW_INDEX = 3;
                Intent i = new Intent();
                i.setAction("com.mobile.mrwapp.action.CLOSE");
                getActivity().sendBroadcast(i);

                break;
            case R.id.integral_rule:
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "IntegralRuleFragment");
                intent.putExtra("FragmentTitle", "积分规则");
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.activity_right_in,
                        R.anim.activity_right_out);
                break;
            default:
                break;
        }
    }
}
