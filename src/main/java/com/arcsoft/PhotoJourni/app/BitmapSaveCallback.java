/*
 * Saves the finished bitmap through PhotoBrowser.saveBitmap with no JobContext, then tells the
 * browser's handler: message 9 with the saved path on success, or empty message 5 when no path
 * comes back.
 */
package com.arcsoft.PhotoJourni.app;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.effect.BitmapListener;

final class BitmapSaveCallback
    implements BitmapListener
{

    final PhotoBrowser owner;

    BitmapSaveCallback(PhotoBrowser photoBrowser)
    {
        owner = photoBrowser;
    }

    @Override
    public final void onBitmap(Bitmap bitmap)
    {
        String s = PhotoBrowser.saveBitmap(owner, null, bitmap);
        if(s != null)
            owner.handler.sendMessage(owner.handler.obtainMessage(9, s));
        else
            owner.handler.sendEmptyMessage(5);
    }
}
