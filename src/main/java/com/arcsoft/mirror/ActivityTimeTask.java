/*
 * Runnable that passes its stored activity and time value to CameraActivity.onRecordingFinished
 * when it runs.
 */
package com.arcsoft.mirror;

final class ActivityTimeTask
  implements Runnable
{
  final CameraActivity activity;
  final long time;

  ActivityTimeTask(CameraActivity activity, long time)
  {
    this.activity = activity;
    this.time = time;
  }

  @Override
  public final void run()
  {
    CameraActivity.onRecordingFinished(this.activity, this.time);
  }
}
