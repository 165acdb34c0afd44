/*
 * Hosts two pages, the card wallet and the points exchange, in a ViewPager driven by a custom tab
 * indicator. onCreateView builds the fragment list and tab views fresh, one of each per entry in
 * TAB_NAMES and in the same order, and the adapter reads both lists by position. The start page
 * comes from the intent extra "def_index", default 0. Each page change recolors the tab labels and
 * tells the hosting PageActivity to show its card-settings control only on the first page.
 */
package com.mobile.rlcf.fragments.member;

import android.app.Activity;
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
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.support.NetworkTipFragment;

import java.util.ArrayList;
import java.util.List;

public class CardsAndIntegralsFragment extends NetworkTipFragment {

	/**
	 * Its length is the adapter's page count, so fragments and tabs must hold the same number of
	 * items in the same order.
	 */
	private static final String TAB_NAMES[] = { "我的卡包", "积分互换" };
	public List<Fragment> fragments = new ArrayList<Fragment>();
	public List<View> tabs = new ArrayList<View>();
	private int defIndex = 0;

	PageActivity pa;

	/**
	 * Appends to tabs, so the order of calls sets each tab's position.
	 */
	private void createTabs(int index) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View view = mInflater.inflate(R.layout.tab_view_base, null);

		TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[index]);
		ImageView tab_order = (ImageView) view.findViewById(R.id.tab_order);
		tab_order.setVisibility(View.GONE);

		this.tabs.add(view);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		defIndex = this.getActivity().getIntent().getIntExtra("def_index", 0);
		View contentView = inflater.inflate(
				R.layout.layout_cardsandintegrals_fragment, null);

		// The lists are rebuilt on every onCreateView so a recreated view does not add to the old
		// ones.
		fragments = new ArrayList<Fragment>();
		fragments.add(new PageCardsFragment());
		fragments.add(new PageIntegralsFragment());
		tabs = new ArrayList<View>();


		createTabs(0);
		createTabs(1);

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getActivity().getSupportFragmentManager());


		ViewPager pager = (ViewPager) contentView
				.findViewById(R.id.view_pager_view_pager);
		pager.setAdapter(adapter);

		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				changeActivityToSet(index);
				int l = tabs.size();
				for (int i = 0; i < l; i++) {
					View view = tabs.get(i);
					if (view != null) {
						TextView tab_name = (TextView) view
								.findViewById(R.id.tab_name);
						// E.g. selecting index 1 gives tab 1 the tab_name_sel color and tab 0 the
						// plain tab_name color.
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
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		pager.setCurrentItem(defIndex);
		// Called explicitly because setCurrentItem to the page already shown, e.g. 0, does not
		// fire onPageSelected, and the activity still has to be told which page is up.
		changeActivityToSet(defIndex);

		return contentView;
	}

	/**
	 * Caches the host on first use; if the activity is not a PageActivity, nothing happens. Index
	 * 0 shows the card settings and any other index hides them.
	 */
	private void changeActivityToSet(int index) {
		if (pa == null) {
			Activity activity=getActivity();
			if(activity instanceof PageActivity){
				pa=(PageActivity) activity;
			}
		}
		if (pa != null) {
			if (index == 0) {
				pa.showCardSet(true);
			} else {
				pa.showCardSet(false);
			}
		}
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
		public View getView(int index) {
			return tabs.get(index);
		}

		@Override
		public ViewPagerAdapter.OnClickListenerCallback getOnClickListenerCallback(int index) {
			// Tabs get no click callback from this adapter.
			return null;
		}
	}

}
