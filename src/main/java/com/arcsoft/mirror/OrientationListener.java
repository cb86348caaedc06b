/*
 * Orientation sensor listener that snaps the device angle to a multiple of 90 in captureRotation
 * and adds the display rotation. It calls setOrientationIndicator only when that sum, kept in
 * zoomLevel, changes.
 */
package com.arcsoft.mirror;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener
{
  final CameraActivity activity;

  public OrientationListener(CameraActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void onOrientationChanged(int orientation)
  {
    // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported for example when the device
    // lies flat.
    if (orientation == -1)
      return;
    boolean changed = true;
    int current = this.activity.captureRotation;
    if (current != -1)
    {
      int diff = Math.abs(orientation - current);
      // Ignore small changes so the rotation does not jitter.
      if (Math.min(diff, 360 - diff) < 50)
        changed = false;
    }
    // Angle 60 rounds to (105/90)*90 = 90, and 350 rounds to 360 % 360 = 0. With current at 0, an
    // angle of 320 is 40 away and keeps 0, while 310 is 50 away and becomes 270.
    this.activity.captureRotation = changed ? (orientation + 45) / 90 * 90 % 360 : current;
    int compensation = this.activity.captureRotation + DisplayUtil.getDisplayRotation(this.activity);
    if (this.activity.zoomLevel != compensation)
    {
      this.activity.zoomLevel = compensation;
      CameraActivity.setOrientationIndicator(this.activity, this.activity.zoomLevel);
    }
  }
}
