/*
 * Content observer bound to the given handler whose onChange ignores every notification, so
 * registering it starts no work.
 */
package com.arcsoft.mirror;

import android.database.ContentObserver;
import android.os.Handler;

final class MediaObserver extends ContentObserver
{
  final CameraActivity activity;

  MediaObserver(CameraActivity activity, Handler handler)
  {
    super(handler);
    this.activity = activity;
  }

  @Override
  public final void onChange(boolean selfChange)
  {
  }
}
