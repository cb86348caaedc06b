/*
 * Runnable that re-reads the camera capabilities into the activity, then restarts its preview
 * through CameraActivity.restartPreview with the flag false.
 */
package com.arcsoft.mirror;

final class PreviewRestarter
  implements Runnable
{
  final CameraActivity activity;

  PreviewRestarter(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.readCameraCapabilities();
    CameraActivity.restartPreview(this.activity, false);
  }
}
