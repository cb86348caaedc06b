package com.arcsoft.perfect365camera;

/**
 * Same as EmptyPictureCallback: receives the image data and discards it.
 */
final class EmptyPictureCallbackAlt
  implements android.hardware.Camera.PictureCallback
{
  final Camera camera;

  private EmptyPictureCallbackAlt(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  EmptyPictureCallbackAlt(Camera paramCamera, byte paramByte)
  {
    this(paramCamera);
  }

  public final void onPictureTaken(byte[] paramArrayOfByte, android.hardware.Camera paramCamera)
  {
  }
}
