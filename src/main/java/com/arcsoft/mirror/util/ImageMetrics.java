package com.arcsoft.mirror.util;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads what a JPEG says of itself.
 */
public final class ImageMetrics {
	private ImageMetrics() {
	}

	/**
	 * The rotation in degrees that the JPEG's Exif orientation asks for; 0 without one.
	 */
	public static int getExifOrientation(byte[] jpeg) {
		if (jpeg == null || jpeg.length == 0) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
