/*
 * Lists member income entries with view-holder reuse. Each row shows a product logo loaded from
 * its full address, the product name, the amount, the profit, the purchase time and the due time.
 * Both times are parsed from "yyyy-MM-dd HH:mm:ss". The purchase time keeps hours and minutes,
 * while the due time keeps only the date.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.MemberIncome;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberIncomeAdapter<T> extends BaseAdapter {
    public MemberIncomeAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list is replaced by an empty one, so later calls need no null checks.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    private Context context;
    private List<T> datas;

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
            // Inflating with a null parent drops the root element's layout_ attributes from the
            // XML, so the list view applies its default row parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_memberincome_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.p_logo = (ImageView) convertView.findViewById(R.id.p_logo);
            viewHolder.p_name = (TextView) convertView.findViewById(R.id.p_name);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.profit = (TextView) convertView.findViewById(R.id.profit);
            viewHolder.buy_time = (TextView) convertView.findViewById(R.id.buy_time);
            viewHolder.due_time = (TextView) convertView.findViewById(R.id.due_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MemberIncome memberIncome = (MemberIncome) getItem(position);
        // The logo is requested on every bind, including for recycled rows, so each row asks for
        // the image of its current entry.
        ImageLoaderUtil.loadNoBaseUrl(context, memberIncome.getLogo(), viewHolder.p_logo);
        viewHolder.p_name.setText(memberIncome.getPname());
        // Prepending "" turns the number into a String, so the CharSequence overload of setText is
        // used. For an int value, setText(int) would treat the number as a string resource id.
        viewHolder.amount.setText("" + memberIncome.getAmount());
        viewHolder.profit.setText("" + memberIncome.getProfit());
        viewHolder.buy_time.setText(FormatParseUtils.dateStr2Format(memberIncome.getBuy_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        viewHolder.due_time.setText(FormatParseUtils.dateStr2Format(memberIncome.getDue_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));

        return convertView;
    }

    /**
     * Caches the six child views of one row and is stored as that row's tag, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        ImageView p_logo;
        TextView p_name;
        TextView amount;
        TextView profit;
        TextView buy_time;
        TextView due_time;
    }
}
