/*
 * Dialog callback that, on the positive button, empties the bound album ids, shows the album list,
 * hides the full-warning panel and sets uiState to 1.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;
import android.view.View;

final class BackupResetListener
  implements DialogCallback
{
  final AutoBackupActivity activity;
  
  BackupResetListener(AutoBackupActivity activity)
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
    // The activity's list is cleared first, and then the static clearBoundAlbumIds is called on
    // the activity.
    activity.boundAlbumIds.clear();
    AutoBackupActivity.clearBoundAlbumIds(this.activity);
    this.activity.showAlbumList();
    this.activity.fullWarningPanel.setVisibility(View.GONE);
    this.activity.uiState = 1;
  }
}
