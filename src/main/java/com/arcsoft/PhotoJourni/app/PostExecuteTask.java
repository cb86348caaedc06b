/*
 * Runs on the owner's handler after LoadTask finishes and acts on the flattened file list it
 * built. An upload of more than 100 files asks for confirmation first; otherwise the transfer
 * screen opens. A download starts the transfer controller, then asks to confirm, reports that
 * there are no files, or starts the download list. Every path then cancels and clears the load
 * task and hides progress.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class PostExecuteTask implements Runnable {
    final LoadTask task;

    PostExecuteTask(LoadTask loadTask) {
        super();
        task = loadTask;
    }

    @Override
    public final void run() {
        if (task.action == IdRes.action_upload) {
            if (task.owner.flatFiles.size() > 100)
                CloudBrowseFragment.showSelectionConfirm(task.owner);
            else
                CloudBrowseFragment.openTransferScreen(task.owner);
        } else if (task.action == IdRes.action_download) {
            TransferController transferController = TransferController.getInstance();
            transferController.startAllTasks(task.owner.host.getContext());
            int j;
            if (task.owner.flatFiles != null)
                j = task.owner.flatFiles.size();
            else
                j = 0;
            // 100 or more files need confirmation only while needsRefresh is set; 99 files, or 100
            // with it cleared, start downloading at once.
            if (j >= 100 && task.owner.needsRefresh) {
                CloudBrowseFragment.showCountConfirm(task.owner, j, transferController);
            } else if (j == 0) {
                ToastUtil.showToast((Activity) task.owner.host,
                        task.owner.host.getResources().getString(StringRes.no_files), 1);
            } else {
                transferController.startDownloadFileList(task.owner.host.getContext(), task.owner.needsRefresh,
                        task.owner.flatFiles, new SyncResultCallback(this));
            }
        }
        task.owner.loadTask.cancel(true);
        CloudBrowseFragment.clearLoadTask(task.owner);
        task.owner.hideProgress();
    }
}
