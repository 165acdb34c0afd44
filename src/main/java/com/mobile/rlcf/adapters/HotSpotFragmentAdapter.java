/*
 * Backs a list view with news items, using an empty list in place of null input. getView either
 * reuses an offered row and its cached ViewHolder, or inflates the hotspot row and keeps its title
 * view in the tag. It then shows the title of the News at that position.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.News;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists hot news by title; every item must be a News.
 */
public class HotSpotFragmentAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public HotSpotFragmentAdapter(Context context, List<T> datas) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_hotspot_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            // A reused view carries the holder set when it was inflated, so findViewById is not
            // called again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast throws ClassCastException for any item that is not a News.
        News news = (News) getItem(position);
        viewHolder.title.setText(news.getTitle());
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
