/*
 * Runnable that calls the activity's updateConfirmButton for BackupItemClickListener.
 */
package com.arcsoft.PhotoJourni.app;

final class BackupItemRefreshRunnable
  implements Runnable
{
  final BackupItemClickListener parent;
  
  BackupItemRefreshRunnable(BackupItemClickListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void run()
  {
    parent.activity.updateConfirmButton();
  }
}
