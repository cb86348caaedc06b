/*
 * Runnable that returns the camera screen to its live state. It silences the focus sound and stops
 * the timer before switching camera, then refreshes the flash and burst controls and shows the
 * face overlay again.
 */
package com.arcsoft.perfect365camera;

import com.arcsoft.perfect365.MakeupApp;

final class CameraResumeTask
  implements Runnable
{
  final Camera camera;

  CameraResumeTask(Camera camera)
  {
    this.camera = camera;
  }

  /**
   * Restores the camera UI and passes (MakeupApp.cameraId + 1) % 2, so index 0 gives 1 and 1 gives
   * 0.
   */
  public final void run()
  {
    this.camera.pauseFocusSound();
    this.camera.cancelTimer();
    this.camera.switchCamera((MakeupApp.cameraId + 1) % 2);
    this.camera.updateFlashState();
    this.camera.updateBurstVisibility();
    if (this.camera.faceView != null)
      this.camera.faceView.setVisible(true);
  }
}
