/*
 * Receives the result of a get-link request for one cloud file. Progress is hidden first. On
 * success, the link carried in the detail object is copied to the clipboard, checked items are
 * cleared and a toast confirms the copy, with a different message for file type 2. Error code 13
 * and all other failures each get their own error toast.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class LinkResultCallback
        implements ProgressListener
{
    final CloudPhotoItem file;
    final CloudBrowseFragment owner;

    LinkResultCallback(CloudBrowseFragment cloudBrowseFragment, CloudPhotoItem cloudPhotoItem)
    {
        this.owner = cloudBrowseFragment;
        this.file = cloudPhotoItem;
    }

    /**
     * Intermediate progress is ignored; only the final detail callback acts.
     */
    public final void onProgress(int result, int index, int total)
    {
    }

    public final void onProgressDetail(int errorcode, int result, int index, Object detail)
    {
        String link;
        this.owner.hideProgress();

        String str = CloudBrowseFragment.TAG;
        link = "getlink " + (String) detail;
        if (ErrorMapper.isSucceed(errorcode))
        {
            // On success the detail object itself is the link text.
            link = (String) detail;
            this.owner.copyToClipboard(link);

            String msg = 2 == this.file.fileType ? this.owner.host.getResources().getString(StringRes.link_copied_alt) : this.owner.host.getResources().getString(StringRes.link_copied);
            if (this.owner.listView != null)
                this.owner.listView.clearChoices();
            ToastUtil.show((Activity)this.owner.host,msg,1);
        }
        else if (errorcode == 13) {
            String msg = this.owner.host.getResources().getString(StringRes.get_link_error);
            ToastUtil.show((Activity)this.owner.host,msg,1);
        }
        else {
            String msg = this.owner.host.getResources().getString(StringRes.get_link_failed);
            ToastUtil.show((Activity)this.owner.host,msg,1);
        }
    }
}
