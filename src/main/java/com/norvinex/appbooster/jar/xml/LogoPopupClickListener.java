/*
 * Handles the answer to the logo confirmation dialog. The positive button starts an ACTION_VIEW
 * intent for a fixed web address and records event "16" through af_db.SetEventTask. Any other
 * button dismisses the dialog and records "17".
 */
package com.norvinex.appbooster.jar.xml;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norvinex.appbooster.jar.tools.af_db;

class LogoPopupClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	final af_xml_notificationswall owner;

	LogoPopupClickListener(af_xml_notificationswall owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(which == DialogInterface.BUTTON_POSITIVE) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/fromsdk")));
			new af_db.SetEventTask().execute(context, null, "16", false);
		} else {
			dialog.dismiss();
			new af_db.SetEventTask().execute(context, null, "17", false);
		}
	}

}
