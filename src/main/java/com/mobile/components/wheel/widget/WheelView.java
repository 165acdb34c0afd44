package com.mobile.components.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Wheel view type named by the wheel listeners. No wheel is built anywhere, so it holds no logic.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
