/*
 * An adapter for the product list. Each row shows the name, yield, term and unit, a progress bar
 * with its percentage, the collection mode label, the logo and optional tags. The status picks
 * between showing the total price with a finish icon and showing the remaining amount. The filled
 * width of the progress bar scales the progress percentage by the track width in the static pp_w,
 * which is read once from the first inflated row and shared by all instances. Every call inflates
 * a new row.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.rlcf.DictPool;
import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Product;
import com.mobile.rlcf.utils.ImageLoaderUtil;
import com.mobile.rlcf.utils.ModelUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductsPageAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> datas;

    /**
     * Track width in pixels for the progress bar. It is taken from the first row's layout params,
     * and 0 means not read yet. Because the field is static, the first value found is kept for
     * every instance of this adapter.
     */
    public static int pp_w;


    public ProductsPageAdapter(Context context, List<T> datas) {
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
        // With a null parent the root's XML layout params are dropped, and convertView is never
        // reused.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_productspage_adapter, null);
        TextView item_name = (TextView) view.findViewById(R.id.item_name);

        TextView ppi = (TextView) view.findViewById(R.id.ppi);
        TextView per_value = (TextView) view.findViewById(R.id.per_value);
        TextView time_value = (TextView) view.findViewById(R.id.time_value);
        TextView p_tv = (TextView) view.findViewById(R.id.p);
        TextView money_desc = (TextView) view.findViewById(R.id.money_desc);
        TextView time_unit = (TextView) view.findViewById(R.id.time_unit);

        TextView new_user_tag = (TextView) view.findViewById(R.id.item_type_tag);
        TextView cell_phone_tag = (TextView) view.findViewById(R.id.item_type_tag2);

        LinearLayout item_d = (LinearLayout) view.findViewById(R.id.item_d);

        ImageView desc_icon = (ImageView) view.findViewById(R.id.desc_icon);

        boolean new_user = ModelUtil.isTrue(product.getNew_user());
        // Tags are only ever switched on here. A freshly inflated row carries no visibility left
        // over from another product.
        if (new_user) new_user_tag.setVisibility(View.VISIBLE);

        boolean cell_phone = ModelUtil.isTrue(product.getCell_phone());
        if (cell_phone) cell_phone_tag.setVisibility(View.VISIBLE);

        int status = product.getStatus();
        // Statuses 2, 4, 7 and 8 show the total price and the finish icon. Every other status
        // shows the remaining amount.
        if (status == 2 || status == 4 || status == 7 || status == 8) {
            RelativeLayout all_rl = (RelativeLayout) view.findViewById(R.id.all_rl);
            TextView a_money_v = (TextView) all_rl.findViewById(R.id.a_money_v);
            a_money_v.setText("" + product.getPrice());
            ImageView finish_icon = (ImageView) view.findViewById(R.id.finish_icon);
            finish_icon.setVisibility(View.VISIBLE);
            all_rl.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout balance_rl = (RelativeLayout) view.findViewById(R.id.balance_rl);
            TextView b_money_v = (TextView) balance_rl.findViewById(R.id.b_money_v);
            b_money_v.setText("" + product.getRemaining_amount());
            balance_rl.setVisibility(View.VISIBLE);
        }

        double p = product.getProgress();
        FrameLayout pp = (FrameLayout) view.findViewById(R.id.pp);
        // lp.width is the width declared in the layout, read before any measurement, so it is the
        // XML value and not a measured size.
        if (pp_w == 0) {
            ViewGroup.LayoutParams lp = pp.getLayoutParams();
            pp_w = lp.width;
        }

        ViewGroup.LayoutParams lp_ppi = ppi.getLayoutParams();
        // For example, progress 45.5 with pp_w 200 gives a filled width of 91 px.
        lp_ppi.width = calPpi(p);
        ppi.requestLayout();

        // Only the integer part of the progress is shown, so 45.5 appears as "45%".
        p_tv.setText((int) p + "%");

        per_value.setText("" + product.getYield());

        item_name.setText(product.getName());
        // If time_limit_unit has no entry in Limit_unit_MAP, the unit text is left empty.
        DictPool.Dict timeUnitDict = DictPool.Limit_unit_MAP.get(product.getTime_limit_unit());
        time_value.setText("" + product.getTime_limit());
        time_unit.setText((timeUnitDict != null ? timeUnitDict.chinese_name : ""));

        // The map key is the collection mode number as a string, for example 3 becomes "3". A
        // missing entry shows empty text.
        DictPool.Dict cmDict = DictPool.Collection_mode_MAP.get("" + product.getCollection_mode());
        money_desc.setText(cmDict != null ? cmDict.name : "");

        // The logo is loaded only when it is non-empty. Otherwise desc_icon keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(product.getLogo())) {

            ImageLoaderUtil.loadNoBaseUrl(context, product.getLogo(), desc_icon);
        }

        // The first row doubles the top margins of item_d_l, item_d_r and item_d, for example 8
        // becomes 16. Since each row is freshly inflated, the doubling never builds up.
        if (position == 0) {
            TextView item_d_l = (TextView) view.findViewById(R.id.item_d_l);
            TextView item_d_r = (TextView) view.findViewById(R.id.item_d_r);

            LinearLayout.LayoutParams item_d_l_lp = (LinearLayout.LayoutParams) item_d_l.getLayoutParams();
            item_d_l_lp.topMargin = item_d_l_lp.topMargin * 2;

            LinearLayout.LayoutParams item_d_r_lp = (LinearLayout.LayoutParams) item_d_r.getLayoutParams();
            item_d_r_lp.topMargin = item_d_r_lp.topMargin * 2;

            FrameLayout.LayoutParams item_d_lp = (FrameLayout.LayoutParams) item_d.getLayoutParams();
            item_d_lp.topMargin = item_d_lp.topMargin * 2;
        }

        return view;
    }

    /**
     * Returns the filled width, p percent of pp_w. It returns 0 while the track width is unknown.
     */
    private int calPpi(double p) {
        if (pp_w == 0) return 0;
        return (int) (p / 100 * pp_w);
    }
}
