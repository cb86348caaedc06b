/*
 * Click handler that shows the backup confirmation dialog through the activity's static
 * showBackupConfirm.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class BackupSettingsClickListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  BackupSettingsClickListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    AutoBackupActivity.showBackupConfirm(activity);
  }
}
