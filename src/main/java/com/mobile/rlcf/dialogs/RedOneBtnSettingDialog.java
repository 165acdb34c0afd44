/*
 * Shows a message with one confirm button that the user cannot cancel; both texts come from the
 * constructor. onCreate runs on the first show() and attaches the click listener only if a
 * callback is already set, so setCallback must come before show(). Confirm does not dismiss the
 * dialog; Callback.confirm decides that.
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

//红包的设置dialog
public class RedOneBtnSettingDialog extends Dialog {
    private Callback callback;
    Activity activity;
    private String contentTxt;
    private String confirmTxt;


    /**
     * Stores both texts for onCreate to put into the views.
     */
    public RedOneBtnSettingDialog(Activity activity, String contentTxt, String confirmTxt) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.contentTxt = contentTxt;
        this.confirmTxt = confirmTxt;
    }

    private RedOneBtnSettingDialog(Activity activity, int theme) {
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
        // Width is 90% of the display width, truncated; 1080 px gives 972.
        params.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back presses and outside touches are ignored.
        setCancelable(false);

        setContentView(R.layout.layout_redonebtnsetting_dialog);

        TextView contentTxtTv = (TextView) findViewById(R.id.contentTxtTv);
        TextView confirmTxtTv = (TextView) findViewById(R.id.confirmTxtTv);

        contentTxtTv.setText(contentTxt);
        confirmTxtTv.setText(confirmTxt);

        // Checked once, when the content is built; a callback set afterwards never reaches the
        // button.
        if (callback != null) {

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
    }
}
