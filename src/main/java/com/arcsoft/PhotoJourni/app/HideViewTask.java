/*
 * Runnable that makes the browser's overlay view invisible; INVISIBLE keeps the view's layout
 * space, unlike GONE.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class HideViewTask implements Runnable
{

    final PhotoBrowser owner;

    HideViewTask(PhotoBrowser photoBrowser)
    {
        owner = photoBrowser;
    }

    @Override
    public final void run()
    {
        owner.overlay.view.setVisibility(View.INVISIBLE);
    }
}
