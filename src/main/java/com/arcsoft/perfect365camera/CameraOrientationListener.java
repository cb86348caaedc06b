package com.arcsoft.perfect365camera;

import android.content.Context;
import android.view.OrientationEventListener;

final class CameraOrientationListener extends OrientationEventListener
{
  final Camera camera;

  public CameraOrientationListener(Camera camera, Context context)
  {
    super(context);
    this.camera = camera;
  }

  public final void onOrientationChanged(int orientation)
  {
    // For an unknown orientation the last rounded orientation is kept.
    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
      return;
    this.camera.lastOrientation = Camera.roundOrientation(orientation);
    int i = this.camera.lastOrientation + CameraUtils.getDisplayRotation(this.camera);
    // Only a change in the sum of device and display rotation is kept.
    if (this.camera.orientationCompensation != i)
    {
      this.camera.orientationCompensation = i;
      Camera activity = this.camera;
      int j = this.camera.orientationCompensation;
    }
  }
}
