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
      this.activity.cameraDevice = DisplayUtil.getDisplayInfo(this.activity, this.activity.cameraId);
      return;
    }
    catch (CameraHardwareException e)
    {
      this.activity.onCameraHardwareError();
      return;
    }
    catch (CameraDisabledException e)
    {
      this.activity.onCameraDisabled();
    }
  }
}
