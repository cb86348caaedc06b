/*
 * When a path task finishes, ends the browser's loading state and, unless the task was cancelled,
 * sends 4 with the saved path, or an empty 5 when the result is null.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

final class PathResultListener
    implements TaskListener<String>
{

    final PhotoBrowser owner;

    PathResultListener(PhotoBrowser photoBrowser)
    {
        owner = photoBrowser;
    }

    @Override
    public final void onTaskReady(Task<String> task)
    {
        PhotoBrowser.finishLoading(owner);
        // A cancelled task sends no message at all.
        if(!task.isCancelled())
        {
            String s = task.getResult();
            if(s != null)
                owner.handler.sendMessage(owner.handler.obtainMessage(4, s));
            else
                owner.handler.sendEmptyMessage(5);
        }
    }
}
