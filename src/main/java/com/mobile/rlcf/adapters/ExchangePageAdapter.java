/*
 * Shows one exchange order per row using the view-holder pattern: a new row is inflated once, its
 * child views are cached in a ViewHolder stored as the row's tag, and later calls rebind that
 * holder. The order's numeric status picks the status label and which of three action buttons
 * appear. Each button opens PageActivity with a fragment name, a title and the order as extras;
 * the address button also waits for a result under Constants.SELECT_ADDRESS_INFO. An Activity is
 * required rather than a plain Context because the handlers call startActivityForResult and
 * overridePendingTransition.
 */
package com.mobile.rlcf.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.FormatParseUtils;
import com.mobile.rlcf.Constants;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Exchange;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangePageAdapter<T> extends BaseAdapter {

    private Activity context;
    private List<T> datas;

    public static int pp_w;

    public ExchangePageAdapter(Activity context, List<T> datas) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getItem need no null checks.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_exchangepage_adapter, null);
            convertView.setTag(viewHolder);

            viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.item_status = (TextView) convertView.findViewById(R.id.item_status);
            viewHolder.item_logo = (ImageView) convertView.findViewById(R.id.item_logo);
            viewHolder.item_info = (TextView) convertView.findViewById(R.id.item_info);
            viewHolder.item_inter = (TextView) convertView.findViewById(R.id.item_inter);
            viewHolder.item_etime = (TextView) convertView.findViewById(R.id.item_etime);
            viewHolder.item_enum = (TextView) convertView.findViewById(R.id.item_enum);
            viewHolder.ec_total_num = (TextView) convertView.findViewById(R.id.ec_total_num);
            viewHolder.ec_total_inter = (TextView) convertView.findViewById(R.id.ec_total_inter);
            viewHolder.ec_total_money = (TextView) convertView.findViewById(R.id.ec_total_money);
            viewHolder.oper_1 = (TextView) convertView.findViewById(R.id.oper_1);
            viewHolder.oper_2 = (TextView) convertView.findViewById(R.id.oper_2);
            viewHolder.oper_3 = (TextView) convertView.findViewById(R.id.oper_3);
            viewHolder.oper_line = (RelativeLayout) convertView.findViewById(R.id.oper_line);
        }
        // Every element is cast to Exchange whatever T is. The variable is final so the click
        // listeners below can capture it.
        final Exchange exchange = (Exchange) getItem(position);

        viewHolder.item_name.setText(exchange.getComm_name());
        int status = exchange.getStatus();
        viewHolder.item_status.setText(getStatusText(status));
        ImageLoaderUtil.loadNoBaseUrl(context, exchange.getCommimg(), viewHolder.item_logo);
        viewHolder.item_info.setText(getInfo(exchange));
        viewHolder.item_inter.setText(exchange.getOut_integral() + "积分");
        // The order date is parsed as a full timestamp and shown with its date part only.
        viewHolder.item_etime.setText("兑换时间: " + FormatParseUtils.dateStr2Format(exchange.getOrder_date(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        viewHolder.item_enum.setText("x" + exchange.getOrder_number());
        viewHolder.ec_total_num.setText(exchange.getOrder_number() + "");
        viewHolder.ec_total_inter.setText(exchange.getOrder_integral() + "");
        // The total money is quantity times unit price, computed at bind time. For example, 3
        // units at a price of 10 give 30 before conversion to text.
        viewHolder.ec_total_money.setText(exchange.getOrder_number() * exchange.getPrice() + "");

        // Button rules: status 0 shows the return and address buttons; status 8 shows only return;
        // status 9 shows return and exchange; any other status hides the action line. Each check
        // sets both VISIBLE and GONE, so a recycled row never keeps an earlier row's visibility.
        if (status == 0 || status == 8 || status == 9) {
            viewHolder.oper_line.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oper_line.setVisibility(View.GONE);
        }
        if (status == 0) {
            viewHolder.oper_2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oper_2.setVisibility(View.GONE);
        }
        if (status == 9) {
            viewHolder.oper_3.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oper_3.setVisibility(View.GONE);
        }
        if (status == 8 || status == 0 || status == 9) {
            viewHolder.oper_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.oper_1.setVisibility(View.GONE);
        }

        // Listeners are reassigned on every bind, so a recycled row always acts on the order now
        // at its position.
        viewHolder.oper_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PageActivity.class);
                intent.putExtra("FragmentName", "ApplyBackFragment");
                intent.putExtra("FragmentTitle", "申请退货");
                intent.putExtra("FragmentData", exchange);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });
        viewHolder.oper_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PageActivity.class);
                intent.putExtra("FragmentName", "SelectAddressFragment");
                intent.putExtra("FragmentTitle", "选择收货地址");
                intent.putExtra("FragmentData", exchange);
                // The flag is passed as the string "true", not a boolean, so the receiving
                // fragment must read it as a string extra.
                intent.putExtra("APPEND_ADDRESS", "true");
                // The chosen address comes back to the hosting activity's onActivityResult under
                // this request code, not to the adapter.
                context.startActivityForResult(intent, Constants.SELECT_ADDRESS_INFO);
                context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });
        viewHolder.oper_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PageActivity.class);
                intent.putExtra("FragmentName", "ApplySwapFragment");
                intent.putExtra("FragmentTitle", "申请换货");
                intent.putExtra("FragmentData", exchange);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
            }
        });

        return convertView;
    }

    /**
     * Only statuses 8 and 1 have labels. Every other status, including 0 and 9, which still show
     * buttons, gets an empty label.
     */
    public static String getStatusText(int s) {
        return s == 8 ? "待发货" : s == 1 ? "退货待处理" : "";
    }

    /**
     * Joins the attribute name and the commodity name with one space; a null part appears as
     * "null" through string concatenation.
     */
    public static String getInfo(Exchange exchange) {
        return exchange.getAtt_name() + " " + exchange.getComm_name();
    }


    /**
     * Holds the child views of one row and is stored as that row's tag, so rebinding skips the
     * view lookups.
     */
    class ViewHolder {
        TextView item_name;
        TextView item_status;
        ImageView item_logo;
        TextView item_info;
        TextView item_inter;
        TextView item_etime;
        TextView item_enum;
        TextView ec_total_num;
        TextView ec_total_inter;
        TextView ec_total_money;
        TextView oper_1;//申请退货
        TextView oper_2;//选择收货地址
        TextView oper_3;//申请换货
        RelativeLayout oper_line;
    }
}
