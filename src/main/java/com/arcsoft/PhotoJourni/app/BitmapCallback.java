/*
 * Receives a finished bitmap task for the PhotoBrowser, clears its loading state, and either frees
 * the bitmap or hands it to the browser's handler.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

final class BitmapCallback implements TaskListener<Bitmap> {
    final PhotoBrowser owner;

    BitmapCallback(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void onTaskReady(Task<Bitmap> task) {
        owner.clearLoading();
        Bitmap bitmap = task.getResult();
        // A cancelled task's bitmap goes unused, so it is recycled here to release its pixels at
        // once.
        if (task.isCancelled()) {
            if (bitmap != null)
                bitmap.recycle();
        } else {
            owner.handler.sendMessage(owner.handler.obtainMessage(1, bitmap));
        }
    }
}
