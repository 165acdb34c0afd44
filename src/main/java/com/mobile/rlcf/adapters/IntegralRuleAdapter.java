/*
 * Feeds a ListView one row per points rule. getView inflates layout_integralrule_item once for
 * each new row, caches its two TextViews in a ViewHolder kept as the view's tag, and on every bind
 * casts the item at that position to IntegralRule and copies its title and value in. The list is
 * held as given, not copied, so later changes to it show once the list redraws.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.IntegralRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the points rules, a title over its description; every item must be an IntegralRule.
 */
public class IntegralRuleAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public IntegralRuleAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and no row is built.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_integralrule_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A wrong item type fails with ClassCastException only when its row is drawn, not when the
        // adapter is built.
        IntegralRule rule = (IntegralRule) getItem(position);
        viewHolder.title.setText(rule.getTitle());
        viewHolder.value.setText(rule.getValue());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView value;
    }
}
