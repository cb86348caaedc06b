package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row counts only in multi-select mode, where it goes to the view's listener.
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
	final DownLoadedView view;

	ItemClickHandler(DownLoadedView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		if (view.multiSelect && view.listener != null) {
			view.listener.onItemClick(position);
		}
	}
}
