package com.mobile.rlcf.adapters;

import android.content.Context;

import java.util.List;

/**
 * Lists the points mall's pre-built rows, the same way IndexFragmentAdapter lists the home page's.
 */
public class CommoditiesPageAdapter<T> extends IndexFragmentAdapter<T> {

    public CommoditiesPageAdapter(Context context, List<T> datas) {
        super(context, datas);
    }
}
