package com.mobile.rlcf.dialogs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mobile.rlcf.R;

/**
 * Card menu popup with two entries, "开立基金账户" (add_fund_account) and "绑定银行卡"
 * (btn_bind_card); both report to the given listener. A touch outside closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_select_pic_popup, null);
        menuView.findViewById(R.id.add_fund_account).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_bind_card).setOnClickListener(itemsOnClick);
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
