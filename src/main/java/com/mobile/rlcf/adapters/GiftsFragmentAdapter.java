/*
 * Backs a list view with gift names, using an empty list in place of null input. getView either
 * reuses an offered row and its cached ViewHolder, or inflates the gift row and keeps its name
 * view in the tag. It then shows the String at that position.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists gifts by name; every item must be a String.
 */
public class GiftsFragmentAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public GiftsFragmentAdapter(Context context, List<T> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_gifts_item, null);
            viewHolder = new ViewHolder();
            viewHolder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
            convertView.setTag(viewHolder);
        } else {
            // A reused view carries the holder set when it was inflated, so findViewById is not
            // called again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast throws ClassCastException for any item that is not a String.
        String gift = (String) getItem(position);
        viewHolder.gift_name.setText(gift);
        return convertView;
    }

    class ViewHolder {
        TextView gift_name;
    }
}
