/*
 * Shows a screen-wide invite dialog with message, email and a third sharing button. Only one
 * dialog is kept, in the static field: each call dismisses any showing dialog first, and the two
 * invite listeners reach back through that field to close it after opening InviteContactsActivity
 * with inviteType 0 for message or 1 for email. The third button runs the caller's listener.
 */
package com.arcsoft.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.perfect365.InviteContactsActivity;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;

public final class InviteDialog {
	/**
	 * Read by the click listeners to dismiss the dialog; null only before the first call.
	 */
	static Dialog dialog = null;

	public static Dialog showInviteDialog(Activity activity, View.OnClickListener facebookListener) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
		dialog = new Dialog(activity,R.style.Dialog);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View dlgView = inflater.inflate(R.layout.dialog_vertical_select, null);
		dialog.addContentView(dlgView, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView titleTxtv = (TextView) dlgView.findViewById(R.id.title);
		titleTxtv.setText(activity.getString(R.string.invite_select));

		Button messageButton = (Button) dlgView.findViewById(R.id.positiveButton);
		messageButton.setText(activity.getString(R.string.invite_message_new));
		messageButton.setOnClickListener(new InviteMessageClickListener(activity));

		Button emailButton = (Button) dlgView.findViewById(R.id.negativeButton);
		emailButton.setText(activity.getString(R.string.invite_email));
		emailButton.setOnClickListener(new InviteEmailClickListener(activity));

		Button facebookButton = (Button) dlgView.findViewById(R.id.facebookButton);
		facebookButton.setText(activity.getString(R.string.facebook));
		facebookButton.setOnClickListener(facebookListener);
		// The third button is hidden when MakeupApp.languageCode is 0 and shown for any other
		// value.
		if (MakeupApp.languageCode == 0) {
			facebookButton.setVisibility(View.GONE);
		} else {
			facebookButton.setVisibility(View.VISIBLE);
		}

		dialog.setCanceledOnTouchOutside(false);
		// Taps outside do not close the dialog. After show, the width is set to the display's
		// pixel width, for example 1080 on a 1080-pixel-wide screen, so the dialog spans the
		// screen.
		dialog.show();
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = dm.widthPixels;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	/** 打开邀请联系人页面, inviteType: 0 短信, 1 邮件 */
	static void startInviteContacts(Activity activity, int inviteType) {
		Intent intent = new Intent();
		intent.setClass(activity, InviteContactsActivity.class);
		intent.putExtra("inviteType", inviteType);
		activity.startActivity(intent);
	}
}
