/*
 * A card picker list where each row shows the card name with its tail number in full-width
 * parentheses, plus a check mark on the row equal to the current card. A fresh row is inflated on
 * every call.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.components.utils.StrUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Card;

import java.util.ArrayList;
import java.util.List;

public class SelectCardFragmentAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    private T current;

    public SelectCardFragmentAdapter(Context context, List<T> datas, T t) {
        super();
        this.context = context;
        // A null list becomes empty, and a null current simply marks no row.
        this.datas = (datas == null ? new ArrayList<T>() : datas);
        this.current = t;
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
        View view = LayoutInflater.from(context).inflate(R.layout.layout_selectcardfragment_adapter, null);
        Card item = (Card) getItem(position);

        // Selection depends on equals as defined by the item type.
        if (current != null && current.equals(item)) {
            ImageView selected = (ImageView) view.findViewById(R.id.selected);
            selected.setVisibility(View.VISIBLE);
        }

        TextView card_name = (TextView) view.findViewById(R.id.card_name);
        // If getSuffix yields 1234 for a card named X, the text reads X（尾号1234）.
        card_name.setText(item.getName() + "（尾号" + StrUtils.getSuffix(item.getElectronic_account(), 4) + "）");
        return view;
    }

}
