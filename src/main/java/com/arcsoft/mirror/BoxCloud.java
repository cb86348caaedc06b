/*
 * Shutter callback that records captureEndTime and stores the shutter lag in timestampB, the
 * milliseconds since captureStartTime. The later picture callbacks all measure their times from
 * captureEndTime.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

final class BoxCloud
  implements Camera.ShutterCallback
{
  final CameraActivity activity;

  private BoxCloud(CameraActivity activity)
  {
    this.activity = activity;
  }

  BoxCloud(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onShutter()
  {
    this.activity.captureEndTime = System.currentTimeMillis();
    this.activity.timestampB = (this.activity.captureEndTime - this.activity.captureStartTime);
    new StringBuilder().append("mShutterLag = ").append(this.activity.timestampB).append("ms");
  }
}
