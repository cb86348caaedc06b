/*
 * Handles a cloud action's result code. Progress is dismissed first in every case. Success reloads
 * the current folder, shows a success toast and stores the path in actionTitle; failure only shows
 * a failure toast.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;

import com.arcsoft.PhotoJourni.StringIds;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class ShareCloudResultCallback implements DataFlags {
    final String path;
    final ShareFragment owner;

    ShareCloudResultCallback(ShareFragment fragment, String path) {
        this.owner = fragment;
        this.path = path;
    }

    @Override
    public final void onResult(int errorCode) {
        this.owner.dismissProgress();
        if (ErrorMapper.isSucceed(errorCode)) {
            // Reloading owner.currentFolderId makes the list reflect the completed action.
            this.owner.folderLoader.loadFolder(this.owner.currentFolderId, true);
            ToastUtil.showToast((Activity) this.owner.host, StringIds.actionSucceeded, 1);
            // actionTitle changes only on success, so a failed action keeps the previous title.
            this.owner.actionTitle = this.path;
            return;
        }
        ToastUtil.showToast((Activity) this.owner.host, StringIds.actionFailed, 1);
    }
}
