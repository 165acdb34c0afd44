package com.mobile.components.wheel.widget;

/**
 * Interface for wheel changes notifying
 * 当滚轮Item发生变化的监听器接口。
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel  WheelView 当前进入变化的滚轮
	 * @param oldValue int The old value of current item 就滚轮的就Item值
	 * @param newValue int The new value of current item 当前变换的滚轮新Item值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
