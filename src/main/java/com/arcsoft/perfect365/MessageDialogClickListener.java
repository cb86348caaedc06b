/*
 * On click, reports the fixed request code 4115 and the message to onPurchaseCancelled, then
 * dismisses the activity's shared dialog; DataDialogClickListener passes the same code to
 * onPurchase.
 */
package com.arcsoft.perfect365;

import android.view.View;
import android.view.View.OnClickListener;

final class MessageDialogClickListener implements OnClickListener {

	final int requestCode;
	final String message;
	final BaseActivity activity;
	
	MessageDialogClickListener(BaseActivity activity, String message) {
		this.activity = activity;
		requestCode = 4115;
		this.message = message;
	}

	public final void onClick(View v) {
		activity.onPurchaseCancelled(requestCode, message);
		activity.dialog.dismiss();
	}
}
