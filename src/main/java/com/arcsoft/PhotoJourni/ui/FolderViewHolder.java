/*
 * Caches a folder row's three image views and its title, so a recycled row needs no repeated view
 * lookups.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class FolderViewHolder {
	ImageView menuBtn, selectIcon, thumbnail;
	TextView title;

	private FolderViewHolder() {
	}

	FolderViewHolder( final byte b ) {
		this();
	}
}
