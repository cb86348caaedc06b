package com.arcsoft.perfect365camera;

/**
 * The camera could not be opened or started.
 */
public class CameraHardwareException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CameraHardwareException(Throwable cause)
  {
    super(cause);
  }
}
