/*
 * Passes a task cancellation on to the held CancellableOutputStream; the stored owner is never
 * read here.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.CancellableOutputStream;
import com.arcsoft.PhotoJourni.thumbcache.TaskCallback;

final class ForwardingCallback
    implements TaskCallback
{

    final PhotoBrowser owner;
    final CancellableOutputStream task;

    ForwardingCallback(PhotoBrowser photoBrowser, CancellableOutputStream cancellableOutputStream)
    {
        owner = photoBrowser;
        task = cancellableOutputStream;
    }

    @Override
    public final void onCancel()
    {
    	task.cancel();
    }
}
