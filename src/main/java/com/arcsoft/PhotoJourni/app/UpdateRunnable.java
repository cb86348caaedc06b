/*
 * Runnable that sets the fragment's title bar text to the label returned by buildCountLabel.
 */
package com.arcsoft.PhotoJourni.app;

final class UpdateRunnable
        implements Runnable
{
    final CloudBrowseFragment owner;

    UpdateRunnable(CloudBrowseFragment cloudBrowseFragment)
    {
        this.owner = cloudBrowseFragment;
    }

    public final void run()
    {
        this.owner.titleBar.setTitle(this.owner.buildCountLabel());
    }
}
