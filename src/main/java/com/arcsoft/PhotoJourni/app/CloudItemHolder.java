/*
 * Caches the icon and name views of one cloud list row, so CloudItemAdapter looks them up only
 * once per inflated row.
 */
package com.arcsoft.PhotoJourni.app;

import android.widget.ImageView;
import android.widget.TextView;

public final class CloudItemHolder {

	ImageView thumbView;
	TextView nameView;
	final CloudItemAdapter adapter;
	
	public CloudItemHolder(CloudItemAdapter cloudItemAdapter) {
		adapter = cloudItemAdapter;
	}

}
