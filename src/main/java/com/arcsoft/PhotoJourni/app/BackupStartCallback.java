/*
 * TaskIdCallback for startAutoBackPlan. It ignores the task id and posts BackupStartRunnable to
 * uiHandler.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.service.TaskIdCallback;

final class BackupStartCallback
  implements TaskIdCallback
{
  final BackupStartListener parent;
  
  BackupStartCallback(BackupStartListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onTaskIdReady(String taskId)
  {
    parent.activity.uiHandler.post(new BackupStartRunnable(this));
  }
}
