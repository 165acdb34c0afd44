/*
 * Feeds a ListView one row per invited member. The first time a row is used, getView inflates
 * layout_invitationresult_item and keeps its three TextViews in a ViewHolder stored as the view's
 * tag. Each bind reuses those views to show the phone, the registration time and the points
 * earned. Every bind overwrites all three fields, so no text from an earlier position stays on a
 * recycled row.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.InvitationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members the current member has invited; every item must be an InvitationResult.
 */
public class InvitationResultAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;

    public InvitationResultAdapter(Context context, List<T> datas) {
        this.context = context;
        // The fragment passes the reply's list as it is, which may be null.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_invitationresult_item, null);
            viewHolder = new ViewHolder();
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.register_time = (TextView) convertView.findViewById(R.id.register_time);
            viewHolder.integral = (TextView) convertView.findViewById(R.id.integral);
            convertView.setTag(viewHolder);
        } else {
            // The tag was set when the row was first inflated, so a recycled view always carries
            // its holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The points column is built from getIntegral; for example, 20 gives "+20积分".
        InvitationResult result = (InvitationResult) getItem(position);
        viewHolder.phone.setText(result.getPhone());
        viewHolder.register_time.setText(result.getRegister_time());
        // Building a String keeps the number from being read as a resource id.
        viewHolder.integral.setText("+" + result.getIntegral() + "积分");
        return convertView;
    }

    class ViewHolder {
        TextView phone;
        TextView register_time;
        TextView integral;
    }
}
