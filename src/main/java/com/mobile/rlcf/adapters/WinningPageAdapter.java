/*
 * Binds a list of prize records to list rows. getView inflates a row or reuses one, caches its
 * child views in a ViewHolder kept as the view tag, and fills them from the Winning at that
 * position. The row shows a shipping block or a no-shipment block depending on getLogistics(). For
 * shipped prizes it shows either the receiver details or an add-address button that opens
 * PageActivity with the record attached.
 */
package com.mobile.rlcf.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Winning;

import java.util.ArrayList;
import java.util.List;

/**
 * 获奖页面Adapter
 */
public class WinningPageAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;
    public static int pp_w;

    public WinningPageAdapter(Context context, List<T> datas) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        // getView casts this result to Winning, so in practice T must be Winning or a subtype, or
        // that cast throws ClassCastException.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no row to reuse, inflate one and look up each child once into a holder on the tag;
        // a recycled row gets its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_winningpage_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.ig_name = (TextView) convertView.findViewById(R.id.ig_name);
            viewHolder.ig_time = (TextView) convertView.findViewById(R.id.ig_time);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.status_txt = (TextView) convertView.findViewById(R.id.status_txt);
            viewHolder.g_name = (TextView) convertView.findViewById(R.id.g_name);
            viewHolder.g_phone = (TextView) convertView.findViewById(R.id.g_phone);
            viewHolder.g_address = (TextView) convertView.findViewById(R.id.g_address);
            viewHolder.wuliu_info_tv = (TextView) convertView.findViewById(R.id.wuliu_info_tv);
            viewHolder.has_address_rl = (RelativeLayout) convertView.findViewById(R.id.has_address_rl);
            viewHolder.no_has_address_rl = (RelativeLayout) convertView.findViewById(R.id.no_has_address_rl);
            viewHolder.oper_line = (RelativeLayout) convertView.findViewById(R.id.oper_line);
            viewHolder.oper_2 = (TextView) convertView.findViewById(R.id.oper_2);
            viewHolder.has_address_rl_has_r = (LinearLayout) convertView.findViewById(R.id.has_address_rl_has_r);
            viewHolder.has_address_rl_no_r = (LinearLayout) convertView.findViewById(R.id.has_address_rl_no_r);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The visibility branches below set both views of each pair, because a recycled row may
        // still show the state of an earlier item.
        final Winning winning = (Winning) getItem(position);
        // Example: gift number 12 and name Cup render as 【12】Cup.
        viewHolder.ig_name.setText("【" + winning.getGift_no() + "】" + winning.getGift_name());
        viewHolder.ig_time.setText(winning.getGet_time());
        viewHolder.num.setText(winning.getOrder_number() + "");
        // Only logistics status 0 and 1 have a text; other values leave the text the row already
        // had.
        if (winning.getLogistics_status() == 0) {
            viewHolder.status_txt.setText("处理中");
        } else if (winning.getLogistics_status() == 1) {
            viewHolder.status_txt.setText("奖品已发出");
        }

        //是否有实物
        if (winning.getLogistics() != 1) {
            viewHolder.has_address_rl.setVisibility(View.GONE);
            viewHolder.no_has_address_rl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.has_address_rl.setVisibility(View.VISIBLE);
            viewHolder.no_has_address_rl.setVisibility(View.GONE);

            //是否填了地址
            if (TextUtils.isEmpty(winning.getReceiver())) {
                viewHolder.has_address_rl_has_r.setVisibility(View.GONE);
                viewHolder.has_address_rl_no_r.setVisibility(View.VISIBLE);
                viewHolder.oper_line.setVisibility(View.VISIBLE);
                viewHolder.oper_2.setVisibility(View.VISIBLE);
                // A new listener is set on each bind, replacing the one from the row's previous
                // item, so a click always carries this row's winning.
                viewHolder.oper_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PageActivity reads from these extras which fragment and title to show;
                        // putExtra only accepts the Winning if it is Serializable or Parcelable.
                        Intent intent = new Intent(context, PageActivity.class);
                        intent.putExtra("FragmentName", "SetAddressFragment");
                        intent.putExtra("FragmentTitle", "补充地址");
                        intent.putExtra("winning", winning);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);

                    }
                });
            } else {
                viewHolder.has_address_rl_has_r.setVisibility(View.VISIBLE);
                viewHolder.g_name.setText(winning.getReceiver());
                viewHolder.g_phone.setText(winning.getMember_phone());
                viewHolder.g_address.setText(winning.getMember_address());
                viewHolder.has_address_rl_no_r.setVisibility(View.GONE);
                viewHolder.oper_line.setVisibility(View.GONE);
                viewHolder.oper_2.setVisibility(View.GONE);
            }
        }
        // The courier line depends on the logistics and status pair: 1 and 1 give the tracking
        // number and carrier, 1 and 0 give awaiting shipment, and 0 gives no shipment needed.
        // Example: number 100 and carrier A print as two lines.
        if (winning.getLogistics() == 1 && winning.getLogistics_status() == 1) {
            viewHolder.wuliu_info_tv.setText("物流单号: " + winning.getLogistics_no() + "\n" +
                    "物流公司: " + winning.getLogistics_name());
        }

        //待发货
        if (winning.getLogistics() == 1 && winning.getLogistics_status() == 0) {
            viewHolder.wuliu_info_tv.setText("待发货");
        }
        //无需发货
        if (winning.getLogistics() == 0) {
            viewHolder.wuliu_info_tv.setText("无需发货");
        }
        return convertView;
    }


    class ViewHolder {
        TextView ig_name;
        TextView ig_time;
        TextView num;
        TextView status_txt;
        TextView g_name;
        TextView g_phone;
        TextView g_address;
        TextView wuliu_info_tv;
        RelativeLayout has_address_rl;
        RelativeLayout no_has_address_rl;
        RelativeLayout oper_line;
        TextView oper_2;
        LinearLayout has_address_rl_has_r;
        LinearLayout has_address_rl_no_r;
    }
}
