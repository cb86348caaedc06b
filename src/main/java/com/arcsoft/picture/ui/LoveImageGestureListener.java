/*
 * Turns touch gestures into scroll and selection changes on a LoveImageListView, reaching into its
 * layout and fields and invalidating the view after each change so it redraws. Drags move by the
 * rounded distance, flings start from the negated vertical velocity, and a tap either halts a
 * running fling or toggles the hit item.
 */
package com.arcsoft.picture.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Scrolls the favourites grid and toggles the tapped image in the selection.
 */
final class LoveImageGestureListener
  implements GestureDetector.OnGestureListener
{
  final LoveImageListView view;

  LoveImageGestureListener(LoveImageListView view)
  {
    this.view = view;
  }

  @Override
  public final boolean onDown(MotionEvent event)
  {
    return true;
  }

  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
  {
    int i = this.view.layout.getMaxScroll();
    // With a maximum scroll of 0 there is nothing to fling, so the gesture is reported unhandled.
    if (i == 0) {
      return false;
    }
    // The velocity is negated before use, e.g. 1200 becomes -1200; the maximum scroll bounds the
    // fling.
    this.view.layout.fling((int)-velocityY, i);
    this.view.invalidate();
    return true;
  }

  @Override
  public final void onLongPress(MotionEvent event) {}

  @Override
  public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
  {
    // Rounding the distance, e.g. 2.6 becomes 3.
    this.view.layout.scrollBy(Math.round(distanceY), this.view.layout.getMaxScroll());
    this.view.invalidate();
    return true;
  }

  @Override
  public final void onShowPress(MotionEvent event) {}

  @Override
  public final boolean onSingleTapUp(MotionEvent event)
  {
    // As in the file list, a tap while a fling runs only stops it.
    this.view.wasScrolling = (!this.view.layout.isDragging());
    // The scroll is stopped on every tap, so any fling halts before the hit test.
    this.view.layout.stopScroll();
    if (this.view.wasScrolling)
    {
      this.view.wasScrolling = false;
      return false;
    }
    int index = this.view.layout.indexAt((int)event.getX(), (int)event.getY());
    // A tap on no item, e.g. index -1, changes nothing.
    if ((index < 0) || (index >= this.view.items.size())) {
      return false;
    }
    // An index already selected is removed by its position in the list; any other index is
    // appended.
    int pos = LoveImageListView.selectionIndexOf(this.view, index);
    if (pos >= 0) {
      this.view.selectedIndices.remove(pos);
    } else {
      this.view.selectedIndices.add(index);
    }
    // The tapped path is recorded even when the tap just deselected it.
    this.view.selectedName = this.view.items.get(index).path;
    this.view.setSelection(this.view.selectedIndices, this.view.selectionTotal);
    this.view.invalidate();
    return true;
  }
}
