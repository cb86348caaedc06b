package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.ImageData2;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

/**
 * Loading is hidden in every case. A cancelled result is recycled and never sent; otherwise
 * message 2 carries it, even when null.
 */
final class ThumbnailCallback implements TaskListener<ImageData2> {
    final PhotoBrowser owner;

    ThumbnailCallback(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void onTaskReady(Task<ImageData2> task) {
        owner.hideLoading();
        ImageData2 imagedata2 = task.getResult();
        if (task.isCancelled()) {
            if (imagedata2 != null)
                imagedata2.recycle();
        } else {
            owner.handler.sendMessage(owner.handler.obtainMessage(2, imagedata2));
        }
    }
}
