package com.arcsoft.PhotoJourni.app;

import android.view.View;

/**
 * Makes the hint view visible; post it to the UI thread.
 */
final class ShowHintViewTask    implements Runnable
{

    final PhotoBrowser owner;

    ShowHintViewTask(PhotoBrowser photobrowser)
    {
        owner = photobrowser;
    }

    @Override
    public final void run()
    {
    	owner.hintView.setVisibility(View.VISIBLE);
    }
}
