/*
 * Lists hot news items fetched from the server each time the view is created, and opens a tapped
 * item as a web page. initData shows a loading dialog while the request runs. An OK reply with
 * items stores them in newses and binds a new adapter; any other reply hides the list behind a
 * no-data image. The click handler reads newses by position, so it relies on the list bound by
 * initData. It passes PageActivity a detail URL built from URL and the item id.
 */
package com.mobile.rlcf.fragments.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.HotSpotFragmentAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.News;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

public class HotSpotFragment extends NetworkTipFragment{

    /**
     * Detail page address; %s is replaced with a news id in the click handler.
     */
    public static final String URL = ServerUrls.API_BASE_URL + "/app/hotnewsRecord/%s";

    private ListView listView;
    private HotSpotFragmentAdapter<News> adapter;
    private ImageView iv_no_data;
    /**
     * Items of the last OK reply. The adapter is built over this same list, so list positions
     * index it directly.
     */
    private List<News> newses;
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_hotspot_fragment, null);
        listView = (ListView)contentView.findViewById(R.id.list_view);
        iv_no_data = (ImageView)contentView.findViewById(R.id.iv_no_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = newses.get(position);
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName","PreWebViewFragment");
                intent.putExtra("FragmentTitle" , news.getTitle());
                // The detail page receives a URL string as FragmentData, not the News object.
                intent.putExtra("FragmentData", String.format(URL, news.getId()));
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
            }
        });
        initData();
        return contentView;
    }

    private void initData() {
        // Built without arguments, unlike the member requests, which pass an auth code and device
        // id.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get(ServerUrls.APP_NEWS, new BaseAsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // One dialog is created on first use and reused for later requests.
                if (null == dialog) {
                    dialog = new LoadingDialog(getActivity());
                }
                dialog.show();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the dialog always closes.
                super.onFinish();
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ApiMessage<List<News>> apiMessage = GsonUtil.fromJson(s,new TypeToken<ApiMessage<List<News>>>() {});
                // A reply that fails the status check and an OK reply with null or empty data both
                // end up showing the no-data image instead of the list.
                if (ApiMessage.checkStatusOk(getActivity(),apiMessage,false)) {
                    newses = apiMessage.getData();
                    if (null != newses && !newses.isEmpty()) {
                        iv_no_data.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new HotSpotFragmentAdapter<News>(getActivity(),newses);
                        listView.setAdapter(adapter);
                    } else {
                        iv_no_data.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }else{
                    iv_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }
}
