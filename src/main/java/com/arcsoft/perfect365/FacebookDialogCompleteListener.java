/*
 * Turns the result of a web dialog into a handler message: 71 on success, otherwise 70.
 */
package com.arcsoft.perfect365;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

final class FacebookDialogCompleteListener implements WebDialog.OnCompleteListener {

	final BaseSnsActivity activity;
	
	FacebookDialogCompleteListener(BaseSnsActivity activity) {
		this.activity = activity;
	}

	public final void onComplete(Bundle values, FacebookException error) {
		// Success needs both no error and a "request" value in the bundle; error is checked first,
		// so values is read only when no error was passed.
		if (error == null && values.getString("request") != null) {
			activity.sendHandlerMessage(71);
		} else {
			activity.sendHandlerMessage(70);
		}
	}
}
