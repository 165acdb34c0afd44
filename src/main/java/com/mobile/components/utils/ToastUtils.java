package com.mobile.components.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.components.commons.ApiMessage;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the server message when it is non-empty, otherwise defaultText (also for a null
     * message, which the callers pass when the body could not be parsed).
     */
    public static void show(Context context, ApiMessage<?> message, String defaultText) {
        if (message != null && !TextUtils.isEmpty(message.getMessage())) {
            show(context, message.getMessage());
        } else {
            show(context, defaultText);
        }
    }
}
