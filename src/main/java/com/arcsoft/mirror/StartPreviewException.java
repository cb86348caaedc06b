package com.arcsoft.mirror;

/**
 * Thrown when the camera preview can't be started.
 */
public class StartPreviewException extends RuntimeException
{
  public StartPreviewException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
