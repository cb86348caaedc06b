package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final UploadFolderView owner;

	FolderItemClickListener( final UploadFolderView container ) {
		owner = container;
	}

	@Override
	public final void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		// The header is reset before the listener sees the opened position.
		owner.resetHeader();
		owner.folderListener.onFolderOpened( position );
	}
}
