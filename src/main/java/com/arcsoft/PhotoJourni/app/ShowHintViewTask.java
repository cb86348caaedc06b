/*
 * Runnable that sets the browser's hint view to VISIBLE; like any Android view change, it must run
 * on the thread that owns the view.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class ShowHintViewTask    implements Runnable
{

    final PhotoBrowser owner;

    ShowHintViewTask(PhotoBrowser photoBrowser)
    {
        owner = photoBrowser;
    }

    @Override
    public final void run()
    {
    	owner.hintView.setVisibility(View.VISIBLE);
    }
}
