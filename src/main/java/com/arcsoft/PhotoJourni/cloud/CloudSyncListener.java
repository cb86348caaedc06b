/*
 * Waits for one cloud's sync to end and then reads the cached subfolders stored under the captured
 * account and path. The outcome goes to the ResultCallback as a flag plus a FolderIdentity built
 * from the folder title and the owner's cloud item. A failed sync, or one reported for another
 * cloud, falls back to loadCloudFile for the captured cloud id. onStart, onSync and onRemove do no
 * work.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.os.Build;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.util.List;

final class CloudSyncListener implements CloudListener {
    final CloudManager owner;
    final String cloudId;
    final String account;
    final String path;
    final ResultCallback callback;

    CloudSyncListener(CloudManager owner, String cloudId, String account, String path, ResultCallback resultCallback) {
        this.owner = owner;
        this.cloudId = cloudId;
        this.account = account;
        this.path = path;
        this.callback = resultCallback;
    }

    @Override
    public final void onError(int errorCode, String cloudId) {
        String message = "onSyncEnd cloudId = " + cloudId + " result = " + errorCode;
        // Success and a matching cloud id are both required; a success reported for another cloud
        // also takes the fallback branch.
        if ((ErrorMapper.isSucceed(errorCode)) && (cloudId.equals(this.cloudId))) {
            List<PhotoAlbum> albums = ItemsInFolderTable.getInstance().getSubfolders(CacheDatabase.getInstance(), account, path);
            boolean isSucceed = false;
            FolderIdentity identity = null;
            // Looks for the folder named after this device's model.
            for (PhotoAlbum album : albums) {
                if ((album.displayName != null) && (album.displayName.equals(Build.MODEL))) {
                    identity = new FolderIdentity(album.title, owner.findCloudItem(cloudId));
                    String modelTag = "------" + album.displayName + "-------";
                    isSucceed = true;
                    break;
                }
            }
            // The loop stops at the first match; with none, the callback gets false and a null
            // identity.
            callback.onResult(isSucceed, identity);
        } else {
            owner.loadCloudFile(this.cloudId, callback);
        }
    }

    @Override
    public final void onStart(String cloudId) {
        String message = "onSyncStart cloudId = " + cloudId;
    }

    @Override
    public final void onSync(String mediaStoreId, List<PhotoItem> currentPhotoList, List<PhotoItem> lastPhotoList) {
    }

    @Override
    public final void onRemove(String cloudId) {
    }
}
