package com.arcsoft.picture.ui;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Scroll position of a ThumbnailGrid: moves at once on a drag and animates on a fling. It counts
 * as dragging whenever no fling is running.
 */
final class FlingScroller
{
  private final OverScroller scroller;
  private int x;
  private int y;

  FlingScroller(Context context)
  {
    this.scroller = new OverScroller(context);
  }

  private void update()
  {
    if (this.scroller.computeScrollOffset())
    {
      this.x = this.scroller.getCurrX();
      this.y = this.scroller.getCurrY();
    }
  }

  public final int getX()
  {
    update();
    return this.x;
  }

  public final int getY()
  {
    update();
    return this.y;
  }

  public final boolean isAnimating()
  {
    update();
    return !this.scroller.isFinished();
  }

  public final boolean isDragging()
  {
    return !isAnimating();
  }

  /**
   * Puts the position at (x, y + dy) at once.
   */
  public final void moveTo(int x, int y, int dy)
  {
    this.scroller.forceFinished(true);
    this.x = x;
    this.y = y + dy;
  }

  public final void stop()
  {
    update();
    this.scroller.forceFinished(true);
  }

  public final void fling(int startY, int velocityX, int velocityY, int maxY, int overY)
  {
    this.scroller.fling(this.x, startY, velocityX, velocityY, this.x, this.x, 0, maxY, 0, overY);
    this.y = startY;
  }
}
