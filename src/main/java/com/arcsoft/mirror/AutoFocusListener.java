/*
 * Auto-focus callback that, unless the activity is finishing, tells it focus is done through
 * onAutoFocusDone. The success flag is never read, so a failed focus takes the same path as a
 * successful one.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

final class AutoFocusListener
  implements Camera.AutoFocusCallback
{
  final CameraActivity activity;

  private AutoFocusListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  AutoFocusListener(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onAutoFocus(boolean success, Camera camera)
  {
    if (!this.activity.finishing)
    {
      String s = "mAutoFocusTime = " + (System.currentTimeMillis() - this.activity.shutterStartTime) + "ms";
      this.activity.onAutoFocusDone();
    }
  }
}
