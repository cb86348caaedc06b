package com.arcsoft.perfect365camera;

import com.arcsoft.perfect365.MakeupApp;

final class CameraOpenTask
  implements Runnable
{
  final Camera camera;

  CameraOpenTask(Camera camera)
  {
    this.camera = camera;
  }

  /**
   * The plugin is initialised before the preview starts; a CameraHardwareException from either
   * step marks startPreviewFailed and then shows the camera error.
   */
  public final void run()
  {
    MakeupApp.checkFlagN();
    try
    {
      this.camera.loadFacePlugin();
      this.camera.startPreviewInternal();
    }
    catch (CameraHardwareException e)
    {
      String str = "doInitCameraOpen------>CameraHardwareException=" + e.getMessage();
      MakeupApp.checkFlagN();
      this.camera.startPreviewFailed = true;
      this.camera.showCameraError();
    }
  }
}
