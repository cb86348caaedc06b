/*
 * Turns touch gestures into wheel motion. A drag scrolls the wheel directly, a fling starts the
 * wheel's scroller and its message loop, and a touch down during scrolling halts both.
 */
package com.arcsoft.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;

    /**
     * @param wheel wheel view.
     */
    WheelGestureListener(WheelView wheel) {
        this.wheel = wheel;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true consumes the down event only when it interrupts a running scroll.
        if (this.wheel.isScrollingPerformed) {
            this.wheel.scroller.forceFinished(true);
            this.wheel.clearMessages();
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // Absolute pixel position of the wheel: item 3 at 40 px per item with an offset of 10
        // gives 130.
        this.wheel.lastScrollY = this.wheel.currentItem * this.wheel.getItemHeight() + this.wheel.scrollingOffset;
        // A cyclic wheel may fling almost without bound in either direction; otherwise the range
        // runs from zero to the full list height.
        int maxY = (this.wheel.isCyclic ? 0x7FFFFFFF
                : this.wheel.adapter.getItemsCount() * this.wheel.getItemHeight());
        int minY = (this.wheel.isCyclic ? -maxY : 0);
        this.wheel.scroller.fling(0, this.wheel.lastScrollY, 0, (int) -velocityY / 2,
                0, 0, minY, maxY);
        this.wheel.sendScrollMessage();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        this.wheel.startScrolling();
        this.wheel.doScroll((int) -distanceY);
        return true;
    }
}
