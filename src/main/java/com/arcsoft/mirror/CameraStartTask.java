/*
 * Runnable that opens the activity's selected camera through DisplayUtil.openCameraDevice and
 * stores it on the activity. A hardware failure or a disabled camera is reported through the
 * matching CameraActivity marker and not rethrown.
 */
package com.arcsoft.mirror;

final class CameraStartTask
  implements Runnable
{
  final CameraActivity activity;

  CameraStartTask(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    try
    {
      this.activity.camera = DisplayUtil.openCameraDevice(this.activity, this.activity.cameraId);
      return;
    }
    catch (CameraHardwareException e)
    {
      CameraActivity.markCameraHardwareFailed(this.activity);
      return;
    }
    catch (CameraDisabledException e)
    {
      CameraActivity.markCameraDisabled(this.activity);
    }
  }
}
