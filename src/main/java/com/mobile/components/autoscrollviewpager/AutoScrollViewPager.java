/*
 * A main-looper Handler drives the auto scroll. startAutoScroll queues one delayed SCROLL_WHAT
 * message, and each time it fires the pager moves on a page and queues the next, so at most one
 * tick is pending. stopAutoScroll and detaching both remove the pending tick. isAutoScroll records
 * whether scrolling should run, so attaching again resumes it. dispatchTouchEvent runs before the
 * ViewPager sees each event: it pauses scrolling on a touch down and restarts it on up or cancel,
 * and in cycle border mode it turns a drag past either end into a jump to the opposite end.
 */
package com.mobile.components.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on. With cycle on, the
 * last page is followed by the first. Optionally pauses while touched, and in slide border mode
 * CYCLE a swipe past the first or last page jumps to the other end.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    /**
     * Message code of the scroll tick; removeMessages uses it to cancel only these ticks.
     */
    private static final int SCROLL_WHAT = 0;

    /**
     * Delay between pages in milliseconds; a new value applies from the next queued tick on, not
     * to one already pending.
     */
    private long interval = 1500;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

    /**
     * Whether scrolling is meant to run; it is kept across a detach so onAttachedToWindow can
     * restart it.
     */
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch down paused running scrolling, so up or cancel restarts scrolling only
     * in that case and not after a touch on a stopped pager.
     */
    private boolean isStopByTouch = false;
    /**
     * X of the last down event, compared with later move events to tell the drag direction.
     */
    private float downX;

    /**
     * Bound to the main looper, so ticks run on the UI thread, where setCurrentItem is called.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SCROLL_WHAT) {
                // Scrolls first, then queues the next tick, so ticks keep coming at the interval
                // until a stop removes the message.
                scrollOnce();
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    /**
     * Removing any pending tick before sending keeps a single tick in flight; calling
     * startAutoScroll twice does not double the speed.
     */
    private void sendScrollMessage(long delay) {
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int total = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nowhere to move, but the tick chain still goes
        // on.
        if (total <= 1) {
            return;
        }
        // Example: with 4 pages on page 3, next is 4, so with cycle on the pager animates back to
        // 0, and with it off it stays on the last page.
        int next = getCurrentItem() + 1;
        if (next < total) {
            setCurrentItem(next, true);
        } else if (isCycle) {
            setCurrentItem(0, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (stopScrollWhenTouch) {
            // A down pauses only while scrolling runs; isStopByTouch marks that this touch did the
            // pausing.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE && getAdapter() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int total = getAdapter().getCount();
                int current = getCurrentItem();
                float x = ev.getX();
                // Dragging right on the first page or left on the last one: jump to the other end.
                if (total > 1 && ((current == 0 && x > downX) || (current == total - 1 && x < downX))) {
                    // Example: with 5 pages, dragging right on page 0 jumps without animation to
                    // 4, and dragging left on page 4 jumps to 0.
                    setCurrentItem(total - current - 1, false);
                    // Stops the parent from intercepting the rest of this gesture, so the pager
                    // keeps the drag after the jump.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // The event is always passed on, so the ViewPager still handles the swipe itself.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the ticks that onDetachedFromWindow cancelled, if scrolling was on.
        if (isAutoScroll) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keep isAutoScroll, so scrolling resumes when the pager is attached again.
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }
}
