/*
 * Receives a decoded preview bitmap for the PhotoBrowser. It dismisses loading; a cancelled result
 * is recycled and the browser is told, and any other result is rotated if needed and sent to the
 * browser's handler.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

final class PreviewCallback implements TaskListener<Bitmap> {
    final PhotoBrowser owner;

    PreviewCallback(PhotoBrowser photoBrowser) {
        super();
        owner = photoBrowser;
    }

    @Override
    public final void onTaskReady(Task<Bitmap> task) {
        owner.dismissLoading();
        Bitmap bitmap = task.getResult();
        if (task.isCancelled()) {
            if (bitmap != null)
                bitmap.recycle();
            owner.onLoadCancelled();
        } else {
            // With rotateFlag "yes" the bitmap is rotated even when the orientation is 0;
            // otherwise only a nonzero orientation rotates it.
            if ("yes".equals(owner.rotateFlag))
                bitmap = AppImageSettings.rotate(bitmap, owner.currentImage.orientation, true);
            else if (owner.currentImage.orientation != 0)
                bitmap = AppImageSettings.rotate(bitmap, owner.currentImage.orientation, true);
            owner.handler.sendMessage(owner.handler.obtainMessage(3, bitmap));
        }
    }
}
