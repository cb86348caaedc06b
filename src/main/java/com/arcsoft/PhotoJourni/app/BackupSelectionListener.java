/*
 * Starts a new backup plan from a click. It shows the plan form with the service details hidden
 * and sets uiState 3. It scans the backup folders and refills albumIds and albumNames from the
 * scan results. It then starts a SizeCalcTask.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;

import java.util.ArrayList;

final class BackupSelectionListener
  implements View.OnClickListener
{
  final AutoBackupActivity activity;
  
  BackupSelectionListener(AutoBackupActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Switches to the new-plan screen. View.INVISIBLE hides the service details but
    // keeps their space.
    this.activity.mainPanel.setVisibility(View.VISIBLE);
    this.activity.bindPanel.setVisibility(View.GONE);
    this.activity.emptyPanel.setVisibility(View.GONE);
    this.activity.listPanel.setVisibility(View.GONE);
    this.activity.statusPanel.setVisibility(View.VISIBLE);
    this.activity.albumPanel.setVisibility(View.GONE);
    this.activity.confirmButton.setVisibility(View.VISIBLE);
    this.activity.confirmArea.setVisibility(View.VISIBLE);
    this.activity.titleView.setText(StringRes.newPlanTitle);
    this.activity.serviceIcon.setVisibility(View.INVISIBLE);
    this.activity.serviceName.setVisibility(View.INVISIBLE);
    this.activity.accountText.setVisibility(View.INVISIBLE);
    // State 3 is the new-plan state that BackupStartListener and BackupModeClickListener check.
    this.activity.uiState = 3;
    // The scan must come first, because it supplies scannedIds and scannedNames for the copy
    // below.
    this.activity.scanBackupFolders();
    // Existing lists are cleared rather than replaced, so other holders of these list objects see
    // the new contents.
    if (this.activity.albumIds == null) {
      this.activity.albumIds = new ArrayList();
    } else {
      this.activity.albumIds.clear();
    }
    if (this.activity.albumNames == null) {
      this.activity.albumNames = new ArrayList();
    } else {
      this.activity.albumNames.clear();
    }
    // Ids and names are copied in the same order, so the i-th id pairs with the i-th name as long
    // as the scan lists stay aligned.
    this.activity.albumIds.addAll(this.activity.scannedIds);
    this.activity.albumNames.addAll(this.activity.scannedNames);
    // The task starts last, after both lists are filled.
    new SizeCalcTask(this.activity, (byte) 0).execute(new Void[0]);
  }
}
