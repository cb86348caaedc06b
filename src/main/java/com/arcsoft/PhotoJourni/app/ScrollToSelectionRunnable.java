/*
 * Same scroll restore, reaching the list through the handler's owner. BrowseHandler posts it after
 * rebinding a folder, so the saved row and top offset apply to the new data.
 */
package com.arcsoft.PhotoJourni.app;

final class ScrollToSelectionRunnable
        implements Runnable
{
    final BrowseHandler handler;
    final ScrollState position;

    ScrollToSelectionRunnable(BrowseHandler browseHandler, ScrollState scrollState)
    {
        this.handler = browseHandler;
        this.position = scrollState;
    }

    public final void run()
    {
        this.handler.owner.listView.setSelectionFromTop(this.position.position, this.position.top);
    }
}
