/*
 * Receives a folder listing. A non-empty list is sorted and flushed by the owner, while an empty
 * or missing list clears the cloud cache. The delegate, when present, is then notified with the
 * original codes but without the listing, whatever the outcome.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.util.List;

final class FolderListCallback implements ProgressListener {
    final CloudManager owner;
    final ProgressListener delegate;

    FolderListCallback(CloudManager owner, ProgressListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        String message = "result= " + errorCode;
        if (ErrorMapper.isSucceed(errorCode)) {
            FolderListResult folderList = (FolderListResult) result;
            List<NamedItem> items = folderList.getFolders();
            // Null and empty lists are treated the same.
            if ((items != null) && (!items.isEmpty())) {
                owner.sortAndFlush(items);
            } else {
                owner.clearCloudCache();
            }
        }
        if (delegate != null) {
            delegate.onProgressDetail(errorCode, status, requestId, null);
        }
    }
}
