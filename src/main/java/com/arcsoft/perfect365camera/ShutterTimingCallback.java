/*
 * Records the time at the shutter and how long it came after captureStartTime (for example, 1200
 * after 1000 gives 200), then resets focus.
 */
package com.arcsoft.perfect365camera;

final class ShutterTimingCallback
  implements android.hardware.Camera.ShutterCallback
{
  final Camera camera;

  private ShutterTimingCallback(Camera camera)
  {
    this.camera = camera;
  }

  ShutterTimingCallback(Camera camera, byte unused)
  {
    this(camera);
  }

  public final void onShutter()
  {
    this.camera.shutterCallbackTime = System.currentTimeMillis();
    this.camera.lastInteractionTime = (this.camera.shutterCallbackTime - this.camera.captureStartTime);
    this.camera.resetFocus();
  }
}
