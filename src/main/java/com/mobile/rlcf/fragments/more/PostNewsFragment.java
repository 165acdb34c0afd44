/*
 * Lists notices fetched from the server each time the view is created, and opens a tapped notice
 * as a web page. initData sends the request through a WithLoadingAsyncHttpResponseHandler. Its own
 * onStart and onFinish run first through the super calls, and this fragment's LoadingDialog is
 * shown on top while the request runs. An OK reply with rows stores them in notices and binds a
 * new adapter; any other reply shows the no-data image. The click handler reads notices by
 * position and passes a detail URL built from URL and the notice id.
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
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.adapters.PostNewsFragmentAdapter;
import com.mobile.rlcf.dialogs.LoadingDialog;
import com.mobile.rlcf.models.Notice;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.List;

import org.apache.http.Header;

public class PostNewsFragment extends NetworkTipFragment{

    /**
     * Detail page address; %s is replaced with a notice id in the click handler.
     */
    public static final String URL = ServerUrls.API_BASE_URL + "/app/noticeRecord/%s";

    private ListView listView;
    private PostNewsFragmentAdapter<Notice> adapter;
    private ImageView iv_no_data;
    /**
     * Notices of the last OK reply, shared with the adapter, so a list position indexes it
     * directly.
     */
    private List<Notice> notices;
    private LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_postnews_fragment, null);
        listView = (ListView)contentView.findViewById(R.id.list_view);
        iv_no_data = (ImageView)contentView.findViewById(R.id.iv_no_data);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notice notice = notices.get(position);
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName","PreWebViewFragment");
                intent.putExtra("FragmentTitle" , notice.getTitle());
                // The detail page receives a URL string as FragmentData, not the Notice object.
                intent.putExtra("FragmentData", String.format(URL, notice.getId()));
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
            }
        });
        initData();
        return contentView;
    }

    private void initData() {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.get(ServerUrls.APP_NOTICE,new WithLoadingAsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onStart() {
                super.onStart();
                if (null == dialog) {
                    dialog = new LoadingDialog(getActivity());
                }
                dialog.show();
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so this fragment's dialog closes either way.
                super.onFinish();
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ApiMessage<List<Notice>> apiMessage = GsonUtil.fromJson(s,new TypeToken<ApiMessage<List<Notice>>>() {});
                // The OK constant sits on the left of equals, so a null status goes to the else
                // branch instead of throwing. A null parse result also ends there and shows the
                // no-data image.
                if (null != apiMessage && ApiMessage.MessageStatus.OK.toString().equals(apiMessage.getStatus())) {
                    notices = apiMessage.getData();
                    if (null != notices && !notices.isEmpty()) {
                        iv_no_data.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter = new PostNewsFragmentAdapter<Notice>(getActivity(),notices);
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
