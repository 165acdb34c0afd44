package com.mobile.components.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identifiers sent as the rongli_uuid header. Both read Settings.Secure.ANDROID_ID, which
 * needs no phone-state permission.
 */
public class AndroidIdUtils {

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
