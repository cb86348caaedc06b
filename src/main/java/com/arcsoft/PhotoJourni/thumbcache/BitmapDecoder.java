package com.arcsoft.PhotoJourni.thumbcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Decodes files and byte arrays into bitmaps no larger than needed. type 2 asks for the square
 * thumbnail, whose shorter side reaches targetSize; other types fit the longer side to it.
 */
public final class BitmapDecoder {

	private BitmapDecoder() {
	}

	public static Bitmap decode(JobContext jc, byte[] data, int offset, int length,
			BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		if (jc != null && jc.isCancelled()) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, offset, length, options);
	}

	/** Reads only the size into options.outWidth and options.outHeight. */
	public static void decodeBounds(JobContext jc, byte[] data, int offset, int length,
			BitmapFactory.Options options) {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		options.inJustDecodeBounds = false;
	}

	public static Bitmap decodeByteArray(JobContext jc, byte[] data, BitmapFactory.Options options,
			int targetSize) {
		decodeBounds(jc, data, 0, data.length, options);
		if (options.outWidth <= 0 || (jc != null && jc.isCancelled())) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetSize, 2);
		return decode(jc, data, 0, data.length, options);
	}

	public static Bitmap decodeFile(JobContext jc, String path, BitmapFactory.Options options,
			int targetSize, int type) {
		if (path == null) {
			return null;
		}
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		if (options.outWidth <= 0 || options.outHeight <= 0 || (jc != null && jc.isCancelled())) {
			return null;
		}
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, targetSize, type);
		return BitmapFactory.decodeFile(path, options);
	}

	/** The whole file, ready to decode in parts; null when it is no image. */
	public static RegionDecoder decodeFile(String path) {
		return loadImageData(path);
	}

	public static RegionDecoder loadImageData(String path) {
		if (path == null) {
			return null;
		}
		try {
			return new RegionDecoder(BitmapRegionDecoder.newInstance(path, false));
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The largest power of two that keeps the chosen side at targetSize or more. */
	static int sampleSize(int width, int height, int targetSize, int type) {
		if (targetSize <= 0) {
			return 1;
		}
		int side = type == 2 ? Math.min(width, height) : Math.max(width, height);
		int sample = 1;
		while (side / (sample * 2) >= targetSize) {
			sample *= 2;
		}
		return sample;
	}
}
