/*
 * A SlidingDrawer that measures to the size of its handle plus its content, reading orientation
 * and topOffset itself in order to do so.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrapSlidingDrawer extends SlidingDrawer
{
  private int topOffset;
  private boolean isVertical;

  public WrapSlidingDrawer(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Indices 0 and 1 below follow the order of this array; orientation defaults to 1, which
    // counts as vertical.
    TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.orientation, android.R.attr.topOffset });
    int orientation = a.getInt(0, 1);
    this.topOffset = a.getDimensionPixelSize(1, 0);
    a.recycle();
    this.isVertical = (orientation == 1);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
    View handle = getHandle();
    View content = getContent();
    measureChild(handle, widthMeasureSpec, heightMeasureSpec);
    int width;
    int height;
    if (this.isVertical)
    {
      // Vertical: the content gets the height left after the handle and topOffset, in the same
      // mode; 800 px with a 60 px handle and a 20 px offset leaves 720. The drawer then wraps
      // handle, offset and content, and is as wide as the wider of the two.
      content.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize - handle.getMeasuredHeight() - this.topOffset, heightMode));
      int handleHeight = handle.getMeasuredHeight() + this.topOffset;
      height = content.getMeasuredHeight() + handleHeight;
      int contentWidth = content.getMeasuredWidth();
      width = handle.getMeasuredWidth() > contentWidth ? handle.getMeasuredWidth() : contentWidth;
    }
    else
    {
      // Horizontal works the same way along the width, and the height is the taller of handle and
      // content.
      int contentWidth = widthSize - handle.getMeasuredWidth() - this.topOffset;
      getContent().measure(View.MeasureSpec.makeMeasureSpec(contentWidth, widthMode), heightMeasureSpec);
      int handleWidth = handle.getMeasuredWidth() + this.topOffset;
      width = content.getMeasuredWidth() + handleWidth;
      height = content.getMeasuredHeight();
      if (handle.getMeasuredHeight() > height)
        height = handle.getMeasuredHeight();
    }
    setMeasuredDimension(width, height);
  }
}
