package com.mobile.components.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidVersionUtils {

    /**
     * The versionName of this app's package, e.g. "1.2.3"; null if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
