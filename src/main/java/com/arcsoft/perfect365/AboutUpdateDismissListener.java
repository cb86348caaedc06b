/*
 * Click handler that closes the update dialog held by the about activity it was built with.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class AboutUpdateDismissListener implements View.OnClickListener {
	
	final AboutActivity activity;
	
	AboutUpdateDismissListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.updateDialog.dismiss();
	}
}
