package com.arcsoft.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.arcsoft.perfect365.MakeupApp;

/**
 * Turns gestures into scrolling of a GirdTouchView. The scroller is static, so all instances share
 * it.
 */
final class GestureHandler 
extends GestureDetector.SimpleOnGestureListener 
{
	final GirdTouchView owner;

	GestureHandler(GirdTouchView paramGridLayer)
	{
		owner = paramGridLayer;
	}

	public final boolean onDoubleTap(MotionEvent paramMotionEvent)
	{
		if (owner.itemTouchListener != null)
		{
			DoubleTapListener listener = owner.itemTouchListener;
		}
		return super.onDoubleTap(paramMotionEvent);
	}

	public final boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		MakeupApp.checkFlagN();
		// X is held at 0. Velocity is negated to match scrollContent's sign, and the Y limits span
		// the whole int range, so the fling is never clamped here.
		GirdTouchView.scroller.fling(0, GirdTouchView.scroller.getCurrY(), 0, (int)-paramFloat2, 0, 0, -2147483648, Integer.MAX_VALUE);
		owner.postInvalidate();
		return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
	}

	public final void onLongPress(MotionEvent paramMotionEvent)
	{
		MakeupApp.checkFlagN();
		if (owner.swipeListener != null)
		{
			GirdTouchView localGirdTouchView = owner;
			localGirdTouchView.swipeListener.onLongPress(paramMotionEvent);
		}
		super.onLongPress(paramMotionEvent);
	}

	public final boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		// Stops a running fling so the drag takes over. Returning true consumes the scroll.
		if (!GirdTouchView.scroller.isFinished())
			GirdTouchView.scroller.forceFinished(true);
		owner.scrollBy(-paramFloat2);
		return true;
	}

	public final void onShowPress(MotionEvent paramMotionEvent)
	{
		MakeupApp.checkFlagN();
		// A new touch halts any fling in progress.
		if (!GirdTouchView.scroller.isFinished())
			GirdTouchView.scroller.forceFinished(true);
		super.onShowPress(paramMotionEvent);
	}

	public final boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
	{
		if (owner.scrollListener != null)
			owner.scrollListener.onSingleTap(paramMotionEvent);
		return super.onSingleTapConfirmed(paramMotionEvent);
	}

	public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
	{
		return super.onSingleTapUp(paramMotionEvent);
	}
}
