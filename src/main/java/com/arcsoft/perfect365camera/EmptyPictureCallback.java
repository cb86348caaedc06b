/*
 * Picture callback that ignores the data it receives; the byte parameter of the second constructor
 * only selects that overload.
 */
package com.arcsoft.perfect365camera;

final class EmptyPictureCallback
  implements android.hardware.Camera.PictureCallback
{
  final Camera camera;

  private EmptyPictureCallback(Camera camera)
  {
    this.camera = camera;
  }

  EmptyPictureCallback(Camera camera, byte unused)
  {
    this(camera);
  }

  public final void onPictureTaken(byte[] data, android.hardware.Camera cameraDevice)
  {
  }
}
