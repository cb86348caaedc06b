package com.arcsoft.mirror;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds the preview at the picture's aspect ratio, as large as it fits.
 */
public class PreviewFrameLayout extends RelativeLayout
{
  private double aspectRatio = 4.0 / 3.0;

  public PreviewFrameLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * The ratio of the picture's long side to its short side; in portrait the frame is taller
   * than wide.
   */
  public final void setAspectRatio(double ratio)
  {
    if (ratio <= 0.0)
    {
      throw new IllegalArgumentException();
    }
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      ratio = 1 / ratio;
    }
    if (aspectRatio != ratio)
    {
      aspectRatio = ratio;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec)
  {
    int hPadding = getPaddingLeft() + getPaddingRight();
    int vPadding = getPaddingTop() + getPaddingBottom();
    int width = MeasureSpec.getSize(widthSpec) - hPadding;
    int height = MeasureSpec.getSize(heightSpec) - vPadding;
    if (width > height * aspectRatio)
    {
      width = (int) (height * aspectRatio + .5);
    }
    else
    {
      height = (int) (width / aspectRatio + .5);
    }
    super.onMeasure(MeasureSpec.makeMeasureSpec(width + hPadding, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height + vPadding, MeasureSpec.EXACTLY));
  }
}
