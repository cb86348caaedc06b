package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The child views of one ExploreAdapter row, looked up once when the row is made.
 */
final class ExploreHolder {
	ImageView folderIcon;
	ImageView thumbnail;
	TextView titleText;
	TextView subtitleText;
	TextView dateText;
	ImageView menuButton;
	ImageView checkbox;
	TextView sharedBadge;
	TextView photoAction;
	TextView infoAction;
	TextView optionAction;
	ImageView divider;

	private ExploreHolder() {
	}

	ExploreHolder(byte unused) {
		this();
	}
}
