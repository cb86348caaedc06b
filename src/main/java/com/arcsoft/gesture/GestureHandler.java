/*
 * Delivers the detector's delayed timer messages on the handler's thread, reading and changing the
 * detector's package-visible fields directly. A long-press message also forgets the saved up
 * event, so the next down cannot pair with it as a double tap.
 */
package com.arcsoft.gesture;

import android.os.Handler;
import android.os.Message;

// Messages: 1 show press, 2 long press, 3 single tap confirmed.
final class GestureHandler extends Handler {
	
	final TwoFingerGestureDetector detector;

	GestureHandler(TwoFingerGestureDetector detector) {
		super();
		this.detector = detector;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			detector.listener.onShowPress(detector.downEvent);
			break;
		case 2:
			// Drops the queued single-tap confirmation so this press is not also confirmed as a
			// single tap.
			detector.handler.removeMessages(3);
			if (detector.previousUpEvent != null) {
				detector.previousUpEvent.recycle();
				detector.previousUpEvent = null;
			}
			detector.isDoubleTapGesture = false;
			detector.isLongPressed = true;
			detector.isLongPressed = detector.listener.onLongPress(
					detector.downEvent);
			break;
			
		case 3:{
			if(detector.tapListener != null && !detector.isLongPressPending)
				detector.tapListener.onSingleTapConfirmed(detector.downEvent);
			break;
		}

		default:
			throw new RuntimeException("Unknown message " + message);
		}
	}
}
