/*
 * Preview-frame callback that forwards each frame's bytes to CameraActivity.processPreview, with
 * the activity's current preview width and height. Frames are dropped while either dimension is
 * zero or below.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

final class AnimationListener
  implements Camera.PreviewCallback
{
  final CameraActivity activity;

  private AnimationListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  AnimationListener(CameraActivity activity, byte unused)
  {
    this(activity);
  }

  @Override
  public final void onPreviewFrame(byte[] data, Camera camera)
  {
    if ((this.activity.previewWidth > 0) && (this.activity.previewHeight > 0))
    {
      CameraActivity.processPreview(this.activity, data, this.activity.previewWidth, this.activity.previewHeight);
    }
  }
}
