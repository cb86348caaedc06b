package com.arcsoft.mirror;

/**
 * Thrown when the device policy disables the camera.
 */
public class CameraDisabledException extends Exception
{
}
