/*
 * Touch listener for a SideSliding panel. While the panel is animating it consumes every event.
 * Otherwise it can bring the panel to the front on touch down, and it passes each event to the
 * panel's gesture detector. When that detector does not handle a touch up, the listener starts the
 * release animation by scheduling message 2000 five milliseconds later.
 */
package com.arcsoft.widget;

import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

final class SideSlidingTouchListener implements android.view.View.OnTouchListener {
	final SideSliding sliding;

	SideSlidingTouchListener(SideSliding sliding) {
		this.sliding = sliding;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// During an animation every event returns true, so touches cannot disturb it.
		if (!this.sliding.animating) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN && this.sliding.bringToFrontOnTouch) {
				this.sliding.bringToFront();
			}
			// The detector sees every event, but the snap animation starts only for an ACTION_UP
			// the detector leaves unhandled.
			if (!this.sliding.gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP) {
				long uptimeMillis = SystemClock.uptimeMillis();
				this.sliding.lastTouchUpTime = uptimeMillis;
				this.sliding.nextFrameTime = 5L + uptimeMillis;
				SideSliding.prepareAnimation(this.sliding);
				// Pending 1000 and 2000 messages are removed first, so only one chain of animation
				// messages runs.
				this.sliding.handler.removeMessages(1000);
				this.sliding.handler.removeMessages(2000);
				Message msg = this.sliding.handler.obtainMessage(2000);
				this.sliding.handler.sendMessageAtTime(msg, this.sliding.nextFrameTime);
			}
			// Returning false lets the view's own touch handling carry on.
			return false;
		} else
			return true;
	}
}
