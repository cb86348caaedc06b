/*
 * Converts GestureDetector callbacks into GestureCallback calls on the dispatcher's listener,
 * passing coordinates and velocities instead of MotionEvents. Double tap, fling, scroll and
 * confirmed single tap are forwarded; every other detector callback keeps
 * SimpleOnGestureListener's default.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureEventAdapter extends GestureDetector.SimpleOnGestureListener
{
  final TouchGestureDispatcher dispatcher;

  private GestureEventAdapter(TouchGestureDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  GestureEventAdapter(TouchGestureDispatcher dispatcher, byte unused)
  {
    this(dispatcher);
  }

  @Override
  public final boolean onDoubleTap(MotionEvent event)
  {
    return dispatcher.listener.onDoubleTap(event.getX(), event.getY());
  }

  @Override
  public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
  {
    return dispatcher.listener.onFling(velocityX, velocityY);
  }

  @Override
  public final boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY)
  {
    GestureCallback callback = dispatcher.listener;
    moveEvent.getX();
    downEvent.getX();
    // The third argument is the vertical distance from the initial down event to the current move,
    // whereas distanceX and distanceY cover only the step since the previous scroll callback.
    return callback.onScroll(distanceX, distanceY, moveEvent.getY() - downEvent.getY());
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent event)
  {
    return dispatcher.listener.onSingleTapConfirmed(event.getX(), event.getY());
  }
}
