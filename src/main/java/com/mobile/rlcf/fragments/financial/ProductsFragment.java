/*
 * Hosts three product list pages in a ViewPager, under a tab strip of three custom tab views, and
 * highlights the name of the selected tab. onCreateView rebuilds the fragment list and the tab
 * views each time, then hands them to the adapter. The indicator reads titles, views and click
 * callbacks from that adapter. Tapping the second or third tab while it is already selected calls
 * update on its page, if the page implements UpdateInterface, passing 1 and 2 in turn.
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

public class ProductsFragment extends NetworkTipFragment {
	/**
	 * Pages and tab views are matched by index. Both lists must hold as many entries as TAB_NAMES,
	 * because getCount reports that length.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public List<View> tabs = new ArrayList<View>();
	private static final String[] TAB_NAMES = { "默认", "期限", "金额" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.layout_products_fragment, null);
		// Fresh lists are made each time the view is built, so a recreated view does not append to
		// the previous three entries.
		fragments = new ArrayList<Fragment>();
		tabs = new ArrayList<View>();
		fragments.add(new ProductsPage1Fragment());
		fragments.add(new ProductsPage2Fragment());
		fragments.add(new ProductsPage3Fragment());

		createTabs(0);
		createTabs(1);
		createTabs(2);

		// The pager uses the activity's fragment manager rather than this fragment's child
		// manager.
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getActivity().getSupportFragmentManager());
		ViewPager pager = (ViewPager) contentView
				.findViewById(R.id.view_pager_view_pager);
		pager.setAdapter(adapter);

		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// onPageSelected recolors every tab: the one at the selected index gets tab_name_sel and
		// the rest get tab_name.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				int l = tabs.size();
				for (int i = 0; i < l; i++) {
					View view = tabs.get(i);
					if (view != null) {
						TextView tab_name = (TextView) view
								.findViewById(R.id.tab_name);
						if (i == index) {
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
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Starts on the first tab, which matches the highlight that createTabs gives it.
		pager.setCurrentItem(0);
		return contentView;
	}

	/**
	 * Inflates one tab view and appends it to tabs, so calls must be made in index order 0, 1, 2.
	 * Only the first tab starts highlighted and has its tab_order image hidden; the other tabs
	 * keep theirs visible.
	 */
	private void createTabs(int index) {
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_view_base, null);
		TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[index]);
		ImageView tab_order = (ImageView) root.findViewById(R.id.tab_order);
		if (index == 0) {
			tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
			tab_order.setVisibility(View.GONE);
		}
		tabs.add(root);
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
			// Both branches return the same name, and the modulo keeps position within the three
			// names.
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
		public View getView(int index) {
			return tabs.get(index);
		}

		@Override
		public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(
				final int index) {
			// The first tab gets no callback.
			if (index == 0) {
				return null;
			}
			return new ViewPagerAdapter.OnClickListenerCallback() {
				// Kept in this callback object, so each repeated tap on the same selected tab
				// flips it between 1 and 2.
				int order = 1;

				@Override
				public void callback(Object... objs) {
					ViewPager mViewPager = (ViewPager) objs[0];
					LinearBaseTabPageIndicator.LinearTabView tabView = (LinearBaseTabPageIndicator.LinearTabView) objs[1];
					int oldSelected = mViewPager.getCurrentItem();
					int newSelected = tabView.getIndex();
					// A tap on a different tab only switches pages. A tap on the tab that is
					// already selected calls update instead. For example, once the second tab is
					// selected, three more taps on it send 1, 2, then 1.
					if (oldSelected != newSelected) {
						mViewPager.setCurrentItem(newSelected);
					} else {
						if (fragments.get(index) instanceof UpdateInterface) {
							UpdateInterface updateInterface = (UpdateInterface) fragments
									.get(index);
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
