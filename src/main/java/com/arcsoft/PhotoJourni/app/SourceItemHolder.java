/*
 * Caches the child views of one source list row for SourceListAdapter. It is filled once when a
 * row is inflated and read back from the view's tag when the row is reused.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.ui.AlwaysMarqueeTextView;

public final class SourceItemHolder {

	RelativeLayout itemLayout;
	ImageView iconView;
	TextView titleView;
	RelativeLayout extraLayout;
	AlwaysMarqueeTextView subtitleView;
	ImageView checkView;
	ImageView arrowView;
	TextView countView;
	final SourceListAdapter adapter;
	
	public SourceItemHolder(SourceListAdapter sourceListAdapter) {
		adapter = sourceListAdapter;
	}

}
