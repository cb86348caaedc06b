/*
 * Receives a replaced page row with its index, a change flag and a mode.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PageRow;

public interface OnItemUpdateListener {
	void onItemUpdated( int index, PageRow row, boolean changed, int mode );
}
