/*
 * Turns the platform SeekBar upright. It measures and sizes the base bar with width and height
 * swapped, rotates the canvas to draw it, and maps the touch y position to progress, with the top
 * at maximum. Each setProgress reports the new value to the SeekBarListener through
 * onValueChanged, and an up or cancel reports the bar through onSeekBarBound.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar
{
  private SeekBarListener mOnSeekBarChangeListener;
  private Marker mOnTrackUpCancelListener;

  public VerticalSeekBar(Context context)
  {
    super(context);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VerticalSeekBar(Context context, AttributeSet attrs,
                         int defStyle)
  {
    super(context, attrs, defStyle);
  }

  private void onProgressChange(MotionEvent event)
  {
    // y 0 gives max and y equal to the height gives 0; with max 100 and height 200, y 50 gives 75.
    // Touches outside the bar give values that the base setProgress clamps.
    setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Rotating -90 degrees and then shifting by the height maps the base bar's horizontal drawing
    // onto the upright view.
    canvas.rotate(-90.0F);
    canvas.translate(-getHeight(), 0.0F);
    super.onDraw(canvas);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The base measures with the specs swapped, and the result is swapped back.
    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
  }

  void onProgressChanged()
  {
    if (this.mOnSeekBarChangeListener != null)
      this.mOnSeekBarChangeListener.onValueChanged(getProgress());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw,
                               int oldh)
  {
    // The base lays out its track for the swapped size.
    super.onSizeChanged(h, w, oldh, oldw);
  }

  void onStartTrackingTouch()
  {
    if (this.mOnSeekBarChangeListener != null)
    {
      SeekBarListener listener = this.mOnSeekBarChangeListener;
    }
  }

  void onStopTrackingTouch()
  {
    if (this.mOnSeekBarChangeListener != null)
      this.mOnSeekBarChangeListener.onSeekBarBound(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean handled;
    // A disabled bar does not consume touches.
    if (!isEnabled())
    {
      handled = false;
    }
    else
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        onProgressChange(event);
        onStartTrackingTouch();
        break;
      case MotionEvent.ACTION_UP:
        onProgressChange(event);
        onStopTrackingTouch();
        if (this.mOnTrackUpCancelListener != null)
        {
          Marker marker = this.mOnTrackUpCancelListener;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        onProgressChange(event);
        break;
      case MotionEvent.ACTION_CANCEL:
        onStopTrackingTouch();
        if (this.mOnTrackUpCancelListener != null)
        {
          Marker marker = this.mOnTrackUpCancelListener;
        }
        break;
      default:
        break;
      }
      handled = true;
    }
    return handled;
  }

  public void setOnSeekBarChangeListener(SeekBarListener listener)
  {
    this.mOnSeekBarChangeListener = listener;
  }

  public void setOnTrackUpCancelListener(Marker marker)
  {
    this.mOnTrackUpCancelListener = marker;
  }

  @Override
  public synchronized void setProgress(int progress)
  {
    super.setProgress(progress);
    // Re-applies the swapped size after each change, before notifying the listener.
    onSizeChanged(getWidth(), getHeight(), 0, 0);
    onProgressChanged();
  }
}
