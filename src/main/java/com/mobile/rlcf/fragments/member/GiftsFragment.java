/*
 * Shows a gift list through GiftsFragmentAdapter. onCreateView fills the ListView from a list
 * built locally with a single entry. loadData sends a GET to MEMBER_GIFT_LIST and takes no action
 * on the response.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.adapters.GiftsFragmentAdapter;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GiftsFragment extends NetworkTipFragment {

    private ListView listView;
    private GiftsFragmentAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_gifts_fragment, null);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        // The adapter holds this list, so the ListView shows exactly the one entry added below.
        List<String> gifts = new ArrayList<String>();
        gifts.add("aaa");
        adapter = new GiftsFragmentAdapter<String>(getActivity(), gifts);
        listView.setAdapter(adapter);
        return contentView;
    }

    /**
     * Builds its client from MRWApplication.auth_code and the device id, as the other member
     * fragments do. It turns off URL encoding before sending the GET.
     */
    private void loadData() {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);
        client.get(ServerUrls.MEMBER_GIFT_LIST, new WithLoadingAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
            }
        });
    }
}
