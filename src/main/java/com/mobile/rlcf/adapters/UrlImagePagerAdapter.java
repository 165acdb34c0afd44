/*
 * A pager adapter for the top banner images. Each page is a FIT_XY ImageView reused through a
 * ViewHolder in its tag. An item shows either its bundled default drawable, or a placeholder
 * followed by a remote image. Remote images also get a click handler that opens PageActivity with
 * a web view for "H5" or a product detail page for "PRODUCT". setInfiniteLoop makes the count
 * Integer.MAX_VALUE and wraps positions modulo the list size.
 */
package com.mobile.rlcf.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.components.salvage.RecyclingPagerAdapter;
import com.mobile.components.utils.ListUtils;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.TopImage;
import com.mobile.rlcf.utils.ImageLoaderUtil;

import java.util.List;

public class UrlImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<TopImage> topImages;

    /**
     * The list size is captured at construction and used as the modulus in infinite mode.
     * getCount, by contrast, reads the list each time.
     */
    private int size;
    private boolean isInfiniteLoop;


    public UrlImagePagerAdapter(Context context, List<TopImage> topImages) {
        this.context = context;
        this.topImages = topImages;
        this.size = ListUtils.getSize(topImages);
        isInfiniteLoop = false;
    }

    /**
     * In infinite mode the pager reports Integer.MAX_VALUE pages so it can keep scrolling forward.
     * Otherwise it reports the real list size.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(this.topImages);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // For example, with size 3, position 7 maps to item 1. Infinite mode needs a non-empty
        // list, since a size of 0 would divide by zero.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView is the page view itself, and the holder keeps the same reference.
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final TopImage ti = topImages.get(getPosition(position));

        if (ti.isUseDef()) ImageLoaderUtil.loadDrawable(context, ti.getDefDraw(), holder.imageView);
        else {
            // The placeholder is set first so something shows while the remote image, loaded
            // without a base URL, arrives.
            ImageLoaderUtil.loadDrawable(context, R.drawable.wutupian_icon_jindu_3x, holder.imageView);
            ImageLoaderUtil.loadNoBaseUrl(context, ti.getImg(), holder.imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击链接
                    String click_mode = ti.getClick_mode();
                    // An empty or unrecognised click mode makes the click do nothing.
                    if (!TextUtils.isEmpty(click_mode)) {
                        if ("H5".equals(click_mode)) {
                            String click_url = ti.getClick_url();
                            if (!TextUtils.isEmpty(click_url)) {
                                // PageActivity reads the fragment to open, its title and the URL
                                // from these extras.
                                Intent intent = new Intent(context, PageActivity.class);
                                intent.putExtra("FragmentName", "WebViewFragment");
                                intent.putExtra("FragmentTitle", "");
                                intent.putExtra("FragmentData", click_url);
                                context.startActivity(intent);
                                // The cast requires the adapter's context to be an Activity, so
                                // the slide transition can be applied.
                                Activity activity = (Activity) context;
                                activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            }
                        } else if ("PRODUCT".equals(click_mode)) {
                            long product = ti.getProduct();
                            // A product id of 0 counts as no product, so the click does nothing.
                            if (product != 0) {
                                Intent intent = new Intent(context, PageActivity.class);
                                intent.putExtra("FragmentName", "ProductItemDetailFragment");
                                intent.putExtra("FragmentTitle", "产品详情");
                                intent.putExtra("FragmentDataId", product);
                                context.startActivity(intent);
                                Activity activity = (Activity) context;
                                activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            }
                        }
                    }
                }
            });
        }

        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public UrlImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained right after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
