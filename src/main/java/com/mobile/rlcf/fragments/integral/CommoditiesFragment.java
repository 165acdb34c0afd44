/*
 * Builds a tabbed commodity list in which each tab is paired by index with a category code. One
 * tab view per title is inflated up front, and a ViewPager adapter creates a
 * CommoditiesPageFragment per position, passing that category and the type read from the intent. A
 * TabPageIndicator takes its tab views from the adapter, and a page-change listener recolours the
 * tab labels so only the selected one uses the theme colour.
 */
package com.mobile.rlcf.fragments.integral;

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

import com.mobile.components.viewpagerindicator.TabPageIndicator;
import com.mobile.components.viewpagerindicator.ViewPagerAdapter;
import com.mobile.rlcf.R;
import com.mobile.rlcf.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城 商品列表
 */
public class CommoditiesFragment extends NetworkTipFragment {
    /**
     * TITLE and CATEGORIES are parallel arrays: tab i shows TITLE[i] and its page loads
     * CATEGORIES[i], with the first title paired with an empty category.
     */
    private static final String[] TITLE = {"全部", "家用电器", "珠宝首饰", "电子产品", "家具类",};
    private static final String[] CATEGORIES = {"", "002", "zb001", "A03", "01"};
    /**
     * Holds one view per tab in page order; the adapter returns these by index to the indicator.
     */
    public List<View> tabs = new ArrayList<View>();

    /**
     * Defaults to 1 and is replaced by the intent's int extra "FragmentData"; each page receives
     * it as "type".
     */
    private int type = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getActivity().getIntent().getIntExtra("FragmentData", 1);

        // Rebuilt on each onCreateView so a recreated view does not append a second set of tabs.
        tabs = new ArrayList<View>();
        for (int i = 0, l = TITLE.length; i < l; i++) {
            createTabs(i);
        }

        View contentView = inflater.inflate(R.layout.layout_exchange_fragment, null);

        // Pages are attached through the activity's support fragment manager.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
        ViewPager pager = (ViewPager) contentView.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Walks every tab, giving the theme colour to the one at the selected index and
                // the plain tab colour to the rest.
                for (int i = 0, l = tabs.size(); i < l; i++) {
                    View view = tabs.get(i);
                    if (view != null) {
                        TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
                        if (i == index) {
                            tab_name.setTextColor(getResources().getColor(R.color.app_theme_color));
                        } else {
                            tab_name.setTextColor(getResources().getColor(R.color.tab_name));
                        }
                    }
                }
            }
        });

        return contentView;
    }

    private void createTabs(int index) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.tab_view_base, null);

        TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
        tab_name.setText(TITLE[index]);
        // Only tab 0 starts highlighted, matching the pager's initial page before any selection
        // event.
        if (index == 0) {
            tab_name.setTextColor(getResources().getColor(R.color.app_theme_color));
        }
        ImageView tab_order = (ImageView) root.findViewById(R.id.tab_order);
        // The sort icon in the shared tab layout is hidden for these tabs.
        tab_order.setVisibility(View.GONE);
        tabs.add(root);
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements ViewPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position,
            // so the arguments are set once per page.
            Fragment fragment = new CommoditiesPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category", CATEGORIES[position]);
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both branches return the same value; since getCount equals TITLE.length, position is
            // already in range, so index 3 gives the fourth title.
            return position == 0 ? TITLE[position % TITLE.length] : TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public View getView(int index) {
            // Gives the indicator the prebuilt view at this index from tabs.
            return tabs.get(index);
        }

        @Override
        public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(int index) {
            // Returns null for every tab, so no click callback is supplied.
            return null;
        }
    }
}
