/*
 * Reports the result of a cloud operation on the browse fragment. Progress is hidden first in both
 * cases, then a success or failure toast is shown.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class CloudResultCallback
        implements DataFlags
{
    final CloudBrowseFragment owner;

    CloudResultCallback(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onResult(int result)
    {
        this.owner.hideProgress();
        if (ErrorMapper.isSucceed(result))
        {
            ToastUtil.show((Activity)this.owner.host, StringRes.operation_succeeded,1);
            // Only on success is the current folder reloaded, with true passed to loadFolder.
            this.owner.loader.loadFolder(this.owner.currentFolderId, true);
        }
        else
        {
            ToastUtil.show((Activity)this.owner.host, StringRes.operation_failed,1);
        }
    }
}
