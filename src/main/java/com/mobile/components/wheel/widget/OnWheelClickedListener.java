package com.mobile.components.wheel.widget;

/**
 * Wheel item click listener interface
 * 当Item点击的监听器接口，常用于实现Item的多视图切换。
 */
public interface OnWheelClickedListener {
    
    /**
     * Callback method to be invoked when current item clicked
     * @param wheel WheelView 当前滚轮
     * @param itemIndex int Item的对应的滚轮索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
