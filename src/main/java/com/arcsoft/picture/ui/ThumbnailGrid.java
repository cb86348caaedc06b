/*
 * Holds the geometry and scroll state of a grid of equal cells in a fixed number of columns. It
 * maps item indices to on-screen rectangles and screen points back to indices, and it tracks the
 * half-open range [firstVisible, lastVisible) of items in view. The scroll offset lives in a
 * FlingScroller; views read it with getScrollOffset and push it back through setScrollOffset,
 * which recomputes the visible range. setPadding must run before setGeometry, because
 * contentHeight uses paddingTop and cellGapY.
 */
package com.arcsoft.picture.ui;

import android.content.Context;
import android.graphics.Rect;

import com.arcsoft.picture.util.PictureUtils;

public final class ThumbnailGrid
{
	  protected int contentHeight = 0;
	  protected int cellHeight;
	  protected int viewWidth;
	  protected int viewHeight;
	  protected int cellWidth;
	  protected int overScroll = 0;
	  protected int paddingLeft = 0;
	  protected int paddingTop = 0;
	  protected int cellGapX = 0;
	  protected int cellGapY = 0;
	  protected int firstVisible;
	  protected int lastVisible;
	  protected int itemCount;
	  protected int columnCount;
	  protected int scrollOffset;
	  /**
	   * Set to true when the view is taller than the content; nothing here sets it back to false.
	   */
	  boolean contentOverflows = false;
	  protected FlingScroller scroller;
  
  public ThumbnailGrid(Context context)
  {
    this.scroller = new FlingScroller(context);
    
    this.overScroll = 0;
  }
  
  /**
   * Converts the offset into whole rows times the column count. For example, offset 700,
   * paddingTop 45, row pitch 337, height 1200 and 2 columns give a start of 655 / 337 * 2 = 2 and
   * an end row of 2236 / 337 = 6, so end is min(itemCount, 12).
   */
  private void updateVisibleRange()
  {
    int i = this.scrollOffset;
    int yThreshold = this.cellHeight + this.cellGapY;
    
    // The row pitch is 0 until setGeometry sets the cell size, so the range is left unchanged
    // rather than dividing by zero.
    if (yThreshold == 0) {
      return;
    }
    int start = Math.max(0, (i - this.paddingTop) / yThreshold * this.columnCount);
    
    int rowEnd = (i + this.viewHeight + yThreshold - 1) / yThreshold;
    
    int end = Math.min(this.itemCount, rowEnd * this.columnCount);
    if ((start == this.firstVisible) && (end == this.lastVisible)) {
      return;
    }
    if (start < end)
    {
      this.firstVisible = start;
      this.lastVisible = end;
    }
    else
    {
      // An empty or inverted range, such as when there are no items, collapses to [0, 0) so draw
      // loops do nothing.
      this.firstVisible = (this.lastVisible = 0);
    }
  }
  
  /**
   * Returns 0 when the content fits inside the view.
   */
  public final int getMaxScroll()
  {
    int scrollRange = this.contentHeight - this.viewHeight;
    return scrollRange <= 0 ? 0 : scrollRange;
  }
  
  public final int getFirstVisible() {
    return this.firstVisible;
  }
  
  public final int getLastVisible() {
    return this.lastVisible;
  }
  
  public final boolean isAnimating() {
    return this.scroller.isAnimating();
  }
  
  public final int getScrollOffset() {
    return this.scroller.getY();
  }
  
  public final boolean isDragging() {
    return this.scroller.isDragging();
  }
  
  /**
   * For example, index 5 in 2 columns with cell 292 and gap 45 is at row 2, column 1, so left =
   * 337 + 45 = 382 and top = 2 * 337 + 45 - scrollOffset.
   */
  public final Rect getCellRect(int index) {
    int row = index / this.columnCount;
    int col = index - row * this.columnCount;
    int left = col * (this.cellWidth + this.cellGapX) + this.paddingLeft;
    int top = row * (this.cellHeight + this.cellGapY) + this.paddingTop - this.scrollOffset;
    
    return new Rect(left, top, left + this.cellWidth, top + this.cellHeight);
  }

  
  /**
   * The immediate flag forces a recompute even when the offset is unchanged, as after new geometry
   * or a restart.
   */
  public final void setScrollOffset(int scrollOffset, boolean immediate) {
    if ((immediate) || (this.scrollOffset != scrollOffset))
    {
      this.scrollOffset = scrollOffset;
      updateVisibleRange();
    }
  }
  
  public final void setGeometry(int viewWidth, int viewHeight, int cellWidth, int cellHeight, int itemCount, int columns) {
    this.viewWidth = viewWidth;
    this.viewHeight = viewHeight;
    this.itemCount = itemCount;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.columnCount = columns;
    // This is a ceiling division: 5 items in 2 columns give 3 rows. Content height then has
    // padding above but no trailing gap, so 45 + 3 * 337 - 45 = 1011.
    int rowCount = (itemCount + columnCount - 1) / columnCount;
    
    this.contentHeight = (this.paddingTop + rowCount * (this.cellHeight + this.cellGapY) - this.cellGapY);
    if (this.viewHeight > contentHeight)
    	contentOverflows = true;
    updateVisibleRange();
  }
  
  /**
   * x sets both the top and left padding, and y sets both the horizontal and vertical gaps between
   * cells.
   */
  public final void setPadding(int x, int y) {
    this.cellGapX = (this.cellGapY = y);
    int tempX = x;
    this.paddingTop = x;
    this.paddingLeft = tempX;
  }
  
  /**
   * The target is clamped to [0, maxScroll], and the leftover is returned. For example, start 100,
   * y 50 and max 120 move by 20 and return 30.
   */
  public final int scrollBy(int y, int maxScroll) {
    int startY = this.scroller.getY();
    int endY = PictureUtils.clamp(startY + y, maxScroll);
    if (endY != startY) {
      this.scroller.moveTo(0, startY, endY - startY);
    }
    return y - (endY - startY);
  }
  
  /**
   * Sets scrollOffset directly and places the scroller at y, but does not recompute the visible
   * range; a later setScrollOffset call does that.
   */
  public final void scrollTo(int y) {
    this.scrollOffset = y;
    this.scroller.moveTo(this.scroller.getX(), y, 0);
  }
  
  /**
   * After stopping, the scroller is pinned at its current position with no remaining movement.
   */
  public final void stopScroll() {
    this.scroller.stop();
    this.scroller.moveTo(this.scroller.getX(), this.scroller.getY(), 0);
  }
  
  public final void fling(int velocity, int maxScroll) {
    int scrollY = this.scroller.getY();
    this.scroller.fling(scrollY, 0, velocity, maxScroll, this.overScroll);
  }
  
  /**
   * Integer division with no bounds check; callers must validate the result. Points in the gap map
   * to the cell before it, and points below the last row give indices at or beyond itemCount.
   */
  public final int indexAt(int x, int y) {
    int yPos = y + this.scrollOffset - this.paddingTop;
    x -= this.paddingLeft;
    y = yPos / (this.cellHeight + this.cellGapY);
    x /= (this.cellWidth + this.cellGapX);
    return y * this.columnCount + x;
  }
  
  // True if the point lies in the top-right corner of its cell, within threshold pixels
  public final boolean isNearCell(int x, int y, int threshold)
  {
    int index = indexAt(x, y);
    int cellLeft = (x - this.paddingLeft) / (this.cellWidth + this.cellGapX);
    // This turns the column number into that column's right edge, x-coordinate paddingLeft +
    // cellWidth + col * pitch.
    cellLeft = this.paddingLeft + this.cellWidth + cellLeft * (this.cellWidth + this.cellGapX);

    int cellTop = index / this.columnCount * (this.cellHeight + this.cellGapY) + this.paddingTop - this.scrollOffset;
    
    // True when the point is within threshold pixels left of the cell's right edge and within
    // threshold pixels below its top. For example, with right edge 629 and threshold 40, x must be
    // in [589, 629).
    return ((x >= cellLeft - threshold) && (x < cellLeft) && (y >= cellTop) && (y <= cellTop + threshold));
  }
}
