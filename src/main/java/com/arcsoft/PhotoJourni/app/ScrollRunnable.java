/*
 * Restores a saved list scroll place. setSelectionFromTop puts the row at ScrollState.position
 * with its top edge ScrollState.top pixels below the top of the list.
 */
package com.arcsoft.PhotoJourni.app;

final class ScrollRunnable
        implements Runnable
{
    final CloudBrowseFragment owner;
    final ScrollState position;

    ScrollRunnable(CloudBrowseFragment cloudBrowseFragment, ScrollState scrollState)
    {
        this.owner = cloudBrowseFragment;
        this.position = scrollState;
    }

    public final void run()
    {
        this.owner.listView.setSelectionFromTop(this.position.position, this.position.top);
    }
}
