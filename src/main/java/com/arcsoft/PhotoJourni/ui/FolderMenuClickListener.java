/*
 * Reports a click as a menu request for the position fixed at construction, passing it to the
 * owning folder view's listener through the adapter.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

	final class FolderMenuClickListener implements View.OnClickListener {
		final int position;
		final FolderListAdapter folderListAdapter;

		FolderMenuClickListener( final FolderListAdapter adapter, final int position ) {
			this.folderListAdapter = adapter;
			this.position = position;
		}

		@Override
		public final void onClick( final View view ) {
			folderListAdapter.owner.folderListener.onFolderMenuClicked( position );
		}
	}
