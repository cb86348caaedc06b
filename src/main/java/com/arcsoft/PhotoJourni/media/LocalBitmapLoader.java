/*
 * Supplies thumbnail bitmaps either through a CloudPhotoItem or from two local file paths. With
 * the item-backed constructor, loadBitmap asks the item first and falls back to the base loader.
 * The path-based constructor leaves the item null, so loadBitmap goes straight to the base loader.
 * decodeBitmap tries localPath and then imagePath.
 */
package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.thumbcache.BitmapDecoder;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.util.AppImageSettings;

import java.io.File;

public final class LocalBitmapLoader extends BitmapLoaderBase {

	private String localPath;
	private String imagePath;
	private CloudPhotoItem cloudItem;

	LocalBitmapLoader(int type, CloudPhotoItem item) {
		super(type, item);
		cloudItem = item;
	}

	LocalBitmapLoader(ActivityHost context, String key, int type, String path,
			String imagePath) {
		super(context, key, type, PhotoItem.getSizeForType(type));
		localPath = path;
		this.imagePath = imagePath;
	}

	@Override
	public final Bitmap decodeBitmap(JobContext jc, int type) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
		Bitmap bmp = null;
		int targetSize = PhotoItem.getSizeForType(type);
		if (null != localPath) {
			bmp = BitmapDecoder.decodeFile(jc, this.localPath, options,
					targetSize, type);

			// A path that fails to decode while the job is still active is deleted from disk, so
			// later requests will not retry it. A cancelled job keeps the file.
			if (null == bmp && !jc.isCancelled()) {
				new File(localPath).delete();
				String message = "fail to decode, then delete source file: "
						+ this.localPath;
			}
		}

		// imagePath is tried only when localPath is absent or failed to decode.
		if (null != imagePath && null == bmp) {
			bmp = BitmapDecoder.decodeFile(jc, this.imagePath, options,
					targetSize, type);

			if (null == bmp && !jc.isCancelled()) {
				new File(imagePath).delete();
				String message = "fail to decode, then delete source file: "
						+ this.imagePath;
			}
		}
		return bmp;
	}

	@Override
	public final Object fetch(JobContext jc) {
		return loadBitmap(jc);
	}

	@Override
	public final Bitmap loadBitmap(JobContext jc) {
		Bitmap bmp = null;
		if (cloudItem != null) {
			// The item's fixed sizes are used here regardless of the requested type.
			bmp = cloudItem.loadBitmap(MediaManager.thumbSize,
					MediaManager.thumbRows);
		}
		if (null == bmp) {
			bmp = super.loadBitmap(jc);
		}
		return bmp;
	}

}
