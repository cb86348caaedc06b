package com.arcsoft.mirror;

/**
 * Replays a shutter press that came while the camera was focusing or capturing.
 */
final class DelayedCapture implements Runnable
{
  final CameraActivity activity;

  DelayedCapture(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.onCancel();
  }
}
