/*
 * Routes per-task actions from the task list back to TaskManagerActivity. Toggling opens the task
 * confirm dialog, retry shows the task's error, and cancel resumes the task through
 * TransferController and marks its rows as processing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.service.TransferController;

final class CloudFileListener implements TaskActionListener
{
    final TaskManagerActivity activity;
    
    CloudFileListener(final TaskManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(final TaskRecord taskRecord) {
        // Only onToggle checks for a null record; the other two pass theirs straight on.
        if (taskRecord != null) {
            TaskManagerActivity.showTaskConfirmDialog(this.activity, taskRecord);
        }
    }
    
    @Override
    public final void onRetry(final TaskRecord taskRecord) {
        TaskManagerActivity.showTaskError(this.activity, taskRecord);
    }
    
    @Override
    public final void onCancel(final TaskRecord taskRecord) {
        TransferController.getInstance().resumeTask(this.activity, taskRecord);
        // Every row whose cloudInfo has this taskId is set to "process", and the adapter is then
        // told to redraw.
        for (final TaskItem taskItem : this.activity.listItems) {
            if (taskItem != null && taskItem.cloudInfo != null && taskItem.cloudInfo.taskId.equals(taskRecord.taskId)) {
                taskItem.cloudInfo.state = "process";
            }
        }
        this.activity.listAdapter.notifyDataSetChanged();
    }
}
