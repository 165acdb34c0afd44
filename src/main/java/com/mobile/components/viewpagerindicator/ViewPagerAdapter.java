package com.mobile.components.viewpagerindicator;

import android.view.View;

/**
 * Implemented by pager adapters that supply their own tab views to LinearBaseTabPageIndicator.
 */
public interface ViewPagerAdapter {

    /**
     * Called when a tab is clicked, with (ViewPager, LinearTabView, OnTabReselectedListener).
     */
    interface OnClickListenerCallback {
        void callback(Object... objs);
    }

    /** The view shown inside tab index. */
    View getView(int index);

    /** The click handler of tab index, or null for the default one. */
    OnClickListenerCallback getOnClickListenerCallback(int index);
}
