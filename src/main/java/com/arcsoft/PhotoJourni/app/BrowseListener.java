package com.arcsoft.PhotoJourni.app;

import android.os.Message;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;

/**
 * Passes folder load and sync events to CloudBrowseFragment.
 */
final class BrowseListener
        implements FolderListener
{
    final CloudBrowseFragment owner;

    BrowseListener(CloudBrowseFragment paramCloudBrowseFragment)
    {
        this.owner = paramCloudBrowseFragment;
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

    /**
     * Updates for other folders are dropped. The album is stored before message 8 is sent, so
     * BrowseHandler redraws with the new data.
     */
    public final void onFileUpdated(String paramString, BaseMediaEntry paramBaseMediaEntry)
    {
        if (paramString.equals(this.owner.currentFolderId))
        {
            this.owner.currentData = ((PhotoAlbum)paramBaseMediaEntry);
            Message localMessage = this.owner.handler.obtainMessage();
            localMessage.what = 8;
            this.owner.handler.sendMessage(localMessage);
        }
    }

    public final void onFolderChanged()
    {
        if ("@root".equals(this.owner.currentFolderId))
            CloudBrowseFragment.postUpdate(this.owner);
    }
};
