/*
 * TaskIdCallback for editAutoBackPlan. It ignores the task id and posts BackupResumeRunnable to
 * uiHandler, so showAlbumList runs on the handler's thread.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class BackupResumeCallback
  implements TaskIdCallback
{
  final BackupStartListener parent;
  
  BackupResumeCallback(BackupStartListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onTaskIdReady(String taskId)
  {
    parent.activity.uiHandler.post(new BackupResumeRunnable(this));
  }
}
