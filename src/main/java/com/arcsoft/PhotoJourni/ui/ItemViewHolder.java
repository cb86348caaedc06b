/*
 * Holds the child views of one list row, so ItemAdapter can take them from the row's tag instead
 * of looking them up again.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ItemViewHolder {

	final ItemAdapter owner;
	ImageView icon;
	ImageView typeIcon;
	TextView label;
	RelativeLayout container;
	AlwaysMarqueeTextView marqueeLabel;

	public ItemViewHolder(final ItemAdapter itemAdapter) {
		owner = itemAdapter;
	}
}
