/*
 * Feeds the address picker's ListView. Each new row inflates layout_selectaddress_item and caches
 * four TextViews in a ViewHolder tag. Each bind fills the name, phone and address from the
 * ReceivingAddress at that position and shows the check mark only on the row whose position equals
 * selected. The selection is fixed when the adapter is built and has no setter, so moving the mark
 * means building a new adapter.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.ReceivingAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Address picker list. Items must be ReceivingAddress, and the row at index selected shows a check
 * mark.
 */
public class SelectAddressAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    /**
     * Index of the checked row; a value outside 0 to getCount()-1, such as -1, leaves every row
     * unchecked.
     */
    private int selected;

    public SelectAddressAdapter(Context context, List<T> datas, int selected) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.selected = selected;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_selectaddress_item, null);
            viewHolder = new ViewHolder();
            viewHolder.a_name = (TextView) convertView.findViewById(R.id.a_name);
            viewHolder.a_tel = (TextView) convertView.findViewById(R.id.a_tel);
            viewHolder.a_info = (TextView) convertView.findViewById(R.id.a_info);
            viewHolder.a_selected = (TextView) convertView.findViewById(R.id.a_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: with three addresses and selected 1, only the second row shows a_selected. The
        // other rows use INVISIBLE, which keeps the mark's space, so all rows line up.
        ReceivingAddress address = (ReceivingAddress) getItem(position);
        viewHolder.a_name.setText(address.getReceiving_member());
        viewHolder.a_tel.setText(address.getReceiving_tel());
        viewHolder.a_info.setText(address.getReceiving_add());
        // Set on every bind, since a recycled row may come from the selected position.
        viewHolder.a_selected.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView a_name;
        TextView a_tel;
        TextView a_info;
        TextView a_selected;
    }
}
