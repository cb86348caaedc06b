/*
 * Stores a fetched file detail in the owner's fileCache and notifies the listener that asked for
 * that cloud id. The listener is removed from bitmapRequests first in every case, so a failed or
 * folder result drops it without a call.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.lang.ref.SoftReference;

final class ThumbnailFileDetailCallback implements OperationListener {
    final CloudManager owner;

    ThumbnailFileDetailCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        String cloudId = (String) args[0];
        ListenerHolder holder;
        synchronized (owner.bitmapRequests) {
            holder = owner.bitmapRequests.remove(cloudId);
        }
        // Both conditions must hold; a folder identity is handled like a failure.
        if ((ErrorMapper.isSucceed(errorCode)) && (!(args[1] instanceof FolderIdentity))) {
            synchronized (owner.fileCache) {
                owner.fileCache.put(cloudId, new SoftReference((File) args[1]));
            }
            if ((holder != null) && (holder.callback != null)) {
                holder.callback.onResult(cloudId);
            }
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
