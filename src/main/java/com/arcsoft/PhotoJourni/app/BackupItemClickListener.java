/*
 * Handles a tap on a row of the backup-service list. A backed-up row only shows the bind prompt. A
 * row that is still loading is ignored. Any other row becomes the single checked selection: the
 * service header shows its icon, name and subtitle, and the screen moves from the service picker
 * back to the plan form.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.StringRes;

final class BackupItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AutoBackupActivity activity;
  
  BackupItemClickListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Backed-up rows show a prompt with the folder name and category.secret, and the selection is
    // left unchanged.
    if (activity.bindingItems.get(position).backedUp)
    {
      AutoBackupActivity.showBindPrompt(activity, activity.bindingItems.get(position).folder.name, activity.bindingItems.get(position).category.secret);
    }
    else
    {
      // A row stays unselectable while its size is being fetched; BackupSizeCallback clears
      // loading.
      if (activity.bindingItems.get(position).loading) {
        return;
      }
      // Single selection: after the loop only the tapped row is checked, for example 3 rows and
      // position 1 give false, true, false.
      for (int i = 0; i < activity.bindingItems.size(); i++) {
        if (i != position) {
          activity.bindingItems.get(i).checked = false;
        } else {
          activity.bindingItems.get(position).checked = true;
        }
      }
      activity.bindingAdapter.notifyDataSetChanged();
      activity.currentBinding = activity.bindingItems.get(position);
      activity.serviceIcon.setVisibility(View.VISIBLE);
      activity.serviceName.setVisibility(View.VISIBLE);
      activity.accountText.setVisibility(View.VISIBLE);
      activity.serviceIcon.setImageResource(activity.currentBinding.category.type);
      activity.serviceName.setText(activity.currentBinding.category.secret);
      activity.accountText.setText(activity.currentBinding.subtitle);
      activity.checkAlbumChanged();
      // Posted rather than called, so updateConfirmButton runs after this handler returns.
      activity.uiHandler.post(new BackupItemRefreshRunnable(BackupItemClickListener.this));
      
      activity.mainPanel.setVisibility(View.VISIBLE);
      activity.progressPanel.setVisibility(View.GONE);
      activity.confirmButton.setVisibility(View.VISIBLE);
      activity.confirmArea.setVisibility(View.VISIBLE);
      // This maps the picker states back: 100 becomes 3 (new plan) and 101 becomes 4 (edit plan),
      // the reverse of BackupModeClickListener. The second check cannot fire after the first,
      // because 3 is not 101.
      if (activity.uiState == 100)
      {
        activity.titleView.setText(StringRes.newPlanTitle);
        activity.uiState = 3;
      }
      if (activity.uiState == 101)
      {
        activity.titleView.setText(StringRes.editPlanTitle);
        activity.uiState = 4;
      }
    }
  }
}
