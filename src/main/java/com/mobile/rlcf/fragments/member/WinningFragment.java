/*
 * Shows winning records in a pager with three tabs; each tab is a WinningPageFragment built with a
 * filter argument: an empty string for all, then 0 and 1. onCreateView builds the page fragments
 * and tab views and binds them through TabPageIndicatorAdapter to the ViewPager and the indicator.
 * It also recolours the tab labels on each page change. The starting tab comes from the intent's
 * currentIndex extra, which defaults to 1.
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
import com.mobile.rlcf.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:	WinningFragment
 * Description:	中标记录
 */
public class WinningFragment extends NetworkTipFragment {

	/**
	 * Starting tab; it must be set before createTabs runs so the first highlight falls on the
	 * right tab.
	 */
	private int currentIndex;
	
	/**
	 * Its length sets the page count, so fragments and tabs must hold the same number of entries;
	 * getItem and getView index them by the same position.
	 */
	private static final String[] TAB_NAMES = {"全部", "未发出", "已发出" };

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public List<View> tabs = new ArrayList<View>();
	
	/**
	 * 创建TabView
	 * @param index
	 */
	private void createTabs(final int index) {
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
		TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[index]);
		
		ImageView tab_order = (ImageView) root.findViewById(R.id.tab_order);
		tab_order.setVisibility(View.GONE);
		
		// Only the starting tab is coloured here; the others keep the layout's default colour
		// until a page change recolours all of them.
		if (index == currentIndex) {
			tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
		}
		
		tabs.add(root);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_winning_fragment, null);
		
		// Fresh lists on every view creation, because createTabs appends; reusing the old lists
		// would leave six entries after a second call and put the wrong views at positions 0 to 2.
		fragments = new ArrayList<Fragment>();
		tabs = new ArrayList<View>();
        fragments.add(WinningPageFragment.newInstance(""));
        fragments.add(WinningPageFragment.newInstance("0"));
        fragments.add(WinningPageFragment.newInstance("1"));
        
        // With the default of 1, the pager opens on the 未发出 tab.
        currentIndex = getActivity().getIntent().getIntExtra("currentIndex", 1);
        
        createTabs(0);
        createTabs(1);
        createTabs(2);
        
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());

        ViewPager pager = (ViewPager)contentView.findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);

        LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator)contentView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int index) {
				// Every tab is recoloured on each change: the selected one gets tab_name_sel and
				// the rest get tab_name. For example, selecting page 2 after page 1 turns tab 1
				// back to the normal colour.
				int l = tabs.size();
				for (int i = 0; i < l; i++) {
					View view = tabs.get(i);
					if (view != null) {
						TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
						if (i == index) {
							tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
						} else {
							tab_name.setTextColor(getResources().getColor(R.color.tab_name));
						}
					}
				}
        	}
        });

        // Jumps to the starting tab once the adapter and the indicator are in place.
        pager.setCurrentItem(currentIndex);
		return contentView;
	}
	
	
    /**
     * Inner class that reads the enclosing fragments, tabs and TAB_NAMES; getView supplies the
     * prebuilt tab views to the indicator.
     */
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
        	// The title is the tab name at the position modulo the number of names; for example,
        	// position 2 gives 已发出.
        	return position == 0 ? TAB_NAMES[position % TAB_NAMES.length] : TAB_NAMES[position % TAB_NAMES.length];
        }

		@Override
		public int getCount() {
			return TAB_NAMES.length;
		}

        @Override
		public View getView(int index) {
        	return tabs.get(index);
		}
        
        @Override
        public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(int index) {
        	// Returns null for every index, so no tab gets a click callback.
        	return null;
        }
    }
}
