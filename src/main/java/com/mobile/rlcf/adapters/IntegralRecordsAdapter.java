/*
 * Lists points records with view-holder reuse. Each row shows a remark, a record time and a signed
 * amount whose color marks income or spending. The two colors are resolved once in the
 * constructor. Child view ids are looked up by name through the ShareSDK resource helper rather
 * than through the app's R.id constants.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.IntegralRecords;

import java.util.ArrayList;
import java.util.List;

public class IntegralRecordsAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    private int ok_status;
    private int app_theme_color;

    public IntegralRecordsAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        app_theme_color = context.getResources().getColor(R.color.app_theme_color);
        // Both colors are read from resources once here, so getView only applies the stored
        // values.
        ok_status = context.getResources().getColor(R.color.ok_status);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_integralrecords_adapter, null);
            viewHolder = new ViewHolder();
            // Each id is resolved from its string name at inflation time; the lookups happen only
            // for new rows, because recycled rows reuse the holder.
            viewHolder.remark = (TextView) convertView.findViewById(cn.sharesdk.framework.utils.R.getIdRes(context, "remark"));
            viewHolder.record_time = (TextView) convertView.findViewById(cn.sharesdk.framework.utils.R.getIdRes(context, "record_time"));
            viewHolder.int_val = (TextView) convertView.findViewById(cn.sharesdk.framework.utils.R.getIdRes(context, "int_val"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IntegralRecords ir = (IntegralRecords) getItem(position);
        viewHolder.remark.setText(ir.getRemark());
        viewHolder.record_time.setText(ir.getRecord_time());
        // Income takes precedence. With ea 5 and ex 3 the row shows "+5" in the theme color. With
        // ea 0 and ex 3 it shows "-3" in the ok_status color. When both are 0 the text is blank.
        if (ir.getEa() != 0) {
            //收入
            viewHolder.int_val.setTextColor(app_theme_color);
            viewHolder.int_val.setText("+"+ir.getEa());
        }else if(ir.getEx() != 0){
            //支出
            viewHolder.int_val.setTextColor(ok_status);
            viewHolder.int_val.setText("-"+ir.getEx());
        }else {
            // The color is not reset here, so a recycled row keeps its previous color, which has
            // no visible effect while the text is empty.
            viewHolder.int_val.setText("");
        }
        return convertView;
    }

    /**
     * Caches the three text views of one row and is stored as that row's tag.
     */
    class ViewHolder {
        TextView remark;
        TextView record_time;
        TextView int_val;
    }
}
