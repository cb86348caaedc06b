/*
 * On dialog dismissal, clears the share activity's active flag if set, so ShareClickListener stops
 * ignoring taps.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class ShareDismissListener implements DialogInterface.OnDismissListener {

	final ShareBaseAcitivity activity;
	
	ShareDismissListener(ShareBaseAcitivity candidate) {
		activity = candidate;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (activity.active)
			activity.active = !activity.active;
	}
}
