/*
 * Builds one list row per dated group: each element of the backing list is a map entry whose key
 * becomes the header and whose value is a list of records. Each record is inflated as a child row
 * and appended to the group's container. A child row shows the remark (cut to nine characters),
 * the record time, and a signed amount colored by whether it is an earning. The two colors are
 * resolved once in the constructor and reused by every getView call.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.AccountRecords;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.List;
import java.util.Map;

/**
 * 账户收益列表
 */
public class AccountRecordsAdapter<E extends Object> extends BaseAdapter {

    private Context context;
    private int EARNING_COLOR;
    private int EXPENSE_COLOR;
    private List<E> datas;
    private final static int EARNING_IMAGE = R.drawable.jfdh_icon_01_3x;

    public AccountRecordsAdapter(Context context, List<E> datas) {
        this.context = context;
        this.datas = datas;
        EARNING_COLOR = context.getResources().getColor(R.color.red);
        EXPENSE_COLOR = context.getResources().getColor(R.color.green);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return datas == null ? 0 : datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // E is generic, but getView requires every element to be a Map.Entry from String to a list
        // of AccountRecords; any other element fails this cast with a ClassCastException.
        @SuppressWarnings("unchecked")
        Map.Entry<String, List<AccountRecords>> entry = (Map.Entry<String, List<AccountRecords>>) getItem(position);

        // The recycled view is ignored and a new group is inflated on every call, because reusing
        // convertView would keep the child rows added for an earlier entry and addView would
        // append more to them.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_accountrecords_adapter, null);

        TextView textView = (TextView) convertView.findViewById(R.id.header_text);
        textView.setText(entry.getKey());

        LinearLayout item_content_ll = (LinearLayout) convertView.findViewById(R.id.item_content_ll);
        List<AccountRecords> recordList = entry.getValue();
        int size = recordList.size();


        for (int i = 0; i < size; i++) {
            AccountRecords records = recordList.get(i);

            View item_content = LayoutInflater.from(context).inflate(R.layout.layout_accountrecords_adapter_item, null);

            RelativeLayout bank1 = (RelativeLayout) item_content.findViewById(R.id.bank1);
            ImageView icon = (ImageView) item_content.findViewById(R.id.bank_icon1);
            TextView title = (TextView) item_content.findViewById(R.id.bank_name1);
            TextView time = (TextView) item_content.findViewById(R.id.bank_no1);

            TextView val = (TextView) item_content.findViewById(R.id.bank_name2);
            TextView bankNo2 = (TextView) item_content.findViewById(R.id.bank_no2);

            // Only the last child row of a group has its background cleared; earlier rows keep the
            // background from the item layout.
            if (i == size - 1) {
                bank1.setBackground(null);
            }

            //标题，超过9个字符时截断
            String titleStr = records.getRemark();
            // Example: a 12-character remark shows its first 9 characters followed by "...", so 12
            // characters are displayed.
            if (titleStr.length() > 9) {
                title.setText(titleStr.substring(0, 9) + "...");
            } else {
                title.setText(records.getRemark());
            }
            //交易时间
            time.setText(records.getRecord_time());

            // Only the earning decides the sign. An earning of 5 shows "+5" in red with the
            // earning icon. An earning of 0 shows "-" plus the expense value in green, and the
            // icon keeps the layout's default.
            if (records.getEarning() > 0) {
                ImageLoaderUtil.loadDrawable(context, EARNING_IMAGE, icon);
                val.setText("+" + records.getEarning() + "");
                val.setTextColor(EARNING_COLOR);
            } else {
                val.setText("-" + records.getExpense() + "");
                val.setTextColor(EXPENSE_COLOR);
            }
            item_content_ll.addView(item_content);
        }
        return convertView;
    }
}
