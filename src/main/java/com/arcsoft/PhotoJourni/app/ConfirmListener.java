package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.OnLoadListener;

final class ConfirmListener
        implements OnLoadListener
{
    final CloudBrowseFragment owner;

    ConfirmListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    /**
     * Without a cloud manager this does nothing. Otherwise the current folder is reloaded before
     * postUpdate runs.
     */
    public final void onLoad()
    {
        if (this.owner.cloudManager != null)
        {
            this.owner.loader.loadFolder(this.owner.currentFolderId, true);
            CloudBrowseFragment.postUpdate(this.owner);
        }
    }
}
