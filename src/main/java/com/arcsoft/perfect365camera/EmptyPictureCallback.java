package com.arcsoft.perfect365camera;

/**
 * Picture callback that does nothing with the image data or the camera.
 */
final class EmptyPictureCallback
  implements android.hardware.Camera.PictureCallback
{
  final Camera camera;

  private EmptyPictureCallback(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  EmptyPictureCallback(Camera paramCamera, byte paramByte)
  {
    this(paramCamera);
  }

  public final void onPictureTaken(byte[] paramArrayOfByte, android.hardware.Camera paramCamera)
  {
  }
}
