package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's screen receiver: turning the screen off asks for the lock on the next screen shown.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
  final GalleryApp app;

  ConnectivityReceiver(GalleryApp app) {
    this.app = app;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
      app.markLockPending();
    }
  }
}
