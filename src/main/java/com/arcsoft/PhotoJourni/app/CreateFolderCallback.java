package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

/**
 * When the new folder is made (or refused), the progress goes and the list shows it.
 */
final class CreateFolderCallback implements DataFlags {
    final CloudBrowseFragment owner;

    CreateFolderCallback(CloudBrowseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result) {
        owner.hideProgress();
        CloudBrowseFragment.postListUpdate(owner);
    }
}
