/*
 * Both paths build an intent and start it through EmailSharer.start, which wraps it in a chooser
 * and returns false when no app takes it.
 */
package com.arcsoft.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Hands a text, or a text with a picture, to the messaging app.
 */
public final class MessageSharer {

	public static boolean send(Context context, String text) {
		// An smsto: Uri with no number leaves the recipient to the user; the text goes in the
		// sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		return EmailSharer.start(context, intent);
	}

	public static boolean sendText(Context context, String text) {
		return send(context, text);
	}

	public static boolean sendWithImage(Context context, String subject, String text, String name, Bitmap bitmap) {
		File dir = context.getExternalCacheDir();
		if (bitmap == null || dir == null) {
			return false;
		}
		// A null bitmap, a missing cache folder or a failed write returns false before any intent
		// is built.
		File file = new File(dir, name + ".jpg");
		try {
			if (!FileUtils.saveBitmapAsJpeg(file.getPath(), bitmap)) {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
		// The picture goes as an image/jpeg stream with the file's Uri.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra("subject", subject);
		intent.putExtra("sms_body", text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		return EmailSharer.start(context, intent);
	}
}
