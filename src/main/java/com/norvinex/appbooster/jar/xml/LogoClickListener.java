/*
 * Shows a yes/no confirmation dialog each time the view it is attached to is clicked. The message
 * is a localized prompt, and both buttons report to the single DialogInterface listener passed in,
 * which tells them apart by the button code it receives.
 */
package com.norvinex.appbooster.jar.xml;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.norvinex.appbooster.jar.tools.af_Lang;

class LogoClickListener implements View.OnClickListener {

	private final Context context;
	final af_xml_notificationswall owner;
	private final DialogInterface.OnClickListener logoPopupClicker;

	LogoClickListener(af_xml_notificationswall owner, Context context, DialogInterface.OnClickListener logoPopupClicker) {
		this.owner = owner;
		this.context = context;
		this.logoPopupClicker = logoPopupClicker;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(af_Lang.getInstance(context).getLocalizedString("PROMPT_GO_TO_NORVINEX"));
		// The same listener is used for yes and no, so the whole decision is made in that
		// listener.
		builder.setPositiveButton(android.R.string.yes, logoPopupClicker);
		builder.setNegativeButton(android.R.string.no, logoPopupClicker);
		AlertDialog dialog = builder.create();
		// Display the alert dialog to the user
		dialog.show();
	}

}
