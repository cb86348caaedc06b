/*
 * Puts a view in a window of its own at the bottom centre of the screen, above the preview. The
 * window is translucent and takes neither focus nor touches. Callers set view and then call show,
 * and the hint stays up until cancel removes that window.
 */
package com.arcsoft.mirror;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A hint that stays on screen, over the preview, until it is cancelled.
 */
final class OnScreenHint
{
  View view;
  private View shownView;
  private final WindowManager windowManager;
  private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

  OnScreenHint(Context context)
  {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                   | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    params.format = PixelFormat.TRANSLUCENT;
    params.setTitle("OnScreenHint");
  }

  final void show()
  {
    // A second show with the same view does nothing. A new view first takes the old window down,
    // so one hint is up at a time.
    if (shownView != view)
    {
      cancel();
      windowManager.addView(view, params);
      shownView = view;
    }
  }

  final void cancel()
  {
    if (shownView != null)
    {
      windowManager.removeView(shownView);
      shownView = null;
    }
  }
}
