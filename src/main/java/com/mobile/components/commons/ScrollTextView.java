package com.mobile.components.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose (multi-line) text scrolls upwards without end, one pixel per frame step, starting
 * again from the top once the last line has passed.
 */
public class ScrollTextView extends TextView {

    private static final long STEP_DELAY = 50;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY() + 1;
            int visible = getHeight() - getTotalPaddingTop() - getTotalPaddingBottom();
            int range = getLayout() == null ? 0 : getLayout().getHeight() - visible;
            // Text that fits needs no scrolling; otherwise wrap to the top after the end.
            scrollTo(0, range > 0 && y <= range ? y : 0);
            postDelayed(this, STEP_DELAY);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text from the top and (re)starts the scrolling.
     */
    public void setScrollText(String text) {
        setText(text);
        removeCallbacks(mScrollStep);
        scrollTo(0, 0);
        postDelayed(mScrollStep, STEP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollStep);
        super.onDetachedFromWindow();
    }
}
