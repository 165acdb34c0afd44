/*
 * Lists rules, first from IntegralRule.create() and then, if the server answers, from
 * MEMBERT_INTEGRAL_RULE. loadData sets the local adapter straight away, so the local rules are
 * visible while the POST is pending. On success it swaps in a new adapter built from the server's
 * list.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.IntegralRuleAdapter;
import com.mobile.rlcf.models.IntegralRule;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

public class IntegralRuleFragment extends NetworkTipFragment {

    private ListView list_view;
    private IntegralRuleAdapter<IntegralRule> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating against container without attaching gives the root view its layout params and
        // leaves attaching it to the fragment manager.
        View contentView = inflater.inflate(R.layout.layout_integralrule_fragment, container, false);
        list_view = (ListView) contentView.findViewById(R.id.list_view);
        // list_view has to be looked up before this call, because loadData sets its adapter
        // immediately.
        loadData();
        return contentView;
    }

    private void loadData() {
        adapter = new IntegralRuleAdapter<IntegralRule>(getActivity(), IntegralRule.create());
        list_view.setAdapter(adapter);
        // The POST carries no request parameters, only the client built from the auth code and
        // device id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.post(ServerUrls.MEMBERT_INTEGRAL_RULE, new WithLoadingAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                ApiMessage<List<IntegralRule>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<IntegralRule>>>() {
                });
                // Unless the status is OK and the data is non-null, the local rules stay on
                // screen.
                if (ApiMessage.checkStatusOk(getActivity(), message)) {
                    if (message.getData() != null) {
                        // A new adapter replaces the old one instead of updating the existing
                        // adapter's data.
                        adapter = new IntegralRuleAdapter<IntegralRule>(getActivity(), message.getData());
                        list_view.setAdapter(adapter);
                    } else {
                        // An OK status with null data also shows an error toast.
                        ToastUtils.show(getActivity(), "获取积分发生错误");
                    }
                }
            }
        });
    }
}
