/*
 * Feeds each touch event to a GestureDetector, a ScaleGestureDetector and a PressTracker, whose
 * adapters all report to the single GestureCallback given at construction. The owner creates it,
 * passes the view's motion events to onTouchEvent, and may call cancel to stop a scale in
 * progress.
 */
package com.arcsoft.PhotoJourni.ui;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class TouchGestureDispatcher
{
  final GestureCallback listener;
  private final GestureDetector gestureDetector;
  private final ScaleGestureDetector scaleDetector;
  private final PressTracker dragDetector;

  public TouchGestureDispatcher(Context context, GestureCallback listener)
  {
    this.listener = listener;
    // With a null Handler, GestureDetector posts its timed callbacks on the current thread's
    // looper, so it must be built on a thread that has one.
    gestureDetector = new GestureDetector(context, new GestureEventAdapter(this, (byte)0), null, true);
    scaleDetector = new ScaleGestureDetector(context, new ScaleEventAdapter(this, (byte)0));
    dragDetector = new PressTracker(new TouchDragHandler(this, (byte)0));
  }

  public final void cancel()
  {
    long now = SystemClock.uptimeMillis();
    // Action 3 is ACTION_CANCEL at (0, 0); only the scale detector receives it, and the synthetic
    // event is recycled afterwards.
    MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0F, 0.0F, 0);
    scaleDetector.onTouchEvent(cancelEvent);
    cancelEvent.recycle();
  }

  public final void onTouchEvent(MotionEvent event)
  {
    // All three detectors see the same event in this order, so one event can trigger callbacks
    // from more than one of them.
    gestureDetector.onTouchEvent(event);
    scaleDetector.onTouchEvent(event);
    dragDetector.handleTouch(event);
  }
}
