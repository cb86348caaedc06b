/*
 * Turns GestureDetector events into actions on a ScaleFlipperView by reading and writing its
 * fields directly. A horizontal fling animates the current page one page width and moves
 * currentIndex by one. A scroll converts pixel deltas into frame units and moves the current page.
 * A double tap ends the current gesture only when the page is zoomed. The flipper's showNeighbors
 * flag is set while a fling is being handled, which blocks a second fling from starting meanwhile.
 */
package com.arcsoft.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.perfect365.MakeupApp;

final class FlipGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ScaleFlipperView flipper;

	FlipGestureListener(ScaleFlipperView flipperView) {
		super();
		this.flipper = flipperView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		MakeupApp.checkFlagN();
		float[] aScreenOffset = new float[3];
		float[] touchPoint = new float[2];
		touchPoint[0] = event.getX();
		touchPoint[1] = event.getY();
		// unproject to plane
		flipper.unprojectToPlane(aScreenOffset, touchPoint);
		// The first entry of the model-view matrix is its x scale, so this acts only when the page
		// is zoomed past 1.06.
		if (flipper.modelViewMatrix[0] > 1.06f) {
			flipper.endCurrentGesture();
		}
		return super.onDoubleTap(event);
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float prevX, float prevY) {
		boolean result = true;
		// With no pages, or a pageCount of zero, the fling is consumed and nothing else happens.
		if (flipper.pages.size() <= 0 || flipper.pageCount == 0)
			return result;
		String log = "onFling mCurrentDisplayRectIndex = "
				+ flipper.currentIndex + ",totalNum = "
				+ flipper.pages.size() + ",velocityX = " + prevX;
		MakeupApp.checkFlagN();
		// prevX is the horizontal velocity in pixels per second, so flings slower than 1000 in
		// either direction are ignored.
		if (Math.abs(prevX) < 1000) {
			return true;
		}

		// A fling that arrives while another is still running, or while the page is zoomed past
		// 1.06, is consumed without any flip.
		if (flipper.showNeighbors == true || flipper.modelViewMatrix[0] > 1.06f)
			return true;

		// The flag is set before the edge checks, so each early return below has to clear it
		// again.
		flipper.showNeighbors = true;

		int direction = 1;
		// A positive velocity goes back one page (direction 0) and is refused at index 0. A
		// negative velocity goes forward (direction 1) and is refused at the last index.
		if (prevX > 0) {
			if (flipper.currentIndex == 0) {
				result = true;
				flipper.showNeighbors = false;
				return result;
			}
			direction = 0;
		} else if (prevX < 0) {
			if (flipper.pages.size() - 1 == flipper.currentIndex) {
				result = true;
				flipper.showNeighbors = false;
				return result;
			}
		} else {
			direction = 0;
		}

		// animateFlip runs its whole loop on this thread, sleeping about 1 ms for each 0.01 step.
		// For a page width of 2.0 that is about 200 steps, so onFling returns only after the
		// animation ends.
		flipper.pages.get(flipper.currentIndex)
				.animateFlip(direction);

		// Clearing the flag and changing the index happen together while bitmapLock is held.
		synchronized (flipper.bitmapLock) {
			flipper.showNeighbors = false;
			if (prevX > 0)
				flipper.currentIndex--;
			if (prevX < 0)
				flipper.currentIndex++;
		}
		String log2 = "After onFling mCurrentDisplayRectIndex = "
				+ flipper.currentIndex + ",totalNum = "
				+ flipper.pages.size() + ",velocityX = " + prevX;
		MakeupApp.checkFlagN();
		// The listener receives 0 after a move back and 1 after a move forward.
		if (flipper.flipListener != null) {
			flipper.flipListener.onPageChanged(direction);
		} 
		result = super
				.onFling(event1, event2, prevX, prevY);
		return result;
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		boolean result = true;
		if (flipper.pages.size() <= 0 || flipper.pageCount == 0)
			return result;
		MakeupApp.checkFlagN();

		// The distances GestureDetector reports are the previous position minus the current one,
		// so they are negated. With frameWidth 1 and viewWidth 1080, a 540-pixel drag to the right
		// gives +1.0.
		float scrollX = ((-distanceX) * (2.0F * ScaleFlipperView.frameWidth / flipper.viewWidth));
		float scrollY = ((-distanceY) * (2.0F * ScaleFlipperView.frameHeight / flipper.viewHeight));

		flipper.moveCurrentPage(scrollX, scrollY);

		result = super.onScroll(event1, event2, distanceX, distanceY);
		return result;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		MakeupApp.checkFlagN();
		return super.onSingleTapConfirmed(event);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		MakeupApp.checkFlagN();
		return super.onSingleTapUp(event);
	}
}
