/*
 * setViewPager makes the indicator the pager's page-change listener and builds the tabs. Every
 * page event is forwarded to the listener given through setOnPageChangeListener. Selection flows
 * both ways through setCurrentItem: a tab click moves the pager, and the pager's onPageSelected
 * calls setCurrentItem, which marks the tab selected and posts a smooth scroll that centres it.
 * onMeasure derives mMaxTabWidth from the tab count and recentres the selection when a fixed width
 * changes. mSelectedTabIndex keeps the selection across rebuilds of the tabs.
 */
package com.mobile.components.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;

/**
 * A horizontally scrolling row of tabs bound to a ViewPager: one text tab per page (the page
 * title), the current one selected and scrolled into view. Subclasses may build other tabs by
 * overriding notifyDataSetChanged.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mListener;
    protected OnTabReselectedListener mTabReselectedListener;
    protected LinearLayout mTabLayout;
    protected int mSelectedTabIndex;
    protected int mMaxTabWidth;
    private Runnable mTabSelector;

    /**
     * The tab's tag holds its page index; clicking the tab already shown reports a reselect as
     * well as the normal page call.
     */
    private final OnClickListener mTextTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            // Read before setCurrentItem, which would otherwise already report the new page.
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = (Integer) view.getTag();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // A HorizontalScrollView takes a single child, so this row holds all tabs; it wraps their
        // width so it can scroll past the view's edge.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With a fixed width the tabs fill the row (weighted tabs share it).
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        // When on, the tab row is stretched to the view's width if it is narrower.
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // Example: with 3 or more tabs in 1000 px, mMaxTabWidth is 400, and with 2 tabs it is 500;
        // with one tab, or an unspecified width, it is -1.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // Width before this pass, compared after super.onMeasure to detect a change.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (lockedExpanded && oldWidth != getMeasuredWidth()) {
            // Recenter the selected tab for the new width.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    private void animateToTab(final int position) {
        // The tab view is captured now; its position is read only when the runnable runs after
        // layout.
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            // Cancels a scroll still pending, so only the latest selection is scrolled to.
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Scroll offset that centres the tab: a tab at left 500 and 100 wide in a 400 px
                // view gives 500 - 150 = 350.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        // Posted so it runs after the pending layout has given the tabs their positions.
        post(mTabSelector);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it does not run on a detached view.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab row in step when the page changes by swipe; the pager call inside
        // setCurrentItem targets the page it is already on.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, so the tabs are not rebuilt.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks this indicator from the old pager so its page changes no longer move these
            // tabs.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter: one text tab per page title.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        // A pager holding an adapter must be set before this is called.
        PagerAdapter adapter = mViewPager.getAdapter();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each tab takes its look from the vpiTabPageIndicatorStyle theme attribute.
            TextView tabView = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
            // The tag holds the page index that the click listener reads.
            tabView.setTag(i);
            tabView.setGravity(Gravity.CENTER);
            tabView.setFocusable(true);
            tabView.setOnClickListener(mTextTabClickListener);
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            // Weight 1 lets the tabs share spare width equally when the row is stretched to fill
            // the view.
            mTabLayout.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Pulls a saved selection past the new count back to the last tab; for example, 5 with 3
        // pages becomes 2.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Moves the pager to item and marks that tab as the selected one.
     */
    public void setCurrentItem(int item) {
        // Stored so that rebuilds and width changes can restore the selection.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            // Only the tab at item is marked selected and scrolled to; every other tab is
            // unselected.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
