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
		// The loading header is removed before the listener sees the opened position.
		owner.removeHeader();
		owner.folderListener.onFolderOpened( position );
	}
}
