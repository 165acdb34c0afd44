/*
 * Hosts a two-page ViewPager with a custom tab indicator, each page being a card-binding form for
 * one bank. onCreateView fills the shared fragments and tabs lists, and the inner adapter then
 * serves pages and tab views from them by position. A page-change listener recolours the tab
 * labels so only the selected one uses the selected colour. The page count comes from TAB_NAMES,
 * so both lists must stay aligned with that array.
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
import com.mobile.rlcf.support.SetValueable;

import java.util.ArrayList;
import java.util.List;

public class BindCardFragment extends NetworkTipFragment implements SetValueable {

	/**
	 * The length of this array is what getCount returns, so fragments and tabs must hold at least
	 * this many entries or the adapter's get calls go out of range.
	 */
	private static final String[] TAB_NAMES = new String[] { "江苏银行", "兰州银行" };

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public List<View> tabs = new ArrayList<View>();

	/**
	 * Inflates one tab view for index i and hides its order icon. Only index 0 starts in the
	 * selected colour because the pager opens on page 0, which matches what onPageSelected would
	 * set.
	 */
	private void createTabs(int i) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_view_base, null);
		TextView tab_name = (TextView) v.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[i]);
		ImageView tab_order = (ImageView) v.findViewById(R.id.tab_order);
		if (i == 0) {
			tab_name.setTextColor(getResources().getColor(R.color.tab_name_sel));
		}
		tab_order.setVisibility(View.GONE);
		tabs.add(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_bindcard_fragment,
				null);

		// The fragments and tabs lists are rebuilt on each view creation, so each holds exactly the
		// two pages matching TAB_NAMES.
		fragments = new ArrayList<Fragment>();
		fragments.add(new BindCardJSFragment());
		fragments.add(new BindCardLZFragment());
		tabs = new ArrayList<View>();

		createTabs(0);
		createTabs(1);

		// The adapter reads fragments and tabs through the outer instance, so both lists are
		// filled before setAdapter is called.
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(
				getActivity().getSupportFragmentManager());

		ViewPager vp = (ViewPager) contentView.findViewById(R.id.view_pager_view_pager);
		vp.setAdapter(adapter);

		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Walks every tab and gives only the one at the selected position the selected
				// colour. For example, with position 1, tab 0 gets tab_name and tab 1 gets
				// tab_name_sel. Null entries are skipped.
				int l = tabs.size();
				for (int i = 0; i < l; i++) {
					View v = tabs.get(i);
					if (v != null) {
						TextView tab_name = (TextView) v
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

		// Starts on page 0, consistent with tab 0 being highlighted when it is created.
		vp.setCurrentItem(0);

		return contentView;
	}

	@Override
	public void setValue(Object obj) {

	}

	/**
	 * Serves pages from fragments and tab views from tabs by the same index. A null click callback
	 * means the indicator gets no custom click handling from this adapter.
	 */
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
			// Both branches index by position modulo the array length. Since getCount equals that
			// length, the index equals position, e.g. 1 % 2 = 1.
			return position == 0 ? TAB_NAMES[position % TAB_NAMES.length]
					: TAB_NAMES[position % TAB_NAMES.length];
		}

		@Override
		public int getCount() {
			return TAB_NAMES.length;
		}

		@Override
		public View getView(int i) {
			return tabs.get(i);
		}

		@Override
		public OnClickListenerCallback getOnClickListenerCallback(int i) {
			return null;
		}

	}

}
