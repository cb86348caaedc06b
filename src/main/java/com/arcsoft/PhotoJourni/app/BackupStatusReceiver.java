/*
 * Broadcast receiver that shows the album list when a backup started or cancelled action arrives.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BackupStatusReceiver
  extends BroadcastReceiver
{
  final AutoBackupActivity activity;
  
  BackupStatusReceiver(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action.equals("pj.backup.started")) {
      activity.showAlbumList();
    }
    if (action.equals("pj.backup.canceled")) {
      activity.showAlbumList();
    }
    // The failed action is matched, but no handling follows.
    if (action.equals("pj.backup.failed")) {}
  }
}
