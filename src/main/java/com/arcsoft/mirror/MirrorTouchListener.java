/*
 * Touch listener that asks the activity to close its open panels and returns that result as
 * whether the touch was consumed.
 */
package com.arcsoft.mirror;

import android.view.MotionEvent;
import android.view.View;

final class MirrorTouchListener
  implements View.OnTouchListener
{
  final CameraActivity activity;

  MirrorTouchListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    return this.activity.closeOpenPanels();
  }
}
