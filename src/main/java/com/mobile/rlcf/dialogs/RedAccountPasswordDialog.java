/*
 * Shows a password prompt in its own layout, and the user cannot cancel it. On cancel it dismisses
 * itself and calls Callback.no(). On confirm it hands a non-empty input to Callback.yes() without
 * dismissing, so closing is the caller's job. The callback is looked up when a button is clicked,
 * so the order of setCallback and show() does not matter.
 */
package com.mobile.rlcf.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.components.commons.SecurityPasswordEditText;
import com.mobile.rlcf.R;

public class RedAccountPasswordDialog extends Dialog {
    private Callback callback;
    Activity activity;

    /**
     * The Activity is stored for window sizing in show() and for the toast on empty input.
     */
    public RedAccountPasswordDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
    }

    private RedAccountPasswordDialog(Activity activity, int theme) {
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
        // Applied after super.show() has created the content, the width becomes 90% of the
        // display, for example 720 px becomes 648 after truncation.
        params.width = (int) (display.getWidth() * 0.9);
        window.setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither the back key nor a touch outside dismisses it.
        setCancelable(false);

        setContentView(R.layout.layout_redaccountpassword_dialog);

        final SecurityPasswordEditText pass = (SecurityPasswordEditText) findViewById(R.id.password);

        TextView card_yes = (TextView) findViewById(R.id.card_yes);
        TextView card_no = (TextView) findViewById(R.id.card_no);

        card_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (callback != null) {
                    callback.no();
                }
            }
        });

        card_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //校验输入
                String password = pass.getInputnumber();
                // A null or empty password shows a toast and returns without calling back; without
                // a callback a valid password is ignored.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (callback != null) {
                    callback.yes(password);
                }
            }
        });
    }

    public interface Callback {
        void yes(String pass);

        void no();
    }
}
