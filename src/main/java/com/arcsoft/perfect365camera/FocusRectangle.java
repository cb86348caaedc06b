package com.arcsoft.perfect365camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus frame in the middle of the preview: white while focusing, green when focus succeeded,
 * red when it failed, hidden when cleared.
 */
public class FocusRectangle extends View
{
  private final Paint paint = new Paint();
  private int color;

  public FocusRectangle(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(4);
  }

  private void setFrameColor(int color)
  {
    this.color = color;
    invalidate();
  }

  public final void showFocusing()
  {
    setFrameColor(Color.WHITE);
  }

  public final void showFocusSuccess()
  {
    setFrameColor(Color.GREEN);
  }

  public final void showFocusFailed()
  {
    setFrameColor(Color.RED);
  }

  public final void clearFocus()
  {
    setFrameColor(0);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (color != 0)
    {
      paint.setColor(color);
      canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
  }
}
