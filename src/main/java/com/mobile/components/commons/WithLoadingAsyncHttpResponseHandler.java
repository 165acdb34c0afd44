/*
 * Only supplies a preset loading message, passing it with the activity to the parent constructor;
 * everything else is inherited.
 */
package com.mobile.components.commons;

import android.app.Activity;

/**
 * AutoDialogAsyncHttpResponseHandler with the default loading text.
 */
public class WithLoadingAsyncHttpResponseHandler extends AutoDialogAsyncHttpResponseHandler {

    public WithLoadingAsyncHttpResponseHandler(Activity activity) {
        super(activity, "加载中...");
    }
}
