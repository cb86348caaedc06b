/*
 * Opens the backup-service picker from the plan form. It moves uiState 3 to 100 and 4 to 101, so
 * the new-or-edit choice is kept while picking. It shows the progress panel, reloads the bindings
 * and their status, then lists them. When editing, it pre-checks the service that holds the
 * current album. For a new plan, every check is cleared. If there are no bindings, it shows the
 * footer instead.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;

final class BackupModeClickListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  BackupModeClickListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Other uiState values pass through unchanged.
    if (activity.uiState == 3) {
      activity.uiState = 100;
    }
    if (activity.uiState == 4) {
      activity.uiState = 101;
    }
    activity.mainPanel.setVisibility(View.GONE);
    activity.progressPanel.setVisibility(View.VISIBLE);
    activity.confirmButton.setVisibility(View.GONE);
    activity.confirmArea.setVisibility(View.GONE);
    activity.albumPanel.setVisibility(View.GONE);
    activity.titleView.setText(StringRes.selectServiceTitle);
    // Both loads run before bindingItems is read below.
    activity.loadBindings();
    activity.refreshBindStatus();
    if (activity.bindingItems.size() > 0)
    {
      activity.footerPanel.setVisibility(View.GONE);
      activity.serviceList.setVisibility(View.VISIBLE);
      activity.bindingAdapter = new AutoBackupAdapter(activity, this.activity, activity.bindingItems);
      this.activity.serviceList.setAdapter(activity.bindingAdapter);
      // A binding matches when its folder path equals the current album's cloudIdTo. Matching rows
      // are set checked; the others are not changed here.
      if ((activity.uiState == 101) && (activity.currentAlbum != null)) {
        for (BackupItem binding : activity.bindingItems) {
          if (binding.folder.path.equals(activity.currentAlbum.cloudIdTo)) {
            binding.checked = true;
          }
        }
      }
      if (activity.uiState == 100) {
        for (BackupItem binding : activity.bindingItems) {
          binding.checked = false;
        }
      }
      activity.bindingAdapter.notifyDataSetChanged();
    }
    else
    {
      // An empty list hides the service list and shows the footer panel.
      activity.footerPanel.setVisibility(View.VISIBLE);
      activity.serviceList.setVisibility(View.GONE);
    }
  }
}
