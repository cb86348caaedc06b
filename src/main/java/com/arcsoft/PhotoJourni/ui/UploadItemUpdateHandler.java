/*
 * Applies a row update to the timeline grid's layout while holding the GL renderer lock, so the
 * row swap and rebuild happen under that lock, and redraws after unlocking.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PageRow;

final class UploadItemUpdateHandler implements OnItemUpdateListener {
	final TimelineGridView owner;

	UploadItemUpdateHandler( final TimelineGridView gridView ) {
		owner = gridView;
	}

	@Override
	public final void onItemUpdated( final int index, final PageRow row, final boolean changed, final int mode ) {
		owner.host.getGlRenderer().lock();
		( (PhotoJournalLayout) owner.pager ).replaceRow( row, changed, index );
		// Only an update for the grid's current mode rebuilds visible items, groups and total
		// height. Setting the visible range to -1 leaves no range cached.
		if ( mode == owner.mode ) {
			TimelineGridView.rebuildVisibleItems( owner );
			owner.updateGroups();
			( (PhotoJournalLayout) owner.pager ).recomputeTotalHeight();
			owner.setCurrentPage( owner.pager.getCurrentScroll(), true );
			owner.visibleStart = -1;
			owner.visibleEnd = -1;
		}

		owner.host.getGlRenderer().unlock();
		owner.invalidate();
	}
}
