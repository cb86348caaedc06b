/*
 * Handles the result of an operation on one file of the browse fragment, stored with its list
 * position and a new path. On success, what happens depends on the file's cloud provider, looked
 * up through its file key. On failure only an update-failed toast is shown. Progress is hidden in
 * both cases.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class DropboxLinkCallback
        implements DataFlags
{
    final CloudPhotoItem file;
    final CloudBrowseFragment owner;
    final int position;
    final String path;

    DropboxLinkCallback(CloudBrowseFragment cloudBrowseFragment, CloudPhotoItem cloudPhotoItem, int itemPosition, String filePath)
    {
        this.owner = cloudBrowseFragment;
        this.file = cloudPhotoItem;
        this.position = itemPosition;
        this.path = filePath;
    }

    public final void onResult(int result)
    {
        this.owner.hideProgress();
        if (ErrorMapper.isSucceed(result))
        {
            String str = CloudUtils.getFileKey(this.file);
            // For the dropbox provider, the whole current folder is reloaded and the list is
            // cleared and rebound. For any other provider, only the item at the stored position
            // changes in place: its display name is set to the stored path.
            if (this.owner.cloudManager.findCloudItem(str).getProviderName().equals("dropbox"))
            {
                this.owner.loader.loadFolder(this.owner.currentFolderId, true);
                if (this.owner.listView != null)
                {
                    this.owner.listView.clearChoices();
                    this.owner.listView.setData(this.owner.currentData, this.owner.currentFolderId);
                }
            }
            else
            {
                this.owner.currentData.items.get(this.position).displayName = this.path;
            }
            this.owner.adapter.notifyDataSetChanged();
        }
        else
        {
            ToastUtil.show((Activity)this.owner.host, StringRes.update_failed,1);
        }
    }
}
