/*
 * Receives folder load and sync events for the cloud browse fragment and forwards them as list
 * refreshes. Sync-end and folder-change events are acted on only while the @root folder is shown.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;

final class BrowseListener
        implements FolderListener
{
    final CloudBrowseFragment owner;

    BrowseListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onLoadEnd()
    {
        CloudBrowseFragment.postListUpdate(this.owner);
    }

    public final void onLoadStart()
    {
    }

    public final void onSyncEnd()
    {
        if ("@root".equals(this.owner.currentFolderId))
            CloudBrowseFragment.postDelayedListUpdate(this.owner);
    }

    public final void onFileUpdated(String folderId, BaseMediaEntry entry)
    {
        // Updates for other folders are dropped. For the open folder, the new album is stored
        // before message 8 is sent, so the handler rebinds the list with this data.
        if (folderId.equals(this.owner.currentFolderId))
        {
            this.owner.currentData = ((PhotoAlbum)entry);
            Message message = this.owner.handler.obtainMessage();
            message.what = 8;
            this.owner.handler.sendMessage(message);
        }
    }

    public final void onFolderChanged()
    {
        if ("@root".equals(this.owner.currentFolderId))
            CloudBrowseFragment.postUpdate(this.owner);
    }
};
