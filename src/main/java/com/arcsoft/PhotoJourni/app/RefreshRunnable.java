/*
 * Runnable that calls hideHeader on the fragment's list view; the list view must exist when it
 * runs.
 */
package com.arcsoft.PhotoJourni.app;

final class RefreshRunnable
        implements Runnable
{
    final CloudBrowseFragment owner;

    RefreshRunnable(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void run()
    {
        this.owner.listView.hideHeader();
    }
}
