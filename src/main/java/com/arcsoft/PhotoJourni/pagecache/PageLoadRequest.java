/*
 * Receives a finished page-render task, posts itself to the adapter's handler with message code 3,
 * and when run passes the item's key and the task to onPageLoaded.
 */
package com.arcsoft.PhotoJourni.pagecache;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.ui.PageRenderer;

final class PageLoadRequest implements TaskListener<PageRenderer>, Runnable {
    final PhotoAdapter owner;
    private Task<PageRenderer> listener;
    private final String path;
    private PhotoItem photo;
    private boolean ready;

    public PageLoadRequest(PhotoAdapter adapter, PhotoItem item) {
        owner = adapter;
        // The key is read once here, so run reports the key the item had at construction.
        path = item.getMediaKey();
        photo = item;
        ready = true;
    }

    @Override
    public final void onTaskReady(Task<PageRenderer> task) {
        // The task is stored before the message is sent because run reads it.
        listener = task;
        owner.handler.sendMessage(owner.handler.obtainMessage(3, this));
    }

    @Override
    public final void run() {
        owner.onPageLoaded(path, listener);
    }
}
