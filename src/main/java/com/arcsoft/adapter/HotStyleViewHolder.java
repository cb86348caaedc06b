/*
 * A plain holder of public view references for one hot-style row, filled in by whoever creates it.
 * The only state it sets itself is the final reference to the HotStyleAdapter passed to its
 * constructor.
 */
package com.arcsoft.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class HotStyleViewHolder {
	final HotStyleAdapter adapter;

	public HotStyleViewHolder(final HotStyleAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView labelText;
	public RelativeLayout container;
	public ProgressBar progressBar;
	public ImageView image;
	public TextView descText;
	public TextView timeText;
	public Button shareButton;
	public Button buyButton;
	public ImageView badgeImage;
	public TextView countText;
	public TextView nameText;
}
