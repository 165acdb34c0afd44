/*
 * Builds a row of tabs for a ViewPager, with one LinearTabView per adapter page, and each tab can
 * hold a view and click behaviour supplied by the caller. notifyDataSetChanged clears mTabLayout
 * and calls addTab for every page index. When the adapter is a ViewPagerAdapter, it takes each
 * tab's view and click callback from that adapter. It then restores the selected index and
 * requests layout. Each tab stores its own index, which the shared mTabClickListener reads to move
 * the pager and to report a reselect.
 */
package com.mobile.components.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mobile.rlcf.R;

public class LinearBaseTabPageIndicator extends TabPageIndicator {

	public LinearBaseTabPageIndicator(Context context) {
		super(context);
	}

	public LinearBaseTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Default handler for tabs that have no callback. It reads the index stored on the tapped tab
	 * and moves the pager there. It fires onTabReselected only when that index was already
	 * current, for example when tab 2 is tapped while page 2 is showing. The cast holds because
	 * this listener is private and is attached only by addTab.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			LinearTabView tabView = (LinearTabView) view;
			// Read before setCurrentItem, so the reselect check compares against the page that was
			// shown when the tab was tapped.
			final int oldSelected = mViewPager.getCurrentItem();
			// 如果点击tab页才会触发
			final int newSelected = tabView.getIndex();
			mViewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	@SuppressWarnings("deprecation")
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so any views that were already in mTabLayout are
		// discarded.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		ViewPagerAdapter viewPagerAdapter = null;
		if (adapter instanceof ViewPagerAdapter) {
			viewPagerAdapter = (ViewPagerAdapter) adapter;
		}
		// With any other adapter type, every tab gets a null view and a null callback, so it stays
		// an empty tab with the default click handler.
		final int N = adapter.getCount();

		for (int i = 0; i < N; i++) {
			View view = null;
			ViewPagerAdapter.OnClickListenerCallback c = null;
			if (viewPagerAdapter != null) {
				view = viewPagerAdapter.getView(i);
				c = viewPagerAdapter.getOnClickListenerCallback(i);
			}
			addTab(i, c, view);
		}
		// Pulls the remembered selection back when the page count has shrunk. For example, with 3
		// pages and a remembered index of 5, the selection becomes 2.
		if (mSelectedTabIndex > N) {
			mSelectedTabIndex = N - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	public void addTab(int index, ViewPagerAdapter.OnClickListenerCallback c, View view) {
		final LinearTabView tabView = new LinearTabView(getContext());
		if (view != null) {
			tabView.addView(view);
		}
		// This index is what getIndex returns to the default click handler, so it must match the
		// page position.
		tabView.mIndex = index;
		tabView.setFocusable(true);
		// Tabs with an adapter callback bypass mTabClickListener entirely. Moving the pager and
		// reporting reselects is then up to that callback, which receives the pager, the tab and
		// the reselect listener.
		if (c == null) {
			tabView.setOnClickListener(mTabClickListener);
		} else {
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					c.callback(mViewPager, tabView, mTabReselectedListener);
				}
			});
		}
		// A weight of 1.0 on every tab lets the tabs share the row's spare width equally.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
	}

	public class LinearTabView extends LinearLayout {
		private int mIndex;

		public LinearTabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				// A second measure pass with an EXACTLY spec pins the tab at mMaxTabWidth when the
				// first pass came out wider. A cap of zero or less turns this off.
				super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return mIndex;
		}
	}
}
