/*
 * Receives folder open clicks and folder menu clicks, each by row position.
 */
package com.arcsoft.PhotoJourni.ui;

public interface OnFolderActionListener {
	void onFolderMenuClicked( int position );

	void onFolderOpened( int position );
}
