/*
 * Shows a list of addresses. The layout is inflated, its ListView is looked up, and the list is
 * filled at once from Address.list() through an AddressesFragmentAdapter.
 */
package com.mobile.rlcf.fragments.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.adapters.AddressesFragmentAdapter;
import com.mobile.rlcf.models.Address;
import com.mobile.rlcf.support.NetworkTipFragment;

public class AddressesFragment extends NetworkTipFragment {
	
	private ListView list_view;
	private AddressesFragmentAdapter<Address> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.layout_addresses_fragment,
				container, false);
		// list_view must be assigned before loadData runs, because loadData sets the adapter on
		// it.
		list_view = (ListView) contextView.findViewById(R.id.list_view);
		loadData();
		return contextView;
	}

	private void loadData() {
		// A new adapter is built each time the view is created, and it replaces any earlier one
		// held in the field.
		adapter = new AddressesFragmentAdapter<Address>(getActivity(),
				Address.list());
		list_view.setAdapter(adapter);
	}
}
