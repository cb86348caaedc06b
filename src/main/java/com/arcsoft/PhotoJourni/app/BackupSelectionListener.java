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
    // Switches to the new-plan screen. 4 is View.INVISIBLE, which hides the service details but
    // keeps their space.
    this.activity.mainPanel.setVisibility(0);
    this.activity.bindPanel.setVisibility(8);
    this.activity.emptyPanel.setVisibility(8);
    this.activity.listPanel.setVisibility(8);
    this.activity.statusPanel.setVisibility(0);
    this.activity.albumPanel.setVisibility(8);
    this.activity.confirmButton.setVisibility(0);
    this.activity.confirmArea.setVisibility(0);
    this.activity.titleView.setText(StringRes.newPlanTitle);
    this.activity.serviceIcon.setVisibility(4);
    this.activity.serviceName.setVisibility(4);
    this.activity.accountText.setVisibility(4);
    // State 3 marks a new plan, which BackupStartListener and BackupModeClickListener check.
    this.activity.uiState = 3;
    // The scan runs first, and its ids and names become the initial selection.
    this.activity.scanBackupFolders();
    // Existing lists are cleared in place rather than replaced.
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
    this.activity.albumIds.addAll(this.activity.scannedIds);
    this.activity.albumNames.addAll(this.activity.scannedNames);
    // Sizes are computed in the background after the selection is filled.
    new SizeCalcTask(this.activity, (byte) 0).execute(new Void[0]);
  }
}
