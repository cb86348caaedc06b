/*
 * Turns gestures on a GirdTouchView into scrolling and listener calls. Drags move the view
 * directly, flings start the static GirdTouchView.scroller that all instances share, and a
 * touch-down or a drag first stops a running fling. Confirmed single taps and long presses go to
 * the owner's listeners when they are set.
 */
package com.arcsoft.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.perfect365.MakeupApp;

final class GestureHandler 
extends GestureDetector.SimpleOnGestureListener 
{
	final GirdTouchView owner;

	GestureHandler(GirdTouchView view)
	{
		owner = view;
	}

	public final boolean onDoubleTap(MotionEvent e)
	{
		if (owner.itemTouchListener != null)
		{
			DoubleTapListener listener = owner.itemTouchListener;
		}
		return super.onDoubleTap(e);
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		MakeupApp.checkFlagN();
		// The fling is vertical only and starts from the scroller's current Y. Velocity is negated
		// to match scrollBy(-distanceY), and the Y bounds span the whole int range, so the fling
		// is not clamped here.
		GirdTouchView.scroller.fling(0, GirdTouchView.scroller.getCurrY(), 0, (int)-velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
		owner.postInvalidate();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	public final void onLongPress(MotionEvent e)
	{
		MakeupApp.checkFlagN();
		if (owner.swipeListener != null)
		{
			owner.swipeListener.onLongPress(e);
		}
		super.onLongPress(e);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// Stopping the fling first keeps it from moving the view while the drag does.
		if (!GirdTouchView.scroller.isFinished())
			GirdTouchView.scroller.forceFinished(true);
		owner.scrollBy(-distanceY);
		return true;
	}

	public final void onShowPress(MotionEvent e)
	{
		MakeupApp.checkFlagN();
		if (!GirdTouchView.scroller.isFinished())
			GirdTouchView.scroller.forceFinished(true);
		super.onShowPress(e);
	}

	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		if (owner.scrollListener != null)
			owner.scrollListener.onSingleTap(e);
		return super.onSingleTapConfirmed(e);
	}

	public final boolean onSingleTapUp(MotionEvent e)
	{
		return super.onSingleTapUp(e);
	}
}
