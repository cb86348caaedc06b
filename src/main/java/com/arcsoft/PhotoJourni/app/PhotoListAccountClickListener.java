/*
 * On a tap in the account list, reads the file path stored at that position. When both a cloud
 * manager and a path exist, it collects a CacheKey for each upload item's group id and resets the
 * screen through onReset. In either case it then dismisses the list dialog if that dialog is
 * showing.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;
import android.widget.AdapterView;

import com.arcsoft.PhotoJourni.cloud.CacheKey;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;
import java.util.Iterator;

final class PhotoListAccountClickListener implements AdapterView.OnItemClickListener {
    final PhotoListScreen owner;

    PhotoListAccountClickListener(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int i, long l) {
        ActivityHost activityHost = owner.host;
        MediaUtils.isSupported();
        // Position i indexes accountPairs directly, so the list must show the pairs in the same
        // order.
        String s = owner.accountPairs.get(i).cloudFile.path;
        if (owner.cloudManager != null && s != null) {
            ArrayList list = new ArrayList();
            Iterator iterator = owner.getUploadItems().iterator();
            do {
                if (!iterator.hasNext())
                    break;
                PhotoItem photoItem = (PhotoItem) iterator.next();
                CacheKey cacheKey = new CacheKey();
                cacheKey.key = photoItem.groupId;
                list.add(cacheKey);
            } while (true);
            CloudManager cloudManager = owner.cloudManager;
            owner.onReset();
        }
        // The dialog closes after every tap, whether or not the reset ran.
        if (owner.listDialog != null && owner.listDialog.isShowing()) {
            owner.listDialog.dismiss();
        }
    }
}
