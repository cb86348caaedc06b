/*
 * Shows one view as a non-focusable, non-touchable panel centered on the window and removes it on
 * request. show and cancel only post runnables built around this hint to a Handler, so the window
 * work runs on the thread that built the hint. start and stop share shownView: start first removes
 * any earlier view, so at most one hint is attached at a time.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A hint that stays on screen, above the preview, until it is cancelled. The caller sets view
 * before show().
 */
public class OnScreenHint
{
  /**
   * Set by the caller before show; a null view makes start do nothing.
   */
  View view;
  private View shownView;
  private final WindowManager windowManager;
  /**
   * Handler() binds to the looper of the constructing thread, so the hint has to be built on a
   * thread that has one, normally the UI thread.
   */
  private final Handler handler = new Handler();

  public OnScreenHint(Context context)
  {
    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
  }

  public final void show()
  {
    handler.post(new FocusStartRunnable(this));
  }

  public final void cancel()
  {
    handler.post(new FocusStopRunnable(this));
  }

  final void start()
  {
    // Showing the same view twice, or showing with no view set, changes nothing.
    if (shownView == view || view == null)
    {
      return;
    }
    // Removes the earlier hint first, so a new view never stacks on top of an old one.
    stop();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.CENTER;
    params.format = PixelFormat.TRANSLUCENT;
    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
    // Not focusable and not touchable, so key and touch input keep going to the screen underneath.
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    windowManager.addView(view, params);
    shownView = view;
  }

  final void stop()
  {
    if (shownView != null)
    {
      // WindowManager.removeView throws on a view that isn't attached, so a detached view is only
      // forgotten.
      if (shownView.getParent() != null)
      {
        windowManager.removeView(shownView);
      }
      // Cleared so the next start adds its view again.
      shownView = null;
    }
  }
}
