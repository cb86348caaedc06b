/*
 * Opens the contacts invite screen in email mode, type 1, then dismisses the shared dialog held by
 * InviteDialog.
 */
package com.arcsoft.tool;

import android.app.Activity;
import android.view.View;

final class InviteEmailClickListener implements View.OnClickListener {
    final Activity activity;
    
    InviteEmailClickListener(Activity activity2) {
	activity = activity2;
    }
    
    @Override
    public final void onClick(View view) {
	InviteDialog.startInviteContacts(activity, 1);
	InviteDialog.dialog.dismiss();
    }
}
