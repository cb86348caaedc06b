/*
 * Holds a DownLoadedView and slots for its title, date, image, count and icon views, which callers
 * fill in.
 */
package com.arcsoft.PhotoJourni.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
  	final DownLoadedView view;
  	TextView titleView;
  	TextView dateView;
  	ImageView imageView;
	TextView countView;
	ImageView iconView;
	
	
  	private ViewHolder(DownLoadedView V) {
  		view = V;
  	}

  	/**
  	 * Package code builds holders through this form; the byte is ignored.
  	 */
  	ViewHolder(DownLoadedView V, byte unused) {
  		this(V);
  	}
}
