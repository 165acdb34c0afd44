/*
 * An adapter for transfer products. Each row shows the name, transfer holding days, yield, price,
 * collection mode label, hold days and logo. Unlike the sibling adapters it recycles convertView
 * and keeps a ViewHolder in the view's tag. Every field is therefore rewritten on each bind so no
 * values from the previous row remain.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.rlcf.DictPool;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class TransferPageAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;

    public TransferPageAdapter(Context context, List<T> datas) {
        super();
        this.context = context;
        this.datas = (datas == null ? new ArrayList<T>() : datas);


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

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = (Product) getItem(position);
        String logo = product.getLogo();
        // All values are read from the product first, then bound to whichever row view is in use.
        int transfer_holding_days = product.getTransfer_holding_days();
        int hold_days = product.getHold_days();
        String name = product.getName();
        double price = product.getPrice();
        double yield = product.getYield();
        int collection_mode = product.getCollection_mode();

        // A holder is built once per inflated row and stored as its tag, so recycled rows skip the
        // findViewById lookups.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_transferpage_adapter, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.transfer_holding_days = (TextView) convertView.findViewById(R.id.transfer_holding_days);
            viewHolder.yield = (TextView) convertView.findViewById(R.id.per_value);
            viewHolder.price = (TextView) convertView.findViewById(R.id.money_value);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.desc_icon);
            viewHolder.hold_days = (TextView) convertView.findViewById(R.id.time_value);
            viewHolder.collection_mode = (TextView) convertView.findViewById(R.id.money_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every holder field is set unconditionally, because a recycled view still shows the
        // previous product's text.
        viewHolder.name.setText(name);
        viewHolder.transfer_holding_days.setText("" + transfer_holding_days);
        viewHolder.yield.setText("" + yield);
        viewHolder.price.setText("" + price);

        // Every collection mode must have an entry in Collection_mode_MAP, because name is read
        // from the lookup result with no null check.
        viewHolder.collection_mode.setText(DictPool.Collection_mode_MAP.get("" + collection_mode).name);
        viewHolder.hold_days.setText("" + hold_days);

        // The logo is loaded on each bind to replace the image left on a recycled row.
        ImageLoaderUtil.loadNoBaseUrl(context, logo, viewHolder.logo);
        return convertView;
    }

    /**
     * Holds the row's views so they are looked up only when the row is first inflated.
     */
    private class ViewHolder {
        public TextView collection_mode;
        public ImageView logo;
        public TextView hold_days;
        public TextView transfer_holding_days;
        public TextView yield;
        public TextView price;
        public TextView name;
    }
}
