/*
 * Dialog callback for the backup confirmation. On the positive button it asks TransferController
 * to cancel the current album's task, then shows the album list. The other buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class BackupConfirmListener
  implements DialogCallback
{
  final AutoBackupActivity activity;
  
  BackupConfirmListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onNegative() {}
  
  @Override
  public final void onNeutral() {}
  
  @Override
  public final void onPositive()
  {
    // With no current album nothing is cancelled, but the album list is still shown.
    if (activity.currentAlbum != null) {
      TransferController.getInstance().cancelTask(this.activity, activity.currentAlbum);
    }
    activity.showAlbumList();
  }
}
