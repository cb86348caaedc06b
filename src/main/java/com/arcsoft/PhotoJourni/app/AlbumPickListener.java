/*
 * Handles a click by opening the bind page for an album's backup destination, with request code
 * 23. It turns the album's cloudIdTo into a cloud prefix through the activity's cloudManager, and
 * turns that prefix into a display label.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class AlbumPickListener
  implements View.OnClickListener
{
  final TaskRecord album;
  final AutoBackupActivity activity;
  
  AlbumPickListener(AutoBackupActivity activity, TaskRecord album)
  {
    this.activity = activity;
    this.album = album;
  }
  
  @Override
  public final void onClick(View v)
  {
    String pathName = this.activity.cloudManager.getCloudPrefix(album.cloudIdTo);
    String pathLabel = this.activity.cloudManager.getResourceLabel(pathName);
    AutoBackupActivity.openBindPage(this.activity, pathName, pathLabel, 23);
  }
}
