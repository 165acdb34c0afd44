package com.mobile.rlcf.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mobile.rlcf.MRWApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image display through Universal-Image-Loader, which is set up on first use.
 */
public class ImageLoaderUtil {

    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    private static ImageLoader getImageLoader(Context context) {
        if (!MRWApplication.isImageLoaderInit) {
            MRWApplication.initImageLoader(context.getApplicationContext());
        }
        return ImageLoader.getInstance();
    }

    /** Shows the image at the absolute url. */
    public static void loadNoBaseUrl(Context context, String url, ImageView imageView) {
        getImageLoader(context).displayImage(url, imageView, OPTIONS);
    }

    /** Shows the image at the absolute url. */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        getImageLoader(context).displayImage(url, imageView, OPTIONS);
    }

    /** Shows the drawable resource drawableId. */
    public static void loadDrawable(Context context, int drawableId, ImageView imageView) {
        getImageLoader(context).displayImage("drawable://" + drawableId, imageView, OPTIONS);
    }
}
