/*
 * A list adapter that shows a mixed list of bank cards and fund accounts as rows as wide as the
 * screen. getViewType tests each item with a Card cast to pick one of two row layouts. getView
 * inflates a fresh row on every call and ignores convertView. It stretches the row's content to
 * the screen width read once in the constructor, fills the fields for that item, and paints only
 * the last row white.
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
import com.mobile.rlcf.AppHelper;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Card;
import com.mobile.rlcf.models.FunAccount;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PageCardsFragmentAdapter<T> extends BaseAdapter {
    /**
     * Pixel width of the default display, read once at construction and applied as the content
     * width of every row, so a later rotation does not change it.
     */
    int mScreenWidth;

    private Context context;
    private List<T> datas;

    public PageCardsFragmentAdapter(Context context, List<T> datas) {
        super();
        this.context = context;
        // A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
        this.datas = (datas == null ? new ArrayList<T>() : datas);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        mScreenWidth = display.getWidth();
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

    /**
     * Returns 1 when the item casts to Card and 2 otherwise: the cast throws ClassCastException
     * for any other type, and the empty catch leaves viewType at 2. It is not the framework's
     * getItemViewType, so it only steers the switch in getView.
     */
    public int getViewType(int position) {
        int viewType = 2;
        try {
            Card card = (Card) datas.get(position);
            viewType = 1;
        } catch (Exception e) {
        }

        return viewType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (this.getViewType(position)) {
            case 1: {
                Card card = (Card) getItem(position);
                // A new row is inflated on every call. Passing parent with attachToRoot false
                // keeps the root's XML layout params without adding the view to the list.
                view = LayoutInflater.from(context).inflate(R.layout.layout_pagecardsfragment_adapter, parent, false);
                RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
                // The cast requires rl_content's parent in the layout to be a LinearLayout.
                // Setting width needs no requestLayout because the view has not been laid out yet.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
                lp.width = mScreenWidth;

                RelativeLayout bank = (RelativeLayout) view.findViewById(R.id.bank);
                ImageView bank_icon = (ImageView) view.findViewById(R.id.bank_icon);
                TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
                TextView bank_no = (TextView) view.findViewById(R.id.bank_no);
                TextView bank_type = (TextView) view.findViewById(R.id.bank_type);

                String bank_code = card.getBank_code();
                int bankIcon = AppHelper.getBankIconOrDefault(bank_code);
                ImageLoaderUtil.loadDrawable(context, bankIcon, bank_icon);
                bank_name.setText(card.getName());
                // The text is 尾号 followed by StrUtils.getSuffix of the electronic account number
                // with a length argument of 4.
                bank_no.setText("尾号" + StrUtils.getSuffix(card.getElectronic_account(), 4));
                bank_type.setText(card.getCard_type());

                // Only the final row gets a white background; every other row keeps the background
                // from the layout.
                if (position == this.datas.size() - 1)
                    bank.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            break;
            case 2: {
                // Every item that is not a Card reaches this branch, so the item must be a
                // FunAccount or the cast throws.
                final FunAccount funAccount = (FunAccount) datas.get(position);
                view = LayoutInflater.from(context).inflate(R.layout.layout_pagefundaccountfragment_adapter, parent, false);
                RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
                lp.width = mScreenWidth;

                RelativeLayout fund = (RelativeLayout) view.findViewById(R.id.fund);
                ImageView fund_icon = (ImageView) view.findViewById(R.id.fund_icon);
                TextView tv_status = (TextView) view.findViewById(R.id.tv_fund_status);
                tv_status.setText(FunAccount.getStrStatus(funAccount.getStatus()));
                TextView fund_no = (TextView) view.findViewById(R.id.fund_no);

                String stringFundNo = funAccount.getTaaccountid();
                // A null account id shows empty text instead of being passed to getSuffix.
                if (stringFundNo != null)
                    fund_no.setText("尾号" + StrUtils.getSuffix(stringFundNo, 4));
                else
                    fund_no.setText("");

                if (position == this.datas.size() - 1)
                    fund.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            break;
            default: {
            }
            break;
        }
        return view;
    }
}
