/*
 * Answers a tap on the forget link with a confirmation dialog whose title and button labels come
 * from string resources; ForgetLoginListener handles the choice.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

final class ForgetClickListener implements View.OnClickListener {

	final GestureLockController owner;
	
	ForgetClickListener(GestureLockController gestureLockController){
		owner = gestureLockController;
	}

	@Override
	public final void onClick(View view) {
		ActionDialog dialog = new ActionDialog(owner.activity);
		dialog.setDialogTitle(owner.activity.getString(StringRes.lock_pattern_forget_title));
		dialog.setPositiveText(owner.activity.getString(StringRes.lock_pattern_forget_positive));
		dialog.setNegativeText(owner.activity.getString(StringRes.lock_pattern_forget_negative));
		// Only the positive choice acts, by opening the login screen; the other callbacks do
		// nothing.
		dialog.setCallback(new ForgetLoginListener(owner));
		dialog.show();
	}
}
