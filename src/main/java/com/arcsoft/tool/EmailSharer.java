package com.arcsoft.tool;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Hands a message to the mail app, and names the signed-in user where a form or a payment needs
 * it.
 */
public final class EmailSharer {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * The last argument is a file to attach when one is there, else an address to send to. False
	 * when no mail app takes the message.
	 */
	public static boolean sendEmail(Context context, String subject, String text, String attachmentOrAddress) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (!StringHelper.isBlank(attachmentOrAddress)) {
			File file = new File(attachmentOrAddress);
			if (file.exists()) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			} else if (isValidEmail(attachmentOrAddress)) {
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { attachmentOrAddress });
			}
		}
		return start(context, intent);
	}

	public static boolean send(Context context, String subject, String text, String attachmentOrAddress) {
		return sendEmail(context, subject, text, attachmentOrAddress);
	}

	/**
	 * Attaches the bitmap as name.jpg, written to the app's external cache folder first.
	 */
	public static boolean sendWithImage(Context context, String subject, String text, String name, Bitmap bitmap) {
		File dir = context.getExternalCacheDir();
		if (bitmap == null || dir == null) {
			return false;
		}
		String path = new File(dir, name + ".jpg").getPath();
		try {
			if (!FileUtils.saveBitmapAsJpeg(path, bitmap)) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		return sendEmail(context, subject, text, path);
	}

	public static boolean sendEmail(Context context, String subject, String text, String name, Bitmap bitmap) {
		return sendWithImage(context, subject, text, name, bitmap);
	}

	static boolean start(Context context, Intent intent) {
		try {
			context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/** The signed-in user's login email; "" when nobody is signed in. */
	public static String getAccountName(Context context) {
		return UserManager.getUserString(context, "loginId");
	}

	public static String getEmailAddress(Context context) {
		return getAccountName(context);
	}

	public static String getUserEmail(Context context) {
		return getAccountName(context);
	}

	public static String getUserId(Context context) {
		return getAccountName(context);
	}

	public static String getEmailMsg(Context context) {
		return getAccountName(context);
	}

	public static String getOsInfo(Context context) {
		return getAccountName(context);
	}
}
