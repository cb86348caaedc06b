/*
 * Raw-stage picture callback that stamps previewStartTime. CloudCall uses that stamp as its split
 * point when no postview callback has set captureDelay.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

final class BarListener
  implements Camera.PictureCallback
{
  final CameraActivity activity;

  private BarListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  BarListener(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera)
  {
    this.activity.previewStartTime = System.currentTimeMillis();
    new StringBuilder().append("mShutterToRawCallbackTime = ").append(this.activity.previewStartTime - this.activity.captureEndTime).append("ms");
  }
}
