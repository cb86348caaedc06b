/*
 * Forwards the index given at construction to onRequestDone each time the dialog is dismissed,
 * however the dismissal happens.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

final class DialogDismissListener implements OnDismissListener {

	final BaseActivity activity;
	final int index;
	
	DialogDismissListener(BaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onDismiss(DialogInterface dialog) {
		activity.onRequestDone(index);
	}
}
