/*
 * Press listener for the dispatcher's PressTracker that reports a press as a long press at the
 * event's coordinates and a release as a touch cancel on the GestureCallback.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.MotionEvent;

final class TouchDragHandler
  implements PressListener
{
  final TouchGestureDispatcher dispatcher;

  private TouchDragHandler(TouchGestureDispatcher dispatcher)
  {
    this.dispatcher = dispatcher;
  }

  TouchDragHandler(TouchGestureDispatcher dispatcher, byte unused)
  {
    this(dispatcher);
  }

  @Override
  public final void onRelease()
  {
    dispatcher.listener.onTouchCancel();
  }

  @Override
  public final void onPress(MotionEvent event)
  {
    dispatcher.listener.onLongPress(event.getX(), event.getY());
  }
}
