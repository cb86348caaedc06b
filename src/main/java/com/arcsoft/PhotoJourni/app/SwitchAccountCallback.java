/*
 * Dialog callback for a task with two choices. The positive button stores the task as the
 * activity's pendingTask and opens the account list. The neutral button resumes the task in place
 * and marks its rows "process".
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class SwitchAccountCallback implements DialogCallback
{
    final TaskRecord cloudFile;
    final TaskManagerActivity activity;
    
    SwitchAccountCallback(final TaskManagerActivity activity, final TaskRecord cloudFile) {
        this.activity = activity;
        this.cloudFile = cloudFile;
    }
    
    @Override
    public final void onPositive() {
        // pendingTask must be set before the account list opens, because AccountItemClickListener
        // restarts this task when an account is picked.
        this.activity.pendingTask = this.cloudFile;
        TaskManagerActivity.showAccountList(this.activity);
    }
    
    @Override
    public final void onNeutral() {
        TransferController.getInstance().resumeTask(this.activity, this.cloudFile);
        for (final TaskItem taskItem : this.activity.listItems) {
            if (taskItem != null && taskItem.cloudInfo != null && taskItem.cloudInfo.taskId.equals(this.cloudFile.taskId)) {
                taskItem.cloudInfo.state = "process";
            }
        }
        this.activity.listAdapter.notifyDataSetChanged();
    }
    
    @Override
    public final void onNegative() {
    }
}
