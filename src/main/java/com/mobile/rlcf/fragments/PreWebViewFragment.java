/*
 * Fetches a JSON payload from the URL passed in the hosting activity's "FragmentData" extra, pulls
 * a content string out of it and shows that string in a WebView inside a minimal HTML page.
 * onCreateView installs MyWebViewClient first and then calls loadPage, which makes an asynchronous
 * GET request. In the success callback the response is parsed into ApiMessage<Content> and checked
 * before the WebView is filled. MyWebViewClient's two callbacks share the dialog field:
 * onPageStarted creates it only while it is null, and onPageFinished dismisses it and sets it back
 * to null.
 */
package com.mobile.rlcf.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import org.apache.http.Header;

/**
 *
 * @des 这个会直接调用数据接口
 */
public class PreWebViewFragment extends NetworkTipFragment {

    private WebView webView;
    private SettableLoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_prewebview_fragment, null);
        webView = (WebView) contentView.findViewById(R.id.webView);
        // The client is installed before anything loads, so the page rendered by loadPage also
        // reaches these callbacks.
        webView.setWebViewClient(new MyWebViewClient());
        String url = getActivity().getIntent().getStringExtra("FragmentData");
        // With no extra, nothing is requested; the user only gets a toast asking for a URL, and
        // the empty view is still returned.
        if (url != null) {
            loadPage(url);
        } else {
            ToastUtils.show(getActivity(), "请传入URL");
        }
        return contentView;
    }

    private void loadPage(String url) {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
        // Only onSuccess is overridden, so failed requests are left entirely to
        // AutoDialogAsyncHttpResponseHandler.
        client.get(url, new AutoDialogAsyncHttpResponseHandler(getActivity(), "页面加载中...") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // Content object for the data part.
                ApiMessage<Content> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Content>>() {
                });
                // Nothing is rendered unless ApiMessage.checkStatusOk accepts the message.
                if (ApiMessage.checkStatusOk(PreWebViewFragment.this.getActivity(), message, false)) {
                    String pageContent = message.getData().getContent();
                    // The server text is placed as-is inside a div and decoded as UTF-8, and the
                    // base and history URLs are empty.
                    webView.loadDataWithBaseURL("", "<html><head><title></title></head><body><div>" + pageContent + "</div></body></html>", "text/html", "UTF-8", "");
                }
            }
        });
    }

    /**
     * Gson target for the data object, so the field name has to match the JSON key "content".
     */
    private static class Content {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check keeps a single dialog when onPageStarted fires more than once, for
            // example on a redirect.
            if (dialog == null) {
                dialog = new SettableLoadingDialog(getActivity(), "页面加载中...");
                dialog.show();
                webView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Setting the field back to null lets the next page start open a new dialog, and
            // re-enables the WebView that was disabled at start.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                webView.setEnabled(true);
            }
        }
    }
}
