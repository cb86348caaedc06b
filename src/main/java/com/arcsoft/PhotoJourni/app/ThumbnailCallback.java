/*
 * Receives a region decoder task for the PhotoBrowser: it hides loading, recycles the decoder if
 * the task was cancelled, and otherwise sends it to the browser's handler as message 2.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.RegionDecoder;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

final class ThumbnailCallback implements TaskListener<RegionDecoder> {
    final PhotoBrowser owner;

    ThumbnailCallback(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void onTaskReady(Task<RegionDecoder> task) {
        owner.hideLoading();
        RegionDecoder imagedata2 = task.getResult();
        if (task.isCancelled()) {
            if (imagedata2 != null)
                imagedata2.recycle();
        } else {
            owner.handler.sendMessage(owner.handler.obtainMessage(2, imagedata2));
        }
    }
}
