/*
 * Hosts a three-page pager of transfer listings with a custom tab strip labelled default, term and
 * amount. onCreateView builds the three page fragments and matching tab views into the fields
 * fragments and tabs, which the adapter serves by index. Selecting a page recolors the tab labels.
 * Tapping an already selected tab other than the first calls update on its page with alternating
 * values 1 and 2.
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
import com.mobile.rlcf.support.UpdateInterface;

import java.util.ArrayList;
import java.util.List;

public class TransferFragment extends NetworkTipFragment {

	// Tab页Title数组
	private static final String[] TAB_NAMES = { "默认", "期限", "金额" };

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public List<View> tabs = new ArrayList<View>();

	/**
	 * Inflates the tab for index i. Only the first tab starts in the selected color with its order
	 * icon hidden, because page 0 is shown first.
	 */
	private void createTabs(int i) {
		View vBase = LayoutInflater.from(getActivity()).inflate(R.layout.tab_view_base, null);
		TextView tab_name = (TextView) vBase.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[i]);
		ImageView tab_order = (ImageView) vBase.findViewById(R.id.tab_order);
		if (i == 0) {
			tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
			tab_order.setVisibility(View.GONE);
		}
		tabs.add(vBase);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_transfer_fragment, null);

		// 创建Fragments
		fragments = new ArrayList<Fragment>();
		// Both lists are replaced here, so rebuilding the view does not append a second set of
		// pages and tabs to the ones made before.
		tabs = new ArrayList<View>();
		fragments.add(new TransferPage1Fragment());
		fragments.add(new TransferPage2Fragment());
		fragments.add(new TransferPage3Fragment());

		// 创建Tabs
		createTabs(0);
		createTabs(1);
		createTabs(2);

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getActivity().getSupportFragmentManager());

		ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager_view_pager);
		pager.setAdapter(adapter);

		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Only the text color changes here; the order icons keep whatever visibility
				// createTabs gave them.
				int tabNum = tabs.size();
				for (int i = 0; i < tabNum; i++) {
					View view = tabs.get(i);
					if (view != null) {
						TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
						if (i == position) {
							tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
						} else {
							tab_name.setTextColor(getResources().getColor(R.color.tab_name));
						}
					}
				}
			}

		});
		
		pager.setCurrentItem(0);

		return view;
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
			return position == 0 ? TAB_NAMES[position % TAB_NAMES.length] : TAB_NAMES[position % TAB_NAMES.length];
		}

		@Override
		public int getCount() {
			// The page count comes from TAB_NAMES, so fragments and tabs need at least three
			// entries or getItem and getView fail.
			return TAB_NAMES.length;
		}

		@Override
		public View getView(int index) {
			return tabs.get(index);
		}

		/**
		 * The first tab gets no callback. Each other tab gets its own callback instance with its
		 * own order counter starting at 1.
		 */
		@Override
		public OnClickListenerCallback getOnClickListenerCallback(final int index) {
			if (index == 0) {
				return null;
			} else {
				return new OnClickListenerCallback() {
					int order = 1;

					@Override
					public void callback(Object... args) {
						ViewPager mViewPager = (ViewPager) args[0];
						LinearBaseTabPageIndicator.LinearTabView tabView = (LinearBaseTabPageIndicator.LinearTabView) args[1];
						int oldSelected = mViewPager.getCurrentItem();
						int newSelected = tabView.getIndex();
						// A tap on a different tab only switches pages. A tap on the current tab
						// calls update on its page, if that page implements UpdateInterface,
						// sending 1, then 2, then 1 again on later taps.
						if (oldSelected != newSelected) {
							mViewPager.setCurrentItem(newSelected);
						} else {
							Fragment fragment = fragments.get(index);
							if (fragment instanceof UpdateInterface) {
								UpdateInterface updateInterface = (UpdateInterface) fragments.get(index);
								if (order == 1) {
									updateInterface.update(order);
									order = 2;
								} else {
									updateInterface.update(order);
									order = 1;
								}
							}
						}
					}
				};
			}
		}
	}

}
