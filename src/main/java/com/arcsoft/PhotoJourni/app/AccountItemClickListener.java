/*
 * Handles a tap on a row of the activity's account list. Header rows open a bind prompt, rows
 * still loading are ignored, and any other row becomes the single selected account. When a backup
 * task is waiting in pendingTask, the tap restarts that task toward the chosen account's folder
 * and rewrites the matching task rows before the task list is shown again.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.service.TransferController;

final class AccountItemClickListener implements AdapterView.OnItemClickListener
{
    final TaskManagerActivity activity;
    
    AccountItemClickListener(final TaskManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int pendingRequest, final long n) {
        // Header rows pass the folder name and the cloud options secret to the bind prompt and
        // change no selection.
        if (this.activity.accountItems.get(pendingRequest).header) {
            TaskManagerActivity.showBindPrompt(this.activity, this.activity.accountItems.get(pendingRequest).cloudFolder.name, this.activity.accountItems.get(pendingRequest).cloudInfo.secret);
        }
        else if (!this.activity.accountItems.get(pendingRequest).loading) {
            // Exactly one row ends up selected: the tapped position is set and every other row is
            // cleared.
            for (int i = 0; i < this.activity.accountItems.size(); ++i) {
                if (i != pendingRequest) {
                    this.activity.accountItems.get(i).selected = false;
                }
                else {
                    this.activity.accountItems.get(pendingRequest).selected = true;
                }
            }
            this.activity.taskAdapter.notifyDataSetChanged();
            final ListEntry listEntry = this.activity.accountItems.get(pendingRequest);
            if (this.activity.pendingTask != null) {
                TransferController.getInstance().restartBackup(this.activity, this.activity.pendingTask, listEntry.cloudFolder.path, listEntry.name);
                // Rows are matched by taskId, so every row of the restarted task is set to "wait",
                // pointed at the new folder and retitled.
                for (final TaskItem taskItem : this.activity.listItems) {
                    if (taskItem != null && taskItem.cloudInfo != null && taskItem.cloudInfo.taskId.equals(this.activity.pendingTask.taskId)) {
                        taskItem.cloudInfo.state = "wait";
                        taskItem.cloudInfo.folderIdTo = listEntry.cloudFolder.path;
                        // The last format argument is the number of files left; for example,
                        // totalNum 50 and finishedNum 20 give 30.
                        taskItem.title = this.activity.getString(StringRes.backupTaskTitle, new Object[] { this.activity.pendingTask.taskName, CloudManager.getInstance().getCloudTitle(listEntry.cloudFolder.path), this.activity.pendingTask.totalNum - this.activity.pendingTask.finishedNum });
                    }
                }
                this.activity.listAdapter.notifyDataSetChanged();
            }
            this.activity.showTaskList();
        }
    }
}
