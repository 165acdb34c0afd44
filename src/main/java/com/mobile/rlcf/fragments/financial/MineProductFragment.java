/*
 * Hosts three pages of the member's products in a ViewPager with a tab indicator. onCreateView
 * rebuilds the page fragments and one tab view per page, keeping both in lists whose index equals
 * the page position. It hands them to TabPageIndicatorAdapter, which serves pages and tab views by
 * that position. The start page comes from the activity intent, and the page-change listener
 * recolours the tab titles so that only the selected one uses the selected colour.
 */
package com.mobile.rlcf.fragments.financial;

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

public class MineProductFragment extends NetworkTipFragment {
	
	private static final String[] TAB_NAMES = new String[] { "持有中", "可转让", "已结束"};
	
	/**
	 * Start page read from the intent extra "currentIndex", defaulting to 1, the second tab;
	 * createTabs compares against it, so it must be set before the tabs are built.
	 */
	private int currentIndex; 
	
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	public List<View> tabs = new ArrayList<View>();
	
	private void createTabs(int index)
	{
		View root = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
		TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[index]);
		ImageView tab_order = (ImageView) root.findViewById(R.id.tab_order);
		tab_order.setVisibility(View.GONE);
		// A currentIndex outside 0 to 2 highlights no tab here, while setCurrentItem below clamps
		// it to a valid page.
		if (index == currentIndex)
		{
			tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
		}
		tabs.add(root);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.layout_mineproduct_fragment, null);
		
		// Both lists are replaced rather than appended to, so a recreated view gets exactly three
		// fragments and three tabs instead of six with stale entries at the front.
		fragments = new ArrayList<Fragment>();
		tabs = new ArrayList<View>();
		fragments.add(new MineProductPage1Fragment());
		fragments.add(new MineProductPage2Fragment());
		fragments.add(new MineProductPage3Fragment());
		
		currentIndex = getActivity().getIntent().getIntExtra("currentIndex",1);
		
		createTabs(0);
		createTabs(1);
		createTabs(2);
		
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());
		ViewPager view_pager_view_pager = (ViewPager) contentView.findViewById(R.id.view_pager_view_pager);
		view_pager_view_pager.setAdapter(adapter);
		
		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView.findViewById(R.id.indicator);
		indicator.setViewPager(view_pager_view_pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				// Walks every tab view; for position 2, tabs 0 and 1 get the plain colour and tab
				// 2 gets the selected one.
				int l = tabs.size();
				for (int i = 0; i < l; i++)
				{
					View view = tabs.get(i);
					if (view != null)
					{
						TextView tab_name = (TextView)view.findViewById(R.id.tab_name);
						if (i == position)
						{
							tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
						} else
						{
							tab_name.setTextColor(getResources().getColor(R.color.tab_name));
						}
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{
				
			}
		});
		view_pager_view_pager.setCurrentItem(currentIndex);
		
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
		public CharSequence getPageTitle(int position)
		{
			// Both branches give the same result; for positions 0 to 2 the modulo leaves the index
			// unchanged.
			return position == 0 ? 
					TAB_NAMES[position % TAB_NAMES.length] : 
						TAB_NAMES[position % TAB_NAMES.length];
		}
		
		@Override
		public int getCount()
		{
			return TAB_NAMES.length;
		}
		
		
		
		@Override
		public View getView(int position)
		{
			return tabs.get(position);
		}

		@Override
		public OnClickListenerCallback getOnClickListenerCallback(int index)
		{
			return null;
		}
		
	}
	
}
