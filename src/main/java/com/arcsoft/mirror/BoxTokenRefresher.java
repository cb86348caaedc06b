/*
 * Camera error callback that turns error 100, Camera.CAMERA_ERROR_SERVER_DIED, into a
 * RuntimeException and ignores every other code.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

public final class BoxTokenRefresher
  implements Camera.ErrorCallback
{
  @Override
  public final void onError(int error, Camera camera)
  {
    if (error == 100)
      throw new RuntimeException("Media server died.");
  }
}
