/*
 * Lists fund accounts, inflating a new row for each one. A row shows "尾号" followed by the last
 * four characters of the account id, taken through StrUtils.getSuffix. The screen width is read
 * once in the constructor and forced onto each row's content layout. The last row's fund area is
 * painted white.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.components.utils.StrUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.FunAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户资金Adapter
 * 外层LinearLayout 父布局
 */

public class FunAccountAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> datas;
    int mScreenWidth;


    public FunAccountAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;

        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The width is read once, in pixels, from the default display; later changes such as
        // rotation are not reflected in rows.
        mScreenWidth = display.getWidth();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FunAccount funAccount = (FunAccount) datas.get(position);
        // Inflating against the parent without attaching keeps the layout parameters declared in
        // the XML for the row root.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pagefundaccountfragment_adapter, viewGroup, false);

        RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        // This cast requires rl_content's parent in the layout to be a LinearLayout; any other
        // parent type throws a ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_content.getLayoutParams();

        // Each row's content spans the full screen width, for example 1080 pixels on a 1080-pixel
        // display, whatever the list's own width.
        lp.width = mScreenWidth;
        RelativeLayout fund = (RelativeLayout) view.findViewById(R.id.fund);
        ImageView fundIcon = (ImageView) view.findViewById(R.id.fund_icon);

        TextView fund_no = (TextView) view.findViewById(R.id.fund_no);
        String stringFundNo = funAccount.getTaaccountid();

        fund_no.setText("尾号" + StrUtils.getSuffix(stringFundNo, 4));
        // Because every row is freshly inflated, only the last one needs changing; the other rows
        // keep the layout's background without any reset.
        if (position == datas.size() - 1) {
            fund.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return view;
    }
}
