package com.arcsoft.perfect365.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The frame around the hair or glasses being edited. Dragging a corner resizes it about the
 * opposite corner, each side kept between its minimum and its limit; dragging inside moves it.
 * A corner held reads as the corner that stays, about which the hair scales (HairController):
 * 5 bottom-right for the top-left held, 7 bottom-left for the top-right, 6 top-right for the
 * bottom-left, 8 top-left for the bottom-right; 2 inside and 0 none. Mode 1 edits hair, mode 2
 * glasses.
 */
public class HairZoomImageView extends ImageView
{
  private int mode = 1;
  private int activeHandle = 0;
  private int minWidth = 0;
  private int minHeight = 0;
  private int maxWidth = Integer.MAX_VALUE;
  private int maxHeight = Integer.MAX_VALUE;
  private float downX;
  private float downY;
  private int startLeft;
  private int startTop;
  private int startRight;
  private int startBottom;

  public HairZoomImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final void setMode(int value)
  {
    mode = value;
  }

  public final int getActiveHandle()
  {
    return activeHandle;
  }

  public final int getCurrentIndex()
  {
    return activeHandle;
  }

  public final void setMinFrameWidth(int width)
  {
    minWidth = width;
  }

  public final void setMinFrameHeight(int height)
  {
    minHeight = height;
  }

  public final void setFrameWidthLimit(int width)
  {
    maxWidth = width;
  }

  public final void setFrameHeightLimit(int height)
  {
    maxHeight = height;
  }

  public final void setZoomMinX(int width)
  {
    minWidth = width;
  }

  public final void setZoomMinY(int height)
  {
    minHeight = height;
  }

  public final void setZoomMaxX(int width)
  {
    maxWidth = width;
  }

  public final void setZoomMaxY(int height)
  {
    maxHeight = height;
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

  public final void setFrameRect(int left, int top, int right, int bottom)
  {
    setBounds(left, top, right, bottom);
  }

  private static int clamp(int value, int min, int max)
  {
    return Math.max(min, Math.min(max, value));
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
      startRight = getRight();
      startBottom = getBottom();
      // A corner is grabbed within a third of the frame from it.
      boolean left = event.getX() < getWidth() / 3f;
      boolean right = event.getX() > getWidth() * 2 / 3f;
      boolean top = event.getY() < getHeight() / 3f;
      boolean bottom = event.getY() > getHeight() * 2 / 3f;
      if (top && left)
      {
        activeHandle = 5;
      }
      else if (top && right)
      {
        activeHandle = 7;
      }
      else if (bottom && left)
      {
        activeHandle = 6;
      }
      else if (bottom && right)
      {
        activeHandle = 8;
      }
      else
      {
        activeHandle = 2;
      }
      return true;
    case MotionEvent.ACTION_MOVE:
      int dx = (int) (event.getRawX() - downX);
      int dy = (int) (event.getRawY() - downY);
      int l = startLeft;
      int t = startTop;
      int r = startRight;
      int b = startBottom;
      switch (activeHandle)
      {
      case 2:
        l += dx;
        r += dx;
        t += dy;
        b += dy;
        break;
      case 8:
        r = l + clamp(r - l + dx, minWidth, maxWidth);
        b = t + clamp(b - t + dy, minHeight, maxHeight);
        break;
      case 7:
        r = l + clamp(r - l + dx, minWidth, maxWidth);
        t = b - clamp(b - t - dy, minHeight, maxHeight);
        break;
      case 6:
        l = r - clamp(r - l - dx, minWidth, maxWidth);
        b = t + clamp(b - t + dy, minHeight, maxHeight);
        break;
      case 5:
        l = r - clamp(r - l - dx, minWidth, maxWidth);
        t = b - clamp(b - t - dy, minHeight, maxHeight);
        break;
      default:
        return true;
      }
      setBounds(l, t, r, b);
      return true;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      activeHandle = 0;
      return true;
    }
    return true;
  }
}
