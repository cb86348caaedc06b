/*
 * JPEG picture callback that ends a capture and does nothing once the activity is finishing. It
 * splits the elapsed time into timestampC and timestampD and hands the JPEG, its picture size and
 * its location to overlayHelper for saving. It then restarts the preview, re-arms the activity,
 * and records the time this callback took in timestampE.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;
import android.location.Location;

final class CloudCall
  implements Camera.PictureCallback
{
  final CameraActivity activity;
  Location location;

  public CloudCall(CameraActivity activity, Location location)
  {
    this.activity = activity;
    this.location = location;
  }

  @Override
  public final void onPictureTaken(byte[] data, Camera camera)
  {
    if (this.activity.finishing)
      return;
    this.activity.lastFrameTime = System.currentTimeMillis();
    // captureDelay is set only by the postview callback. While it is still zero, the raw-callback
    // stamp previewStartTime is the split point.
    if (this.activity.captureDelay != 0L)
    {
      this.activity.timestampC = (this.activity.captureDelay - this.activity.captureEndTime);
      this.activity.timestampD = (this.activity.lastFrameTime - this.activity.captureDelay);
    }
    else
    {
      this.activity.timestampC = (this.activity.previewStartTime - this.activity.captureEndTime);
      this.activity.timestampD = (this.activity.lastFrameTime - this.activity.previewStartTime);
    }
    String s = "mPictureDisplayedToJpegCallbackTime = " + this.activity.timestampD + "ms";
    Camera.Size pictureSize = this.activity.cameraParameters.getPictureSize();
    this.activity.overlayHelper.enqueue(data, this.location, pictureSize.width, pictureSize.height);
    boolean retry = true;
    // The first try plus six retries, each retry after a 200 ms sleep, gives up to seven
    // restartPreview calls and about 1.2 s of waiting before the activity is finished.
    int attempts = 6;
    while (retry)
    {
      try
      {
        CameraActivity.restartPreview(this.activity, retry);
        retry = false;
      }
      catch (StartPreviewException e)
      {
        if (attempts > 0)
        {
          try
          {
            Thread.sleep(200L);
          }
          catch (InterruptedException interrupted)
          {
            interrupted.printStackTrace();
          }
          attempts--;
          continue;
        }
        this.activity.finish();
        retry = false;
      }
    }
    this.activity.onCameraReady();
    this.activity.updateStorageHint();
    long now = System.currentTimeMillis();
    this.activity.timestampE = (now - this.activity.lastFrameTime);
    String s1 = "mJpegCallbackFinishTime = " + this.activity.timestampE + "ms";
    this.activity.lastFrameTime = 0L;
  }
}
