/*
 * Builds a swipeable tab pager from a list of fund types passed as JSON in the hosting activity's
 * intent extra "fundTypes". onCreateView parses that list and fills TAB_NAMES, tabs and fragments
 * together, so index i in each of them belongs to the same fund type. It then hands these lists to
 * the inner adapter, which serves pages, titles and tab views by index. Tapping a tab moves the
 * pager to that tab's index. Selecting a page recolours every tab so that only the selected one
 * uses the highlight colour.
 */
package com.mobile.rlcf.fragments.financial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.viewpagerindicator.LinearBaseTabPageIndicator;
import com.mobile.components.viewpagerindicator.ViewPagerAdapter;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.FundType;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.support.UpdateInterface;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FundsFragment extends NetworkTipFragment {

	// 标签名
	private String[] TAB_NAMES;
	public List<Fragment> fragments;
	public List<View> tabs;
	public List<FundType> fundTypes = new ArrayList<FundType>();

	/**
	 * Reads the outer fields directly, and getCount comes from TAB_NAMES, so all three lists must
	 * be filled to the same size before the pager gets this adapter.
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
			// Both branches give the same result, and an index below the length maps to itself:
			// with three names, position 2 gives 2 % 3 = 2, which is the tab's own name.
			return position == 0 ? TAB_NAMES[position
					% TAB_NAMES.length]
					: TAB_NAMES[position % TAB_NAMES.length];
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
		public OnClickListenerCallback getOnClickListenerCallback(int index) {
			// Depends on the indicator passing the pager as args[0] and the tapped tab view as
			// args[1]; the tab's stored index becomes the new pager page.
			return new OnClickListenerCallback() {

				@Override
				public void callback(Object... args) {
					ViewPager mViewPager = (ViewPager) args[0];
					LinearBaseTabPageIndicator.LinearTabView tabView = (LinearBaseTabPageIndicator.LinearTabView) args[1];
					int newSelected = tabView.getIndex();
					mViewPager.setCurrentItem(newSelected);
				}
			};
		}

	}

	/**
	 * Inflates one tab per fund type and appends it to tabs, so it must be called in index order.
	 * Only index 0 starts highlighted, which matches the pager being set to page 0 at the end of
	 * onCreateView.
	 */
	private void createTabs(int index) {
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_view_no_order, null);
		TextView tab_name = (TextView) root.findViewById(R.id.tab_name);
		tab_name.setText(TAB_NAMES[index]);
		if (index == 0) { // 默认第一个被选中
			tab_name.setTextColor(getResources().getColor(
					R.color.tab_name_sel));
		}
		tabs.add(root);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_products_fragment,
				null);
		String json = getActivity().getIntent().getStringExtra("fundTypes");
		// The message and its data list must both be non-null, because their size drives every
		// array and list created below.
		ApiMessage<List<FundType>> message = GsonUtil.fromJson(json,
				new TypeToken<ApiMessage<List<FundType>>>() {
				}); // 转化
		this.fragments = new ArrayList<Fragment>();
		fundTypes = message.getData();
		tabs = new ArrayList<View>();
		TAB_NAMES = new String[fundTypes.size()];
		fragments = new ArrayList<Fragment>();
		// 初始化TABS和lIST数据
		for (int i = 0; i < fundTypes.size(); i++) {
			TAB_NAMES[i] = fundTypes.get(i).getName();
			createTabs(i);
			// Each page fragment learns its position through update(i), and it is added only after
			// that call.
			Fragment fragment = new FundPageFragment();
			if (fragment instanceof UpdateInterface) {
				UpdateInterface updateInterface = (UpdateInterface) fragment;
				updateInterface.update(i);
			}
			fragments.add(i, fragment);
		}

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getActivity().getSupportFragmentManager());
		ViewPager pager = (ViewPager) contentView
				.findViewById(R.id.view_pager_view_pager);
		pager.setAdapter(adapter);
		LinearBaseTabPageIndicator indicator = (LinearBaseTabPageIndicator) contentView
				.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						// Walks every tab on each selection rather than tracking the previous one,
						// and skips null entries.
						int l = tabs.size();
						for (int i = 0; i < l; i++) {
							View view = tabs.get(i);
							if (view != null) {
								TextView tab_name = (TextView) view
										.findViewById(R.id.tab_name);
								if (i == position) {
									tab_name.setTextColor(getResources()
											.getColor(R.color.tab_name_sel));
								} else {
									tab_name.setTextColor(getResources()
											.getColor(R.color.tab_name));
								}
							}

						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						Log.d("--------------------", position + "----"
								+ positionOffset + "-----"
								+ positionOffsetPixels);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						Log.d("===========", state + "");
					}
				});
		// Starts on the first page, in line with the tab highlighted in createTabs.
		pager.setCurrentItem(0);

		return contentView;
	}

}
