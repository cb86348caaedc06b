/*
 * Forwards ScaleGestureDetector events to the dispatcher's GestureCallback as a focus point and
 * scale factor, and reports the end of a scale as onGestureEnd.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.ScaleGestureDetector;

final class ScaleEventAdapter extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final TouchGestureDispatcher dispatcher;

  private ScaleEventAdapter(TouchGestureDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  ScaleEventAdapter(TouchGestureDispatcher dispatcher, byte unused)
  {
    this(dispatcher);
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector)
  {
    // getScaleFactor is the ratio since the last reset; returning true resets that baseline, while
    // false lets the detector keep accumulating.
    return dispatcher.listener.onScale(detector.getFocusX(), detector.getFocusY(), detector.getScaleFactor());
  }

  @Override
  public final boolean onScaleBegin(ScaleGestureDetector detector)
  {
    return dispatcher.listener.onScaleBegin(detector.getFocusX(), detector.getFocusY());
  }

  @Override
  public final void onScaleEnd(ScaleGestureDetector detector)
  {
    dispatcher.listener.onGestureEnd();
  }
}
