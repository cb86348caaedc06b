/*
 * Runnable that calls the activity's updateConfirmButton.
 */
package com.arcsoft.PhotoJourni.app;

final class BackupRefreshRunnable
  implements Runnable
{
  final AutoBackupActivity activity;
  
  BackupRefreshRunnable(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    activity.updateConfirmButton();
  }
}
