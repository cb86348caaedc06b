/*
 * Handles a click on a backup album by making that album current and opening its detail view.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class AlbumSelectListener
  implements View.OnClickListener
{
  final TaskRecord album;
  final AutoBackupActivity activity;
  
  AlbumSelectListener(AutoBackupActivity activity, TaskRecord album)
  {
    this.activity = activity;
    this.album = album;
  }
  
  @Override
  public final void onClick(View v)
  {
    // currentAlbum is set first because later handlers read it, such as the cancel in
    // BackupConfirmListener.
    this.activity.currentAlbum = album;
    AutoBackupActivity.showBackupDetail(this.activity, album);
  }
}
