/*
 * Shows a loading overlay that the user cannot cancel: a rotating image with a caption, optionally
 * on a transparent background. onCreate builds the view and starts the rotation during the first
 * show(). show() then sizes the window from the host activity's frameLayout, but only for
 * MainActivity or PageActivity; any other host keeps the theme's size. The caller closes it with
 * dismiss().
 */
package com.mobile.rlcf.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;

public class SettableLoadingDialog extends Dialog {
    Activity activity;
    String text;
    boolean transparency;
    Animation operatingAnim;

    /**
     * transparency stays false with this constructor, so the content keeps its layout background.
     */
    public SettableLoadingDialog(Activity activity, String words) {
        super(activity, R.style.CustomLoadingDialog);
        this.activity = activity;
        this.text = words;
    }

    public SettableLoadingDialog(Activity activity, String words, boolean transparency) {
        super(activity, R.style.CustomLoadingDialog);
        this.activity = activity;
        this.text = words;
        this.transparency = transparency;

    }

    private SettableLoadingDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    public void show() {
        super.show();
        //设置屏幕尺寸
        if (activity instanceof MainActivity) {
            FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.frameLayout);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // This reads the declared layout-params height, not the measured one, so a
            // match_parent or wrap_content setting is copied as its constant and the window treats
            // it the same way.
            int h = layoutParams.height;

            Window window = this.getWindow();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            WindowManager.LayoutParams params = window.getAttributes();
            // Full display width, for example 1080 px, with no side margin.
            params.width = display.getWidth();
            params.height = h;

            this.getWindow().setAttributes(params);

        } else if (activity instanceof PageActivity) {
            // Same sizing as MainActivity; this host also hides the bottom spacer.
            FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.frameLayout);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            int h = layoutParams.height;

            Window window = this.getWindow();
            WindowManager windowManager = activity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = display.getWidth();
            params.height = h;

            this.getWindow().setAttributes(params);

            //没有底部bar,那就不加底部边距
            TextView bottom_balance = (TextView) findViewById(R.id.bottom_balance);
            // This looks in the dialog's own content, which onCreate set during super.show(); the
            // null check allows a layout without that view.
            if (bottom_balance != null) {
                bottom_balance.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);

        setContentView(R.layout.layout_loading_dialog);
        //设置透明度
        if (transparency) {
            LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
            // Only the ll_content background changes; the spinner and caption stay visible.
            ll_content.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }


        operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed instead of easing at each
        // repeat.
        operatingAnim.setInterpolator(lin);

        ImageView imageViewLoading = (ImageView) findViewById(R.id.imageViewLoading);
        // The rotation starts once, when the content is created on the first show().
        imageViewLoading.startAnimation(operatingAnim);

        TextView textView17 = (TextView) findViewById(R.id.textView17);
        textView17.setText(text);
    }

}
