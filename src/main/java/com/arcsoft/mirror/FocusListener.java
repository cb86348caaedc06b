package com.arcsoft.mirror;

/**
 * What the focus manager asks of the camera screen.
 */
interface FocusListener
{
  /**
   * Takes the picture; false when the camera can't capture now.
   */
  boolean takePicture();

  /**
   * Ends auto focus and applies the focus parameters again.
   */
  void onAutoFocusDone();

  /**
   * Called once the preview runs.
   */
  void onCameraReady();
}
