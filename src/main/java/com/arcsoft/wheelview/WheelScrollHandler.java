/*
 * Drives the scroller animation by reposting the same message until the scroller finishes. It then
 * either justifies the wheel (message 0) or ends scrolling.
 */
package com.arcsoft.wheelview;

import android.os.Handler;
import android.os.Message;

final class WheelScrollHandler extends Handler {
    final WheelView wheel;

    /**
     * @param wheel wheel view.
     */
    WheelScrollHandler(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public void handleMessage(Message msg) {
        this.wheel.scroller.computeScrollOffset();
        int currY = this.wheel.scroller.getCurrY();
        // Moves the wheel by the change since the last tick: a last position of 130 and a current
        // one of 100 give a delta of 30.
        int delta = this.wheel.lastScrollY - currY;
        this.wheel.lastScrollY = currY;
        if (delta != 0) {
            this.wheel.doScroll(delta);
        }
        if (Math.abs(currY - this.wheel.scroller.getFinalY()) <= 0) {
            this.wheel.scroller.getFinalY();
            this.wheel.scroller.forceFinished(true);
        }
        // Reposting with msg.what carries the justify-or-finish choice through to the final tick.
        if (!this.wheel.scroller.isFinished()) {
            this.wheel.animationHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            this.wheel.justify();
        } else {
            this.wheel.finishScrolling();
        }
    }
}
