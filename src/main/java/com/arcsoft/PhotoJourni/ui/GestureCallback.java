/*
 * Receives gestures as plain coordinates and values instead of MotionEvents; GestureEventAdapter,
 * ScaleEventAdapter and TouchDragHandler call it for TouchGestureDispatcher. Boolean results go
 * back to Android's detectors as whether the event was handled.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface GestureCallback
{
  public abstract boolean onSingleTapConfirmed(float x, float y);

  public abstract boolean onScroll(float distanceX, float distanceY, float totalY);

  public abstract void onTouchCancel();

  public abstract boolean onDoubleTap(float x, float y);

  public abstract boolean onScale(float focusX, float focusY, float scale);

  public abstract void onGestureEnd();

  public abstract boolean onFling(float velocityX, float velocityY);

  public abstract boolean onScaleBegin(float focusX, float focusY);

  public abstract void onLongPress(float x, float y);
}
