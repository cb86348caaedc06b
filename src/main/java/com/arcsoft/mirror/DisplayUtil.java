/*
 * Static helpers for the mirror's camera screen. init() stores the screen size and density in
 * static fields that getOptimalPreviewSize reads, so it must run first. The other helpers map the
 * display rotation to degrees, open a camera through CameraHolder after a device-policy check,
 * show a toast, and name captured pictures. formatFileName keeps the last capture time and a
 * counter as shared static state, guarded by the class lock.
 */
package com.arcsoft.mirror;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Display and camera helpers of the mirror.
 */
public final class DisplayUtil
{
  public static int screenWidth;
  public static int screenHeight;
  /**
   * Until init runs, the sizes are 0 and density is 1.0.
   */
  public static float density = 1.0f;
  /**
   * SimpleDateFormat is not thread-safe; it is used only inside the synchronized formatFileName.
   * The quoted IMG is literal text, followed by the date and the time to the second.
   */
  private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat(
    "'IMG'_yyyyMMdd_HHmmss");
  private static long lastDate;
  private static int sameSecondCount;

  private DisplayUtil()
  {
  }

  /**
   * Keeps the screen's size, which preview sizes are matched against, and its density.
   */
  public static void init(Context context)
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    screenWidth = metrics.widthPixels;
    screenHeight = metrics.heightPixels;
    density = metrics.density;
  }

  /**
   * The display rotation in degrees: 0, 90, 180 or 270.
   */
  public static int getDisplayRotation(Activity activity)
  {
    switch (activity.getWindowManager().getDefaultDisplay().getRotation())
    {
    case Surface.ROTATION_90:
      return 90;
    case Surface.ROTATION_180:
      return 180;
    case Surface.ROTATION_270:
      return 270;
    default:
      return 0;
    }
  }

  public static Camera openCameraDevice(Activity activity, int cameraId)
  throws CameraHardwareException, CameraDisabledException
  {
    DevicePolicyManager dpm = (DevicePolicyManager) activity
                              .getSystemService(Context.DEVICE_POLICY_SERVICE);
    // getCameraDisabled(null) asks whether any device admin disables the camera; the check is
    // skipped when the service is absent.
    if (dpm != null && dpm.getCameraDisabled(null))
    {
      throw new CameraDisabledException();
    }
    return CameraHolder.getInstance().open(cameraId);
  }

  public static void showToast(Context context, int resId)
  {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
  }

  /**
   * Of the sizes with the target ratio, the one whose height is nearest the screen's short side;
   * without such a size, the nearest height of any ratio.
   */
  public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio)
  {
    if (sizes == null)
    {
      return null;
    }
    // Using the short side makes the choice the same in portrait and landscape. If init has not
    // run, both sides are 0 and the target stays 0.
    int targetHeight = Math.min(screenWidth, screenHeight);
    if (targetHeight <= 0)
    {
      targetHeight = Math.max(screenWidth, screenHeight);
    }
    Camera.Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;
    for (Camera.Size size : sizes)
    {
      double ratio = (double) size.width / size.height;
      // Ratios within 0.001 count as equal; for example, 1280x720 gives 1.7778, which matches a
      // target of 16/9. Because the height test is strict, ties keep the earlier size.
      if (Math.abs(ratio - targetRatio) <= 0.001
          && Math.abs(size.height - targetHeight) < minDiff)
      {
        optimalSize = size;
        minDiff = Math.abs(size.height - targetHeight);
      }
    }
    // minDiff is still Double.MAX_VALUE here, so the fallback picks the nearest height of any
    // ratio. An empty list returns null.
    if (optimalSize == null)
    {
      for (Camera.Size size : sizes)
      {
        if (Math.abs(size.height - targetHeight) < minDiff)
        {
          optimalSize = size;
          minDiff = Math.abs(size.height - targetHeight);
        }
      }
    }
    return optimalSize;
  }

  /**
   * The picture title for a capture time; pictures of the same second get _1, _2, ...
   */
  public static synchronized String formatFileName(long dateTaken)
  {
    String name = FILE_NAME_FORMAT.format(new Date(dateTaken));
    // Capture times are compared in whole seconds; for example, 5000 ms and 5400 ms share a base
    // name, and the second capture gets _1. lastDate changes only on a new second, so the counter
    // keeps rising within that second.
    if (dateTaken / 1000 == lastDate / 1000)
    {
      sameSecondCount++;
      name += "_" + sameSecondCount;
    }
    else
    {
      lastDate = dateTaken;
      sameSecondCount = 0;
    }
    return name;
  }
}
