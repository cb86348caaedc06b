/*
 * Ticks or unticks a list row's entry, keeping its selected flag and dialog.selected in step, then
 * redraws the list so the check icon follows.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;
import android.widget.AdapterView;

final class SelectionClickListener implements AdapterView.OnItemClickListener {

	final ActionDialog dialog;
	final ItemAdapter adapter;

	SelectionClickListener(final ActionDialog dialog, final ItemAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}

	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The click position indexes dialog.entries directly, the same list the adapter shows.
		if (dialog.entries.get(position).selected == true) {
			dialog.entries.get(position).selected = false;
			dialog.selected.remove(dialog.entries.get(position));
		} else {
			dialog.entries.get(position).selected = true;
			dialog.selected.add(dialog.entries.get(position));
		}

		adapter.notifyDataSetChanged();
	}
}
