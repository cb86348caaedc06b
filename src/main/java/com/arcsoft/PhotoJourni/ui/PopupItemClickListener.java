/*
 * Forwards a tap on one overflow entry to the bottom bar's listener as that entry's actionId. The
 * listener is read at click time, so a tap before one is set does nothing.
 */
package com.arcsoft.PhotoJourni.ui;

import android.view.View;

final class PopupItemClickListener implements View.OnClickListener {

	final NewActionBarBottom owner;
	final BottomItem entry;

	PopupItemClickListener(NewActionBarBottom owner2,
			BottomItem entry2) {
		owner = owner2;
		entry = entry2;
	}

	public final void onClick(final View v) {
		if (owner.listener != null) {
			owner.listener.onAction(entry.actionId);
		}
	}
}
