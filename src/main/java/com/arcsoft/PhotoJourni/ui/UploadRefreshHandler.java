/*
 * Refresh listener for the timeline grid; its onRefresh only reads the grid's page callback into a
 * local.
 */
package com.arcsoft.PhotoJourni.ui;

final class UploadRefreshHandler implements OnRefreshListener {
	final TimelineGridView owner;

	UploadRefreshHandler( final TimelineGridView gridView ) {
		owner = gridView;
	}

	@Override
	public final void onRefresh() {
		final PhotoGridCallback callback = owner.pageListener;
	}
}
