package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.cloud.CacheKey;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

final class ItemClickListener
        implements AdapterView.OnItemClickListener
{
    final CloudBrowseFragment owner;

    ItemClickListener(CloudBrowseFragment paramCloudBrowseFragment)
    {
        this.owner = paramCloudBrowseFragment;
    }

    /**
     * The position must index matchedItems, or get throws.
     */
    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        String str = this.owner.matchedItems.get(paramInt).info.name;
        // Needs both a cloud manager and a key. Builds one CacheKey per selected file from its
        // groupId, then leaves selection mode.
        if ((this.owner.cloudManager != null) && (str != null))
        {
            ArrayList localArrayList = new ArrayList();
            for (PhotoItem item : this.owner.getUploadItems())
            {
                CacheKey localCacheKey = new CacheKey();
                localCacheKey.key = item.groupId;
                localArrayList.add(localCacheKey);
            }
            CloudManager localCloudManager = this.owner.cloudManager;
            this.owner.onReset();
        }
        // The account dialog is dismissed on every click, whether or not the branch above ran.
        if ((this.owner.accountDialog != null) && (this.owner.accountDialog.isShowing()))
            this.owner.accountDialog.dismiss();
    }
}
