/*
 * Feeds a ListView one row per member message. Each new row inflates layout_messages_item and
 * caches the title, create_time and content TextViews in a ViewHolder tag. Each bind casts the
 * item to MemberMessage and sets all three texts. getItemId is just the position, so an id does
 * not follow a message when the list order changes.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.MemberMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the member's messages: title, time and content; every item must be a MemberMessage.
 */
public class MessagesFragmentAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public MessagesFragmentAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list is swapped for an empty one, so getCount and getItem never read through a
        // null reference.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_messages_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.create_time = (TextView) convertView.findViewById(R.id.create_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Casting here means a non-MemberMessage item fails only when its row is drawn.
        MemberMessage message = (MemberMessage) getItem(position);
        viewHolder.title.setText(message.getTitle());
        viewHolder.create_time.setText(message.getCreate_time());
        viewHolder.content.setText(message.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView create_time;
        TextView content;
    }
}
