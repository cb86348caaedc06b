/*
 * Caches the file detail fetched for a cloud id and notifies the listener that asked for it. The
 * pending ListenerHolder is taken out of bitmapRequests under that map's lock before the result is
 * checked, so it is dropped even when the request fails.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.lang.ref.SoftReference;

final class FileDetailLoadCallback implements OperationListener {
    final CloudManager owner;

    FileDetailLoadCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        String cloudId = (String) args[0];
        ListenerHolder holder;
        synchronized (owner.bitmapRequests) {
            holder = owner.bitmapRequests.remove(cloudId);
        }
        if (ErrorMapper.isSucceed(errorCode)) {
            // A FolderIdentity result is neither cached nor reported, so its listener is never
            // called.
            if (!(args[1] instanceof FolderIdentity)) {
                synchronized (owner.fileCache) {
                    owner.fileCache.put(cloudId, new SoftReference((File) args[1]));
                }
                if ((holder != null) && (holder.callback != null)) {
                    holder.callback.onResult(cloudId);
                }
            }
        } else {
            String message = "get file detail error code = " + errorCode;
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
