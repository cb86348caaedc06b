/*
 * When told that something has finished, sends the cloud browse fragment back to its album view
 * through openAlbumView.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.OnFinishListener;

final class BackListener
        implements OnFinishListener
{
    final CloudBrowseFragment owner;

    BackListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onFinish()
    {
        this.owner.openAlbumView();
    }
}
