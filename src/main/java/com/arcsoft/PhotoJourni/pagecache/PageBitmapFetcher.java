/*
 * Loads a photo's thumbnail through loadThumbs(1) and wraps it as a GLBitmap. When its rule
 * matches, it first rotates the bitmap by 360 minus getIndex(). It returns null if the job was
 * cancelled or no bitmap came back.
 */
package com.arcsoft.PhotoJourni.pagecache;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.opengl.GLBitmap;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

final class PageBitmapFetcher implements Fetcher {
    final PhotoAdapter owner;
    private PhotoItem photo;
    private boolean ready;


    public PageBitmapFetcher(PhotoAdapter adapter, PhotoItem item) {
        owner = adapter;
        photo = item;
        ready = true;
    }

    @Override
    public final Object fetch(JobContext jobContext) {
        // reset runs before every load, so each fetch starts the item over.
        PhotoItem PhotoItem = photo;
        PhotoItem.reset();
        Bitmap bitmap = photo.loadThumbs(1).fetch(jobContext);
        if (!jobContext.isCancelled()) {  //如果不是强制停止
            if (photo.name == null) {   //本地
                if (photo.sortIndex != 0 && photo.enabled) {
                    // With getIndex() 90, this turns the bitmap by 270.
                    bitmap = AppImageSettings.rotate(bitmap, 360 - photo.getIndex(), true);
                }
            } else if (("googledrive".equals(photo.name) || "dropbox".equals(photo.name))
                    && photo.getIndex() != 0){
                bitmap = AppImageSettings.rotate(bitmap, 360 - photo.getIndex(), true);
            }
            return bitmap == null ? null : new GLBitmap(bitmap);
        }
        return null;
    }

}
