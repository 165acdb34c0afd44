/*
 * Shows one fund per row with its name, code, fund size and establishment date shortened to month
 * and day. Every call inflates a new row without reusing convertView, and every element must be a
 * Fund.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Fund;

import java.util.ArrayList;
import java.util.List;

public class FundPageAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    public static int pp_w;

    public FundPageAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getItem need no null check.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Fund fund = (Fund) getItem(position);
        // convertView is discarded, so no stale content can remain, at the cost of one inflation
        // per bind.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_fundspage_adapter, null);
        TextView fundName = (TextView) convertView.findViewById(R.id.tv_fundName);
        TextView fundCode = (TextView) convertView.findViewById(R.id.tv_fundCode);
        TextView fundSize = (TextView) convertView.findViewById(R.id.tv_fundSize);
        TextView fundDate = (TextView) convertView.findViewById(R.id.tv_date);

        fundName.setText(fund.getName());
        fundCode.setText(fund.getCode());

        // Parses the "yyyy-MM-dd HH:mm:ss" value and keeps only the two-digit month and day,
        // separated by a slash.
        String date = FormatParseUtils.dateStr2Format(fund.getEstablishdate(), "yyyy-MM-dd HH:mm:ss", "MM/dd");
        fundDate.setText(date);

        fundSize.setText(fund.getFundsize());

        return convertView;
    }
}
