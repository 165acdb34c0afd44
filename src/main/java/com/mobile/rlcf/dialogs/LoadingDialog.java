package com.mobile.rlcf.dialogs;

import android.app.Activity;

/**
 * SettableLoadingDialog with the default loading text.
 */
public class LoadingDialog extends SettableLoadingDialog {

    public LoadingDialog(Activity activity) {
        super(activity, "加载中...");
    }
}
