package com.mobile.rlcf.adapters;

import android.content.Context;

import java.util.List;

/**
 * Lists the financial centre's pre-built rows, the same way IndexFragmentAdapter lists the home page's.
 */
public class FinancialCenterFragmentAdapter<T> extends IndexFragmentAdapter<T> {

    public FinancialCenterFragmentAdapter(Context context, List<T> datas) {
        super(context, datas);
    }
}
