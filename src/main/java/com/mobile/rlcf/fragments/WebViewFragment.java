/*
 * Loads the URL from the hosting activity's "FragmentData" extra straight into a WebView. While
 * the page loads it shows a loading dialog and disables the view. MyWebViewClient's onPageStarted
 * creates the shared dialog field only while it is null, and onPageFinished dismisses it and
 * clears it.
 */
package com.mobile.rlcf.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.components.BaseFragment;
import com.mobile.components.utils.ToastUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.dialogs.SettableLoadingDialog;

public class WebViewFragment extends BaseFragment {

    private WebView webView;
    private SettableLoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_webview_fragment, null);
        webView = (WebView) contentView.findViewById(R.id.webView);
        // The client is set before loadUrl, so the first navigation already shows the dialog.
        webView.setWebViewClient(new MyWebViewClient());
        String url = getActivity().getIntent().getStringExtra("FragmentData");
        if (url != null) {
            loadPage(url);
        } else {
            ToastUtils.show(getActivity(), "请传入URL");
        }
        return contentView;
    }

    private void loadPage(String url) {
        // The URL is opened directly, unlike PreWebViewFragment, which fetches JSON and renders an
        // extracted string.
        webView.loadUrl(url);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only one dialog exists at a time, even when redirects start several pages.
            if (dialog == null) {
                dialog = new SettableLoadingDialog(getActivity(), "页面加载中...");
                dialog.show();
                webView.setEnabled(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clearing the field lets a later navigation show the dialog again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                webView.setEnabled(true);
            }
        }
    }
}
