/*
 * Shows a dialog with a look button and an open button that the user cannot cancel; the buttons
 * are forwarded to Callback.look() and Callback.open(). The listeners are set in onCreate on the
 * first show(), and only if a callback exists by then, so setCallback must be called first.
 * Neither button dismisses the dialog.
 */
package com.mobile.rlcf.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.rlcf.R;

public class RegisterDialog extends Dialog {
    private Callback callback;
    Activity activity;

    public RegisterDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
    }

    private RegisterDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (display.getWidth() * 0.9);
        // Width becomes 90% of the display after super.show() created the content; 1080 px gives
        // 972.
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches do not close it.
        setCancelable(false);

        setContentView(R.layout.layout_register_dialog);

        TextView look = (TextView) findViewById(R.id.look);
        TextView open = (TextView) findViewById(R.id.open);

        // A callback set after the first show is never attached to either button.
        if (callback != null) {

            look.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.look();
                }
            });

            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.open();
                }
            });
        }
    }

    public interface Callback {
        void open();

        void look();
    }
}
