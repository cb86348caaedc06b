/*
 * Caches one row's three views so ItemListAdapter rebinds recycled rows without findViewById.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemListViewHolder {
	ImageView icon;
	TextView title;
	TextView subtitle;
	final ItemListAdapter adapter;

	public ItemListViewHolder(ItemListAdapter adapter) {
		this.adapter = adapter;
	}
}
