/*
 * Pages are built like list rows: RecyclingPagerAdapter hands a page the pager removed back to
 * getView, which reuses its ImageView through the ViewHolder tag and only swaps the drawable for
 * the new position.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.components.salvage.RecyclingPagerAdapter;

import java.util.List;

/**
 * Banner pager over bundled drawables, given by resource id. Pages are not clickable.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<Integer> imageIdList;

    public ImagePagerAdapter(Context context, List<Integer> imageIdList) {
        this.context = context;
        this.imageIdList = imageIdList;
    }

    @Override
    public int getCount() {
        // One page per resource id.
        return imageIdList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final ViewHolder holder;
        // A null view means no removed page was waiting, so a new ImageView is built and its
        // holder is kept as the tag for later reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // This runs on both paths so that a reused page drops its old image; for example, page 0's
        // drawable is replaced when that view is reused for page 2.
        holder.imageView.setImageResource(imageIdList.get(position));
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
