/*
 * Caches the row, label, sub-item container and divider views of one menu row, which
 * ListMenuAdapter.getView stores in the row view's tag.
 */
package com.arcsoft.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

// Use holder design pattern to Improve listview performance
public final class ListItemHolder {
	final ListMenuAdapter adapter;

	public ListItemHolder(final ListMenuAdapter adapter) {
		this.adapter = adapter;
	}

	public RelativeLayout row;
	public TextView label;
	public LinearLayout subItems;
	public ImageView divider;
}
