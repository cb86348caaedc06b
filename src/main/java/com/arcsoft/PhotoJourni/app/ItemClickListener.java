/*
 * Handles a tap on a row of the fragment's matched items. When the row has a name and a cloud
 * manager exists, it builds one cache key per upload item, keyed by the item's group id, and then
 * resets the fragment. After that, in every case, an account dialog that is showing is dismissed.
 */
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

    ItemClickListener(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        String str = this.owner.matchedItems.get(position).info.name;
        if ((this.owner.cloudManager != null) && (str != null))
        {
            ArrayList keys = new ArrayList();
            for (PhotoItem item : this.owner.getUploadItems())
            {
                CacheKey cacheKey = new CacheKey();
                cacheKey.key = item.groupId;
                keys.add(cacheKey);
            }
            CloudManager cloudManager = this.owner.cloudManager;
            this.owner.onReset();
        }
        if ((this.owner.accountDialog != null) && (this.owner.accountDialog.isShowing()))
            this.owner.accountDialog.dismiss();
    }
}
