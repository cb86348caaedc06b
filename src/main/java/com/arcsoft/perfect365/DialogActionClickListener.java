/*
 * Passes its fixed index to onDialogClosed and then dismisses the activity's shared dialog, so the
 * callback runs while the dialog is still showing.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.view.View.OnClickListener;

final class DialogActionClickListener implements OnClickListener {

	final BaseActivity activity;
	final int index;
	
	DialogActionClickListener(BaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public final void onClick(View v) {
		activity.onDialogClosed(index);
		activity.dialog.dismiss();
	}
}
