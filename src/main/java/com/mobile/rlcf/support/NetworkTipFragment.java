package com.mobile.rlcf.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.components.BaseFragment;
import com.mobile.components.utils.ToastUtils;

/**
 * Base of the app's pages. When the page's activity is created without a network connection, it
 * shows a short tip and calls loadLocalCache, which pages override to rebuild themselves from
 * cached responses.
 */
public class NetworkTipFragment extends BaseFragment {

    private PullToRefreshListView pullToRefreshListView;

    protected void setPullToRefreshListView(PullToRefreshListView listView) {
        this.pullToRefreshListView = listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            ToastUtils.show(getActivity(), "网络不可用，显示缓存内容");
            loadLocalCache();
        }
    }

    /**
     * Offline hook. This base version only ends a pending pull-to-refresh of the page's list.
     */
    protected void loadLocalCache() {
        if (pullToRefreshListView != null) {
            pullToRefreshListView.onRefreshComplete();
        }
    }
}
