package com.arcsoft.mirror;

import com.arcsoft.mirror.ui.Rotatable;

/**
 * Keeps the orientation of the screen's dialogs in step with the device.
 */
final class CloudSearchTask implements Rotatable
{
  final CameraActivity activity;
  int orientation;

  CloudSearchTask(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void setOrientation(int orientation)
  {
    this.orientation = orientation;
  }
}
