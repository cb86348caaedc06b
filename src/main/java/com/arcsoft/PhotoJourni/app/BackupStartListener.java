/*
 * Handles the confirm click on the plan form. It starts a new auto-backup plan in state 3 or edits
 * the current one in state 4. Each branch passes a callback that returns to the album list once
 * the service reports a task id.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

final class BackupStartListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  BackupStartListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    // A true result from updateCloudAlbums shows the unavailable toast and starts nothing.
    if (activity.updateCloudAlbums()) {
      MediaUtils.showToast(this.activity, StringRes.backupUnavailableMessage);
    } else {
      if (activity.uiState == 3)
      {
        String task = AutoBackupActivity.nextBackupName(this.activity);
        // A new plan needs a chosen service and at least one album; otherwise the click does
        // nothing.
        if ((activity.currentBinding == null) || (activity.albumIds.isEmpty())) {
          return;
        }
        activity.backupService.startAutoBackPlan(this.activity, task, activity.albumIds, activity.albumNames, activity.currentBinding.folder.path, activity.currentBinding.subtitle, new BackupStartCallback(this));
      }
      // An edit needs both a chosen service and a current album, and it keeps the existing plan
      // instead of naming a new one.
      if ((activity.uiState == 4) && (activity.currentBinding != null) && (activity.currentAlbum != null)) {
        activity.backupService.editAutoBackPlan(this.activity, activity.currentAlbum, activity.albumIds, activity.albumNames, activity.currentBinding.folder.path, new BackupResumeCallback(this));
      }
    }
  }
}
