package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.AlbumInfo;

final class ThumbnailLoadingThread extends Thread {
    final PhotoJournalLayout owner;

    ThumbnailLoadingThread(final PhotoJournalLayout layout, final String name)
    {
        super(name);
        owner = layout;
    }

    @Override
    public final void run() {
        // Snapshot of the request id; once pendingRequestId changes, this thread stops inserting.
        int i = owner.pendingRequestId;
        // Passes repeat while the id is unchanged, no stop is requested and this is still the
        // layout's thread: one that a stop let go ends, so it and the next one started do not
        // both insert each group.
        while ((!owner.stopRequested) && (i == owner.pendingRequestId) && (owner.layoutThread == this))
            {
            // Starts at loadedCount so groups inserted in an earlier pass are not added again.
            for (int j = owner.loadedCount; j < owner.groups.size(); j++)
            {
                if ((owner.stopRequested) || (i != owner.pendingRequestId) || (owner.layoutThread != this))
                    break;
                AlbumInfo info = owner.groups.get(j);
                owner.loading = true;
                owner.insertGroup(info, i);
                owner.loadedCount = (1 + owner.loadedCount);
                // restoreIndex tracks the last inserted group only for request id 0.
                if (i == 0)
                    owner.restoreIndex = j;
            }
            
            // A pending refresh fires once, after a pass over the groups.
            if (owner.pendingRefresh) {
                owner.clickListener.onRefresh();
                owner.pendingRefresh = false;
            }
            owner.loading = false;
        }
    }
}
