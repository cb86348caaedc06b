package com.arcsoft.mirror;

/**
 * Thrown when the camera device can't be opened or reconnected.
 */
public class CameraHardwareException extends Exception
{
  public CameraHardwareException(Throwable cause)
  {
    super(cause);
  }
}
