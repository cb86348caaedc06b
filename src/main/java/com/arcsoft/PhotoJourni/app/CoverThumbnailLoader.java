/*
 * Background thread that builds a cover bitmap from the first selected item, stores it in
 * owner.coverBitmap, then posts message 104 to owner.handler. Cloud items come from the media
 * store's thumbnail; other items are decoded locally.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;
import android.os.Message;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

final class CoverThumbnailLoader extends Thread {
    final ShareFragment owner;

    CoverThumbnailLoader(ShareFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void run() {
        // selectedItems must be non-empty before start(), or get(0) throws.
        PhotoItem firstItem = this.owner.selectedItems.get(0);
        Bitmap bitmap;
        if (firstItem instanceof CloudPhotoItem) {
            CloudPhotoItem cloudItem = (CloudPhotoItem) firstItem;
            bitmap = this.owner.host.getMediaStore().getThumbnail(cloudItem);
            if (bitmap != null) {
                // Cloud rotation is 360 minus sortIndex with false as the flag; for example,
                // sortIndex 90 rotates by 270.
                this.owner.coverBitmap = AppImageSettings.rotateBitmap(bitmap, 360 - cloudItem.sortIndex, false);
            }
        } else {
            bitmap = firstItem.loadBitmap(MediaManager.thumbCols, MediaManager.thumbCount);
            this.owner.coverBitmap = bitmap;
            // Local bitmaps stay unrotated when decoding failed or sortIndex is zero or below.
            if (!(bitmap == null || firstItem.sortIndex <= 0)) {
                this.owner.coverBitmap = AppImageSettings.rotateBitmap(bitmap, firstItem.sortIndex, true);
            }
        }
        Message message = new Message();
        message.what = 104;
        // 104 is sent even without a bitmap. In that case a cloud item leaves coverBitmap
        // unchanged and a local one sets it to null.
        this.owner.handler.sendMessage(message);
    }
}
