/*
 * Shows a message with cancel and confirm buttons whose texts come from the constructor, and the
 * user cannot cancel the dialog. The first show() runs onCreate, which wires both buttons to the
 * callback only if setCallback was already called, so setCallback must be called before showing.
 * Neither button dismisses the dialog; Callback.cancel and Callback.confirm must do it.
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

public class SettingDialog extends Dialog {
    private Callback callback;
    Activity activity;
    private String contentTxt;
    private String cancelTxt;
    private String confirmTxt;


    /**
     * Texts are stored here and applied to the views in onCreate.
     */
    public SettingDialog(Activity activity, String contentTxt, String cancelTxt, String confirmTxt) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.contentTxt = contentTxt;
        this.cancelTxt = cancelTxt;
        this.confirmTxt = confirmTxt;
    }

    private SettingDialog(Activity activity, int theme) {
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
        // After super.show() the window is narrowed to 90% of the display width, truncated; 720 px
        // gives 648.
        params.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches leave the dialog open.
        setCancelable(false);

        setContentView(R.layout.layout_setting_dialog);

        TextView contentTxtTv = (TextView) findViewById(R.id.contentTxtTv);
        TextView cancelTxtTv = (TextView) findViewById(R.id.cancelTxtTv);
        TextView confirmTxtTv = (TextView) findViewById(R.id.confirmTxtTv);

        contentTxtTv.setText(contentTxt);
        cancelTxtTv.setText(cancelTxt);
        confirmTxtTv.setText(confirmTxt);

        // Read once while building the content; with no callback, neither button responds.
        if (callback != null) {
            cancelTxtTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.cancel();
                }
            });

            confirmTxtTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.confirm();
                }
            });
        }
    }

    public interface Callback {
        void confirm();

        void cancel();
    }
}
