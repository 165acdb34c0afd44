/*
 * Builds a two-tab screen, a ViewPager holding two child fragments, with a
 * LinearBaseTabPageIndicator whose tab views are inflated here. onCreateView reads the starting
 * page from the host activity's intent extra "currentIndex" (default 0) and highlights that tab's
 * label as the tabs are built. It then attaches the inner adapter, which serves the fragments and
 * tabs lists by position, and selects the starting page. A page-change listener recolors the
 * labels so only the selected page's label uses the selected color.
 */
package com.mobile.rlcf.fragments.financial;

import android.content.Intent;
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
import com.mobile.rlcf.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心——我的转让
 */
public class MineTransferFragment extends NetworkTipFragment {

    /**
     * Child pages in pager order; index i here must match TAB_NAMES[i] and tabs[i], because the
     * adapter reads all three by the same position.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    public List<View> tabs = new ArrayList<View>();

    /**
     * Its length is the page count returned by getCount, so the two fragments and two tabs added
     * in onCreateView must stay in step with it.
     */
    private static final String[] TAB_NAMES = {"转让中", "已转让"};

    /**
     * Only used to pick the first highlighted tab and the starting page; a value other than 0 or 1
     * highlights no tab.
     */
    private int currentIndex;// 当前定位子页面

    /**
     * 生成tab
     *
     * @param index 对应值
     */
    private void createTabs(int index) {
        // Inflated with no parent; the indicator receives the view later through the adapter's
        // getView.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
        TextView tab_name = (TextView) layout.findViewById(R.id.tab_name);
        tab_name.setText(TAB_NAMES[index]);
        ImageView iv_order = (ImageView) layout.findViewById(R.id.tab_order);
        iv_order.setVisibility(View.GONE);
        // Sets only the initial highlight; later changes come from the page-change listener.
        if (index == currentIndex) {
            // 选中的样式
            tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
        }
        tabs.add(layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_mineproduct_fragment, null);

        // Both lists are recreated because createTabs appends; if a view were recreated without
        // this, tabs would grow to four entries and position 0 would still return the old tab.
        fragments = new ArrayList<Fragment>();
        tabs = new ArrayList<View>();
        fragments.add(new MineTransferPage1Fragment());
        fragments.add(new MineTransferPage2Fragment());

        Intent intent = getActivity().getIntent();
        currentIndex = intent.getIntExtra("currentIndex", 0);
        // Tabs must exist before the adapter is attached, since getView reads them by position.
        createTabs(0);
        createTabs(1);

        // Uses the activity's fragment manager, not this fragment's child manager.
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
        ViewPager pager = (ViewPager) contentView.findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);
        LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        /*
		 * 切换页面时改变标签文字颜色
		 */
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Recolors every tab on each selection; for position 1, tab 0 gets tab_name and
                // tab 1 gets tab_name_sel.
                for (int i = 0, size = tabs.size(); i < size; ++i) {
                    View view = tabs.get(i);
                    if (view != null) {

                        TextView tab_name = (TextView) view.findViewById(R.id.tab_name);

                        if (i == position) {
                            // 选中
                            tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
                        } else {
                            tab_name.setTextColor(getResources().getColor(R.color.tab_name));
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

        // Runs last, after the adapter and listener are in place; the first highlight already came
        // from createTabs.
        pager.setCurrentItem(currentIndex);

        return contentView;
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter implements ViewPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Both branches pick TAB_NAMES[position % length], so position 2 would wrap to the
            // first name.
            String titleString = "";
            if (position == 0) {
                titleString = TAB_NAMES[position % TAB_NAMES.length];
            } else
                titleString = TAB_NAMES[position % TAB_NAMES.length];

            return titleString;
        }

        @Override
        public int getCount() {
            return TAB_NAMES.length;
        }

        @Override
        public View getView(int position) {
            return tabs.get(position);
        }

        @Override
        public OnClickListenerCallback getOnClickListenerCallback(int position) {
            // Tabs get no click callback from this adapter.
            return null;
        }

    }

}
