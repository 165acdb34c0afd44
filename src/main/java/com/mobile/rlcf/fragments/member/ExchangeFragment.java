/*
 * Hosts a tabbed pager of exchange lists, with one tab per status filter. onCreateView builds one
 * custom tab view per title, then wires up a pager. Its adapter creates an ExchangePageFragment
 * for each position and passes the matching filter code as the "type" argument. The indicator
 * takes its tab views from the shared tabs list, and its page-change listener recolors them so
 * that only the selected tab uses the theme color.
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

import com.mobile.components.viewpagerindicator.TabPageIndicator;
import com.mobile.components.viewpagerindicator.ViewPagerAdapter;
import com.mobile.rlcf.R;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.SetValueable;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends NetworkTipFragment implements SetValueable{
	/**
	 * TITLE and TYPES are parallel arrays indexed by pager position, so they must stay the same
	 * length because getCount uses TITLE. For example, position 1 "待收货" maps to "3" and position 2
	 * " 换货 " maps to "2".
	 */
	private static final String[] TITLE = {" 全部 ", "待收货"," 换货 "," 退货 ", "交易完成", "交易关闭" };  
	private static final String[] TYPES = {"-1","3","2","1","4","5" };
	public List<View> tabs = new ArrayList<View>();

	private void createTabs(int index){
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
		TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
		tab_name.setText(TITLE[index]);
		// Only the first tab starts highlighted, which matches the pager's initial page 0.
		if(index==0){
			tab_name.setTextColor(getResources().getColor(R.color.app_theme_color));
		}
		ImageView tab_order = (ImageView) root.findViewById(R.id.tab_order);
		tab_order.setVisibility(View.GONE);
		tabs.add(root);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int l = TITLE.length;
		// A fresh list on each view creation keeps tabs at exactly TITLE.length entries, so the
		// index in getView matches the pager position.
		tabs = new ArrayList<View>();
		for(int i=0;i<l;i++){
			createTabs(i);
		}
		View contentView = inflater.inflate(R.layout.layout_exchange_fragment, null);
		// The adapter is built on the activity's fragment manager, not a child manager of this
		// fragment.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
		ViewPager pager = (ViewPager) contentView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator)contentView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Every tab is recolored on each selection. For example, selecting position 3
				// gives tab 3 the theme color and the other five the normal tab color.
				int l = tabs.size();
				for(int i=0;i<l;i++){
					View tab = tabs.get(i);
					if(tab != null){
						TextView tab_name = (TextView) tab.findViewById(R.id.tab_name);
						if(i==position){
							tab_name.setTextColor(getResources().getColor(R.color.app_theme_color));
						}else{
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
		return contentView;
	}
	
	class TabPageIndicatorAdapter extends FragmentPagerAdapter implements ViewPagerAdapter{
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new page fragment is made for each position and carries only the filter code,
			// which ExchangePageFragment reads in onCreateView with "-1" as its fallback.
			Fragment fragment = new ExchangePageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type", TYPES[position]);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (position==0)?TITLE[position%TITLE.length] : TITLE[position%TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public View getView(int index) {
			return tabs.get(index);
		}

		@Override
		public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(int index) {
			return null;
		}
		
	}
	
	@Override
	public void setValue(Object data) {
		
	}
}
