/*
 * Collects display attributes of a photo item into a TreeMap keyed by integer codes, so iteration
 * runs in ascending key order. A ThumbnailItem supplies its file name (the text after the last
 * slash) and its path, plus EXIF tags when its mime type is image/jpeg. Any other item is cast to
 * CloudPhotoItem for its name and path. Unless readExif returns true, the item's own preview size,
 * mime type, owner and tag are stored. Only focal length gets a format entry in tagTypes.
 */
package com.arcsoft.PhotoJourni.media;

import android.media.ExifInterface;

import com.arcsoft.PhotoJourni.StringRes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class ExifData implements Iterable<Map.Entry<Integer, Object>> {
	private TreeMap<Integer, Object> values = new TreeMap<Integer, Object>();
	private HashMap<Integer, Integer> tagTypes = new HashMap<Integer, Integer>();

	public ExifData(PhotoItem dto) {
		if (dto != null) {
			boolean loaded = false;
			if (dto instanceof ThumbnailItem) {
				ThumbnailItem local = (ThumbnailItem) dto;
				putValue(1, local.filePath.substring(
						local.filePath.lastIndexOf("/") + 1, local.filePath.length()));
				putValue(200, local.filePath);
				if (local.mimeType.equals("image/jpeg")) {
					loaded = readExif(this, local.filePath);
				}
			} else {
				CloudPhotoItem local = (CloudPhotoItem) dto;
				putValue(1, local.displayName);
				putValue(200, local.filePath);
			}
			// fall back to the stored values when the EXIF data is incomplete
			if (!loaded) {
				// These puts overwrite keys 5, 6, 100 and 101 that readExif may already have
				// filled. For example, if latitude is missing, the EXIF width and length read
				// before it are replaced by the preview size.
				putValue(6, dto.previewHeight);
				putValue(5, dto.previewWidth);

				putValue(9, dto.mimeType);

				putValue(100, dto.owner);
				putValue(101, dto.tag);
			}
		}
	}

	private void putValue(int key, Object value) {
		values.put(key, value);
	}

	private static boolean readTag(ExifData info, ExifInterface exif,
			String tag, int key) {
		String value = exif.getAttribute(tag);
		if (value != null) {
			// Key 102 stores a FaceDisplay built from the tag text parsed with Integer.valueOf;
			// every other key stores the raw string.
			if (key == 102) {
				info.putValue(key,
						new FaceDisplay(Integer.valueOf(value)));
			} else {
				info.putValue(key, value);
			}
			return true;
		}
		return false;
	}

	/**
	 * A null path or an unreadable file returns true, so the caller skips its fallback. Tags are
	 * read in a fixed order, and the first absent one returns false and leaves every later tag
	 * unread.
	 */
	private static boolean readExif(ExifData info, String imgPath) {
		if (imgPath == null)
			return true;

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(imgPath);
		} catch (IOException e) { 
			return true;
		}

		if (!readTag(info, exif, ExifInterface.TAG_FLASH,
				102)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_IMAGE_WIDTH,
				5)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_IMAGE_LENGTH,
				6)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_GPS_LATITUDE,
				109)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_GPS_LONGITUDE,
				110)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_MAKE,
				100)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_MODEL,
				101)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_APERTURE,
				105)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_ISO,
				108)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_WHITE_BALANCE,
				104)) {
			return false;
		}
		if (!readTag(info, exif, ExifInterface.TAG_EXPOSURE_TIME,
				107)) {
			return false;
		}

		// A focal length of 0, the default passed here, counts as absent and stores nothing.
		double dt = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
		if (dt != 0) {
			info.putValue(103, dt);
			info.tagTypes.put(103,
					StringRes.focalLengthFormat);
		}

		return true;
	}

	public int size() {
		return values.size();
	}

	public boolean containsTag(int tag) {
		return tagTypes.containsKey(tag);
	}

	/**
	 * The map value is unboxed, so any tag without an entry throws NullPointerException; call
	 * containsTag first.
	 */
	public int getTagIndex(int tag) {
		return tagTypes.get(tag);
	}

	@Override
	public Iterator<Map.Entry<Integer, Object>> iterator() {
		return values.entrySet().iterator();
	}
}
