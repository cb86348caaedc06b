/*
 * Click handler for the invite dialog's button: starts the Facebook invite through checkLogin,
 * then dismisses the dialog if it is still showing.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class InviteDialogListener implements View.OnClickListener {
    final MeFragment fragment;
    
    InviteDialogListener(MeFragment frag) {
        this.fragment = frag;
    }
    
    @Override
    public final void onClick(View v) {
		fragment.checkLogin();		
		if(fragment.inviteDialog != null && fragment.inviteDialog.isShowing()) {
			fragment.inviteDialog.dismiss();
		}
    }
}
