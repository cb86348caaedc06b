package com.arcsoft.perfect365camera;

import android.content.Context;
import android.view.OrientationEventListener;

final class CameraOrientationListener extends OrientationEventListener
{
  final Camera camera;

  public CameraOrientationListener(Camera paramCamera, Context paramContext)
  {
    super(paramContext);
    this.camera = paramCamera;
  }

  public final void onOrientationChanged(int paramInt)
  {
    // -1 is ORIENTATION_UNKNOWN; the last rounded orientation is kept.
    if (paramInt == -1)
      return;
    this.camera.lastOrientation = Camera.roundOrientation(paramInt);
    int i = this.camera.lastOrientation + CameraUtils.getDisplayRotation(this.camera);
    // Only a change in the sum of device and display rotation is kept.
    if (this.camera.orientationCompensation != i)
    {
      this.camera.orientationCompensation = i;
      Camera localCamera = this.camera;
      int j = this.camera.orientationCompensation;
    }
  }
}
