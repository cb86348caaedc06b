/*
 * Storage broadcast receiver. Mount, unmount and checking actions refresh the activity's storage
 * hint, and a finished media scan refreshes both the hint and the thumbnail. Every other action is
 * ignored.
 */
package com.arcsoft.mirror;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaStateReceiver extends BroadcastReceiver
{
  final CameraActivity activity;

  MediaStateReceiver(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String s = intent.getAction();
    new StringBuilder("Received intent action=").append(s).toString();
    if ((s.equals("android.intent.action.MEDIA_MOUNTED")) || (s.equals("android.intent.action.MEDIA_UNMOUNTED")) || (s.equals("android.intent.action.MEDIA_CHECKING")))
    {
      this.activity.updateStorageHint();
      return;
    }
    if (s.equals("android.intent.action.MEDIA_SCANNER_FINISHED"))
    {
      this.activity.updateStorageHint();
      this.activity.updateThumbnail();
    }
  }
}
