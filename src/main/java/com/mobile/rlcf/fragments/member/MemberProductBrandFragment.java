/*
 * Shows two product pages, ProductHoldFragment and ProductEndFragment, in a ViewPager with a
 * custom tab indicator. onCreateView builds fresh fragment and tab-view lists, reads the starting
 * index from the activity's intent, and hands both lists to an inner adapter that serves them by
 * position. The tab count comes from the name array, so both lists must hold one entry per name,
 * in the same order. A page-change listener recolors every tab so that only the selected one uses
 * the highlight color.
 */
package com.mobile.rlcf.fragments.member;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.components.viewpagerindicator.LinearBaseTabPageIndicator;
import com.mobile.components.viewpagerindicator.ViewPagerAdapter;
import com.mobile.rlcf.R;
import com.mobile.rlcf.fragments.member.brand.ProductEndFragment;
import com.mobile.rlcf.fragments.member.brand.ProductHoldFragment;
import com.mobile.rlcf.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

public class MemberProductBrandFragment extends NetworkTipFragment {

    /**
     * Its length sets getCount, so each name needs a fragment and a tab view at the same index.
     */
    private static final String[] TAB_NAMES = {"持有中", "已结束"};
    /**
     * Index of the page shown first, taken from the intent's "currentIndex" extra with a default
     * of 0; createTabs compares against it to color the starting tab.
     */
    private int currentIndex;

    public List<Fragment> fragments = new ArrayList<Fragment>();
    public List<View> tabs = new ArrayList<View>();

    /**
     * Inflates one tab view for the name at position and appends it, so calls must come in
     * position order for tabs.get(position) to line up. The sort icon is hidden, and only the
     * starting tab gets the selected color.
     */
    private void createTabs(int position) {
        View tabView = LayoutInflater.from(getActivity()).inflate(
                R.layout.tab_view_base, null);
        TextView tab_name = (TextView) tabView.findViewById(R.id.tab_name);
        tab_name.setText(TAB_NAMES[position]);

        ImageView tab_order = (ImageView) tabView.findViewById(R.id.tab_order);
        tab_order.setVisibility(View.GONE);

        if (position == currentIndex) {
            tab_name.setTextColor(getResources().getColor(
                    R.color.tab_name_sel));
        }
        tabs.add(tabView);
    }


    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements
            ViewPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return TAB_NAMES[position % TAB_NAMES.length];
            } else {
                return TAB_NAMES[position % TAB_NAMES.length];
            }
        }

        @Override
        public int getCount() {
            return TAB_NAMES.length;
        }

        @Override
        public View getView(int position) {
            return tabs.get(position);
        }

        /**
         * No per-tab click callback is given; every position returns null.
         */
        @Override
        public OnClickListenerCallback getOnClickListenerCallback(int position) {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.layout_mineproduct_fragment, null);

        // Both lists are rebuilt on each view creation, so a recreated view does not append a
        // second set of fragments and tabs to the old ones.
        fragments = new ArrayList<Fragment>();
        tabs = new ArrayList<View>();
        fragments.add(new ProductHoldFragment());
        fragments.add(new ProductEndFragment());

        // Read before createTabs, which needs it to pick the starting highlight.
        currentIndex = getActivity().getIntent()
                .getIntExtra("currentIndex", 0);

        createTabs(0);
        createTabs(1);

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
                getActivity().getSupportFragmentManager());
        ViewPager pager = (ViewPager) contentView
                .findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);

        // 获取指示器，并关联ViewPager
        LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView
                .findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every tab is recolored, not just the old and new ones; for example, selecting
                // page 1 sets tab 0 to the plain color and tab 1 to the selected color.
                int count = tabs.size();
                for (int i = 0; i < count; i++) {
                    View tabView = tabs.get(i);
                    if (tabView != null) {
                        TextView tab_name = (TextView) tabView
                                .findViewById(R.id.tab_name);
                        if (i == position) {
                            tab_name.setTextColor(getResources().getColor(
                                    R.color.tab_name_sel));
                        } else {
                            tab_name.setTextColor(getResources().getColor(
                                    R.color.tab_name));
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // createTabs has already colored this tab, so the opening highlight does not depend on the
        // listener.
        pager.setCurrentItem(currentIndex);

        return contentView;
    }
}
