/*
 * Runnable that calls hideHeader on the fragment's list view, which must be set when it runs.
 */
package com.arcsoft.PhotoJourni.app;

final class ReloadRunnable
        implements Runnable
{
    final CloudBrowseFragment owner;

    ReloadRunnable(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void run()
    {
        this.owner.listView.hideHeader();
    }
}
