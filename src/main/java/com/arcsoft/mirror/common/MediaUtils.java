package com.arcsoft.mirror.common;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Media store helpers of the mirror.
 */
public final class MediaUtils {
	private MediaUtils() {
	}

	/**
	 * True while the item behind the Uri can still be opened.
	 */
	public static boolean isUriValid(Uri uri, ContentResolver resolver) {
		if (uri == null) {
			return false;
		}
		try {
			ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r");
			if (pfd == null) {
				return false;
			}
			pfd.close();
		} catch (IOException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
		return true;
	}
}
