package com.arcsoft.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds the views of one hot style cell, looked up once per convertView, plus the adapter that
 * made it.
 */
public final class HotStyleViewHolder {
	final HotStyleAdapter adapter;

	public HotStyleViewHolder(final HotStyleAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView label;
	public RelativeLayout container;
	public ProgressBar progress;
	public ImageView image;
	public TextView desc;
	public TextView timer;
	public Button share;
	public Button buy;
	public ImageView badge;
	public TextView count;
	public TextView title;
}
