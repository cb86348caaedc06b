package com.arcsoft.mirror;

/**
 * Hands a frame buffer the engine is done with back to the camera, on the UI thread.
 */
final class FrameResultRunnable implements Runnable
{
  final CameraActivity activity;
  final int width;
  final int height;
  final byte[] data;

  FrameResultRunnable(CameraActivity activity, int width, int height, byte[] data)
  {
    this.activity = activity;
    this.width = width;
    this.height = height;
    this.data = data;
  }

  @Override
  public final void run()
  {
    // A buffer of another size belongs to an earlier preview and is dropped.
    if (this.activity.camera != null && !this.activity.finishing
        && this.width == this.activity.previewWidth
        && this.height == this.activity.previewHeight)
    {
      this.activity.camera.addCallbackBuffer(this.data);
    }
  }
}
