/*
 * Shrinks whichever side is too long so the child area keeps aspectRatio at the largest size that
 * fits the given space.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the preview and keeps it at the picture's aspect ratio, as large as fits.
 */
public class PreviewFrameLayout extends FrameLayout
{
  /**
   * Width over height; 4:3 until setAspectRatio changes it.
   */
  private double aspectRatio = 4.0 / 3.0;

  public PreviewFrameLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public final void setAspectRatio(double ratio)
  {
    // Zero, negative or unchanged ratios are ignored, which avoids needless layout passes.
    if (ratio > 0 && ratio != aspectRatio)
    {
      aspectRatio = ratio;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec)
  {
    int width = MeasureSpec.getSize(widthSpec);
    int height = MeasureSpec.getSize(heightSpec);
    // A zero size, such as an unspecified spec, is passed on unchanged.
    if (width > 0 && height > 0)
    {
      // For 1920x1080 at 4/3, 1920 > 1440, so width becomes 1440; for 1080x1080, 1080 < 1440, so
      // height becomes 810.
      if (width > height * aspectRatio)
      {
        width = (int) (height * aspectRatio);
      }
      else
      {
        height = (int) (width / aspectRatio);
      }
      widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
      heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthSpec, heightSpec);
  }
}
