/*
 * Postview picture callback that stamps captureDelay. Because captureDelay is then non-zero,
 * CloudCall measures its split from this stamp and not from the raw-callback one.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

final class CloudAccountInfo
  implements Camera.PictureCallback
{
  final CameraActivity activity;

  private CloudAccountInfo(CameraActivity activity)
  {
    this.activity = activity;
  }

  CloudAccountInfo(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera)
  {
    this.activity.captureDelay = System.currentTimeMillis();
    new StringBuilder().append("mShutterToPostViewCallbackTime = ").append(this.activity.captureDelay - this.activity.captureEndTime).append("ms");
  }
}
