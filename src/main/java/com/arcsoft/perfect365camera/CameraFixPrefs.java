/*
 * Reads the rotations saved by the camera fix screen from the camera_fix preferences, defaulting
 * to 270 for capture and 0 for preview.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;

public final class CameraFixPrefs
{
  public static int getCaptureFix(Context context)
  {
    return context.getSharedPreferences("camera_fix", Context.MODE_PRIVATE).getInt("capture_fix", 270);
  }

  public static int getPreviewFix(Context context)
  {
    return context.getSharedPreferences("camera_fix", Context.MODE_PRIVATE).getInt("preview_fix", 0);
  }
}
