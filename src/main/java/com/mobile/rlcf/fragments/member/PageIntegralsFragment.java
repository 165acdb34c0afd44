/*
 * Shows the first page of the logged-in member's point records in a list. onCreateView inflates
 * the layout, keeps the list and no-data views, and starts loadData. loadData posts type and page
 * to the records URL. On reply, it either sets an IntegralRecordsAdapter on the list or hides the
 * list and shows the no-data text. A request goes out each time the view is created, and no later
 * page is fetched.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.IntegralRecordsAdapter;
import com.mobile.rlcf.models.IntegralRecords;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 积分互换: the logged-in member's point records (first page), second tab of
 * CardsAndIntegralsFragment.
 */
public class PageIntegralsFragment extends NetworkTipFragment {

    private ListView list_view;
    private TextView tv_no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_pageintegrals_fragment, container, false);
        list_view = (ListView) contentView.findViewById(R.id.list_view);
        tv_no_data = (TextView) contentView.findViewById(R.id.tv_no_data);
        loadData();
        return contentView;
    }

    private void loadData() {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.add("type", "1");
        // Only page 1 is asked for, so records past it are not shown.
        params.add("page", "1");
        client.post(ServerUrls.MEMBER_INTEGRALRECORDS, params, new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                ApiMessage<List<IntegralRecords>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<IntegralRecords>>>() {
                });
                // A failed status, a missing data field and an empty list all lead to the same
                // no-data view, so the three cases look alike to the user.
                if (ApiMessage.checkStatusOk(getActivity(), message, false)
                        && message.getData() != null && !message.getData().isEmpty()) {
                    // The adapter wraps the reply's list directly and is built with the activity
                    // current when the reply arrives.
                    list_view.setAdapter(new IntegralRecordsAdapter<IntegralRecords>(getActivity(), message.getData()));
                } else {
                    list_view.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
