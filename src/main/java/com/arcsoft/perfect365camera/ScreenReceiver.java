package com.arcsoft.perfect365camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the SD card while the camera runs: each mount, unmount, check or finished scan updates
 * the storage hint and the free space the shutter checks.
 */
final class ScreenReceiver extends BroadcastReceiver
{
  final Camera camera;

  ScreenReceiver(Camera camera)
  {
    this.camera = camera;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.camera.updateStorageHint();
  }
}
