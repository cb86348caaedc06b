/*
 * Runnable that dismisses any open dialog, leaves selection mode and reloads the downloaded view
 * with the activity's current selectableItems.
 */
package com.arcsoft.PhotoJourni.app;

final class ActivityRefreshTask implements Runnable
{
    final TaskManagerActivity activity;
    
    ActivityRefreshTask(final TaskManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.currentDialog != null) {
            this.activity.currentDialog.dismiss();
        }
        this.activity.exitSelectionMode();
        this.activity.downloadedView.setItems(this.activity.selectableItems);
    }
}
