/*
 * Backs a list view with the given list, using an empty list in place of null. getView inflates
 * the row layout only when no view is offered for reuse. It caches the three text views in a
 * ViewHolder kept as the view's tag, then fills them from the Address at that position. Item ids
 * are the positions.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists addresses: name, phone and address line; every item must be an Address.
 */
public class AddressesFragmentAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public AddressesFragmentAdapter(Context context, List<T> datas) {
        this.context = context;
        // An empty list in place of null lets getCount return 0 instead of failing.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent; the list attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_addresses_item, null);
            viewHolder = new ViewHolder();
            viewHolder.a_name = (TextView) convertView.findViewById(R.id.a_name);
            viewHolder.a_tel = (TextView) convertView.findViewById(R.id.a_tel);
            viewHolder.a_info = (TextView) convertView.findViewById(R.id.a_info);
            convertView.setTag(viewHolder);
        } else {
            // A reused view carries the holder set when it was inflated, so the view lookups are
            // not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast throws ClassCastException for any item that is not an Address.
        Address address = (Address) getItem(position);
        viewHolder.a_name.setText(address.getName());
        viewHolder.a_tel.setText(address.getPhone());
        viewHolder.a_info.setText(address.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView a_name;
        TextView a_tel;
        TextView a_info;
    }
}
