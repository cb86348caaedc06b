/*
 * Dialog button that closes the repeat dialog without saving. Any repeatDays edits already made
 * stay in memory.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class OneLookADayDismissListener implements DialogInterface.OnClickListener {
	
	final OneLookADayActivity activity;
	
	OneLookADayDismissListener(OneLookADayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.repeatDialog.dismiss();
	}
}
