/*
 * Dialog callback that opens the bind page for a folder key and display name, with request code
 * 24, on the positive button only.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class BackupFolderConfirmListener
  implements DialogCallback
{
  /**
   * Both strings are captured when the dialog is built and used unchanged on confirm.
   */
  final String key;
  final String displayName;
  final AutoBackupActivity activity;
  
  BackupFolderConfirmListener(AutoBackupActivity activity, String key, String displayName)
  {
    this.activity = activity;
    this.key = key;
    this.displayName = displayName;
  }
  
  @Override
  public final void onNegative() {}
  
  @Override
  public final void onNeutral() {}
  
  @Override
  public final void onPositive()
  {
    AutoBackupActivity.openBindPage(this.activity, key, displayName, 24);
  }
}
