package com.mobile.components.wheel.widget;

/**
 * Scrolling listener interface
 * 滚轮滚动的监听器接口
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.调用滚轮已开始滚动
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended. 调用滚轮已结束滚动
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
