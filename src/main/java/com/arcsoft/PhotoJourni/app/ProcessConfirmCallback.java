/*
 * Dialog callback whose positive button resumes the given task through TransferController and
 * marks every list row of that task as "process". The other buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ProcessConfirmCallback implements DialogCallback
{
    final TaskRecord cloudFile;
    final TaskManagerActivity activity;
    
    ProcessConfirmCallback(final TaskManagerActivity activity, final TaskRecord cloudFile) {
        this.activity = activity;
        this.cloudFile = cloudFile;
    }
    
    @Override
    public final void onPositive() {
        TransferController.getInstance().resumeTask(this.activity, this.cloudFile);
        // Rows are matched by taskId, and null rows or rows without cloudInfo are skipped; the
        // adapter is then told to redraw.
        for (final TaskItem taskItem : this.activity.listItems) {
            if (taskItem != null && taskItem.cloudInfo != null && taskItem.cloudInfo.taskId.equals(this.cloudFile.taskId)) {
                taskItem.cloudInfo.state = "process";
            }
        }
        this.activity.listAdapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onNeutral() {
    }
    
    @Override
    public final void onNegative() {
    }
}
