/*
 * Receives sync events for one cloud on behalf of AlbumLoader, with index telling which one it
 * serves. Added and deleted files are passed to loadCloudItems, added files first, and visibility
 * events call the loader's callback. The start and error handlers only build text.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudListener;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.List;

final class SyncListener implements CloudListener {
    final int index;
    final AlbumLoader owner;

    SyncListener(AlbumLoader albumLoader, int i) {
        super();
        owner = albumLoader;
        index = i;
    }

    @Override
    public final void onError(int i, String s) {
        String s1 = AlbumLoader.TAG;
        String s2 = (new StringBuilder()).append("onSyncEnd cloudId = ").append(s).append(" result = ").append(i).toString();
    }

    @Override
    public final void onRemove(String s) {
        // "1" calls onShown and "0" calls onHidden; lastId records which came last. s must be
        // non-null, and other values are ignored.
        if (s.equals("1")) {
            owner.callback.onShown();
            owner.lastId = "1";
        } else if (s.equals("0")) {
            owner.callback.onHidden();
            owner.lastId = "0";
        }
    }

    @Override
    public final void onStart(String s) {
        String s1 = AlbumLoader.TAG;
        String s2 = (new StringBuilder()).append("onSyncStart cloudId = ").append(s).toString();
    }

    @Override
    public final void onSync(String s, List<PhotoItem> list, List<PhotoItem> list1) {
        String s1 = AlbumLoader.TAG;
        String s2 = (new StringBuilder()).append("onSyncUpdate cloudId = ").append(s).append(" addedFiles = ")
                .append(list.size()).append(" deletedFiles = ").append(list1.size()).toString();
        // Added files go in with false and deleted files with true, each tagged with this
        // listener's index; both lists must be non-null, since their sizes are read above.
        owner.loadCloudItems(list, false, index);
        owner.loadCloudItems(list1, true, index);
    }
}
