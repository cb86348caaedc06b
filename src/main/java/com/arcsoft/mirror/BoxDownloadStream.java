/*
 * Chooses the camera's picture size from the sizes it reports and applies it through
 * trySetPictureSize. Each later pass runs only if the earlier ones set nothing: the tallest 4:3
 * size, then a taller 16:9 size, then the largest size of any shape. Nothing changes when the
 * camera reports no sizes.
 */
package com.arcsoft.mirror;

import android.hardware.Camera;

import java.util.List;

public final class BoxDownloadStream
{
  public static void applyPictureSize(Camera.Parameters parameters)
  {
    List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
    if (sizes == null)
      return;
    double ratio = 1.3333333333333333D;
    Camera.Size best = null;
    // Holds the height above 480 of the best pick so far and is shared across the aspect-ratio
    // passes, so a later pass only accepts a size taller than any earlier pick. Starting at
    // MIN_VALUE lets the first matching size win.
    int i = Integer.MIN_VALUE;
    // First choice: the tallest 4:3 size.
    for (Camera.Size size : sizes)
    {
      // A size matches when width/height is within 0.001 of 4:3. For example, 640x480 gives 1.3333
      // and matches, while 1280x720 gives 1.7778 and does not.
      if (!(Math.abs((double)size.width / size.height - 1.3333333333333333D) > 0.001D))
      {
        if (size.height - 480 > i)
        {
          i = size.height - 480;
          best = size;
        }
      }
    }
    // The pick is formatted as a "WxH" string and checked against the list again before it is set.
    if ((best != null) && (trySetPictureSize(best.width + "x" + best.height, sizes, parameters)))
      return;
    if (Math.abs(0.4444444444444444D) > 0.001D)
    {
      Camera.Size wide = null;
      ratio = 1.7777777777777777D;
      for (Camera.Size size : sizes)
      {
        if (!(Math.abs((double)size.width / size.height - 1.7777777777777777D) > 0.001D))
        {
          if (size.height - 480 > i)
          {
            i = size.height - 480;
            wide = size;
          }
        }
      }
      if ((wide != null) && (trySetPictureSize(wide.width + "x" + wide.height, sizes, parameters)))
        return;
    }
    if (Math.abs(1.3333333333333333D - ratio) > 0.001D)
    {
      Camera.Size standard = null;
      for (Camera.Size size : sizes)
      {
        if (!(Math.abs((double)size.width / size.height - 1.3333333333333333D) > 0.001D))
        {
          if (size.height - 480 > i)
          {
            i = size.height - 480;
            standard = size;
          }
        }
      }
      if ((standard != null) && (trySetPictureSize(standard.width + "x" + standard.height, sizes, parameters)))
        return;
    }
    // Last resort: the largest size of any aspect ratio.
    long area = -1L;
    Camera.Size largest = null;
    for (Camera.Size size : sizes)
    {
      // Compares by area only. For example, 1280x720 (921600) beats 1024x768 (786432).
      if (size.height * size.width > area)
      {
        area = size.height * size.width;
        largest = size;
      }
    }
    if (largest != null)
      trySetPictureSize(largest.width + "x" + largest.height, sizes, parameters);
  }

  /**
   * Splits "1280x720" at index 4 into 1280 and 720, and sets that size only if an exact match is
   * in the list. Returns false when there is no 'x' or no match; a non-numeric part throws
   * NumberFormatException.
   */
  private static boolean trySetPictureSize(String s, List<Camera.Size> list, Camera.Parameters parameters)
  {
    int i = s.indexOf('x');
    if (i == -1)
      return false;
    int width = Integer.parseInt(s.substring(0, i));
    int height = Integer.parseInt(s.substring(i + 1));
    for (Camera.Size size : list)
    {
      if ((size.width == width) && (size.height == height))
      {
        parameters.setPictureSize(width, height);
        return true;
      }
    }
    return false;
  }
}
