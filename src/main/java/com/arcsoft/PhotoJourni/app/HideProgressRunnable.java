/*
 * Runnable that hides the fragment's GL root view. INVISIBLE rather than GONE means the view keeps
 * its layout space.
 */
package com.arcsoft.PhotoJourni.app;
import android.view.View;

final class HideProgressRunnable
        implements Runnable
{
    final CloudBrowseFragment owner;

    HideProgressRunnable(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void run()
    {
        this.owner.glRootView.setVisibility(View.INVISIBLE);
    }
}
