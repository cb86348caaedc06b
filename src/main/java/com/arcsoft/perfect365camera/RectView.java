/*
 * Keeps a copy of the face boxes it is given and draws them as yellow outlines while visible;
 * initialize sets the paint, and clearing or hiding redraws.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the boxes of the faces the face tracker found over the preview.
 */
public class RectView extends View
{
  private final Paint paint = new Paint();
  /**
   * Never null, so onDraw can loop without a check.
   */
  private Rect[] rects = new Rect[0];
  private boolean visible = true;

  public RectView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Until this runs the paint keeps its defaults, so boxes would be drawn filled and black.
   */
  public final void initialize()
  {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3);
    paint.setColor(Color.YELLOW);
    clearRects();
  }

  public final void setRects(int count, Rect[] faces)
  {
    // The count is capped by the array length, e.g. count 5 with three faces gives three boxes; a
    // null array gives none.
    rects = new Rect[faces == null ? 0 : Math.min(count, faces.length)];
    for (int i = 0; i < rects.length; i++)
    {
      // Each box is copied, so the caller may reuse its Rect objects for the next frame.
      rects[i] = new Rect(faces[i]);
    }
    invalidate();
  }

  public final void clearRects()
  {
    rects = new Rect[0];
    invalidate();
  }

  /**
   * Hides or shows the boxes without dropping them.
   */
  public final void setVisible(boolean visible)
  {
    this.visible = visible;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    if (visible)
    {
      for (Rect r : rects)
      {
        canvas.drawRect(r, paint);
      }
    }
  }
}
