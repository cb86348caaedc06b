/*
 * Handles a click on a folder row by first removing the owner's header and then telling its folder
 * listener that the fixed position was opened.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

	final class FolderOpenClickListener implements View.OnClickListener {
		final int position;
		final FolderListAdapter folderListAdapter;

		FolderOpenClickListener( final FolderListAdapter adapter, final int position ) {
			this.folderListAdapter = adapter;
			this.position = position;
		}

		@Override
		public final void onClick( final View view ) {
			folderListAdapter.owner.removeHeader();
			folderListAdapter.owner.folderListener.onFolderOpened( position );
		}
	}
