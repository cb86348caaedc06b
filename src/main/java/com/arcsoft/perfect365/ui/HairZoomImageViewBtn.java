package com.arcsoft.perfect365.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The move button in the middle of the hair or glasses frame. It follows the finger, at most its
 * range away from where the drag began.
 */
public class HairZoomImageViewBtn extends ImageView
{
  private int rangeWidth = Integer.MAX_VALUE;
  private int rangeHeight = Integer.MAX_VALUE;
  private float downX;
  private float downY;
  private int startLeft;
  private int startTop;

  public HairZoomImageViewBtn(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final void setRangeWidth(int width)
  {
    rangeWidth = width;
  }

  public final void setRangeHeight(int height)
  {
    rangeHeight = height;
  }

  public final void setOffsetX(int width)
  {
    rangeWidth = width;
  }

  public final void setOffsetY(int height)
  {
    rangeHeight = height;
  }

  public final void setButtonRect(int left, int top, int right, int bottom)
  {
    setBounds(left, top, right, bottom);
  }

  /** Lays the view out there; its layout params keep it there through the parent's next layouts. */
  public final void setBounds(int left, int top, int right, int bottom)
  {
    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
    params.leftMargin = left;
    params.topMargin = top;
    params.width = right - left;
    params.height = bottom - top;
    layout(left, top, right, bottom);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction() & MotionEvent.ACTION_MASK)
    {
    case MotionEvent.ACTION_DOWN:
      downX = event.getRawX();
      downY = event.getRawY();
      startLeft = getLeft();
      startTop = getTop();
      return true;
    case MotionEvent.ACTION_MOVE:
      int dx = (int) Math.max(-rangeWidth, Math.min(rangeWidth, event.getRawX() - downX));
      int dy = (int) Math.max(-rangeHeight, Math.min(rangeHeight, event.getRawY() - downY));
      layout(startLeft + dx, startTop + dy, startLeft + dx + getWidth(), startTop + dy + getHeight());
      return true;
    }
    return true;
  }
}
