package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press outside multi-select mode starts it through the view's listener.
 */
final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
	final DownLoadedView view;

	ItemLongClickHandler(DownLoadedView view) {
		this.view = view;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
		if (view.multiSelect || view.listener == null) {
			return false;
		}
		view.listener.onItemLongClick(position);
		return true;
	}
}
