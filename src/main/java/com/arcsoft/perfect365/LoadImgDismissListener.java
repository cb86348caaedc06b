/*
 * Dismiss callback for LoadImgActivity dialogs; onDismiss takes no action, so dismissing causes no
 * side effect here.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;

final class LoadImgDismissListener implements DialogInterface.OnDismissListener {
	private final LoadImgActivity activity;

	LoadImgDismissListener(LoadImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
	}
}
