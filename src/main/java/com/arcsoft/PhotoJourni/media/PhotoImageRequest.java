/*
 * Bitmap loader for local photos, run as a fetch job through fetch and then loadBitmap. In item
 * mode, loadBitmap first asks the LocalPhotoItem for its cached or decoded thumbnail and falls
 * back to the base loader only on null. decodeBitmap sizes its result with
 * PhotoItem.getSizeForType for the kind.
 */
package com.arcsoft.PhotoJourni.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.thumbcache.BitmapDecoder;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

/**
 * In item mode (kind and item) filePath is the item's file and the item's cache is tried first. In
 * path mode (context, url, kind, path) photoItem stays null.
 */
public final class PhotoImageRequest extends BitmapLoaderBase {
    private LocalPhotoItem photoItem;
    private String filePath;

    PhotoImageRequest(int kind, LocalPhotoItem photoItem) {
        super(kind, photoItem);
        this.photoItem = photoItem;
        this.filePath = photoItem.filePath;
    }

    PhotoImageRequest(ActivityHost context, String contentUrl,
            int kind, String filePath) {
        super(context, contentUrl, kind,
                PhotoItem.getSizeForType(kind));
        this.filePath = filePath;
    }

    @Override
    public Bitmap decodeBitmap(JobContext pc, int kind) {
    	BitmapFactory.Options opts = new BitmapFactory.Options();
    	opts.inPreferredConfig = AppImageSettings.BITMAP_CONFIG;
    	Bitmap bmp = null;
    	byte[] tmp = null;
        int targetSize = PhotoItem.getSizeForType(kind);
        // Only kind 2 tries the EXIF embedded thumbnail. Any Throwable while reading it is
        // swallowed, and a null or undecodable thumbnail falls through to decoding the whole file.
        if (kind == 2) {
			try {
				ExifInterface exif = new ExifInterface(filePath);
				tmp = exif.getThumbnail();
			} catch (Throwable e1) {
				// no embedded thumbnail; the file itself is decoded below
			}
            if (tmp != null) {
            	bmp = BitmapDecoder.decodeByteArray(pc, tmp, opts, targetSize);
                if (bmp != null) {
                    return bmp;
                }
            }
        }
        return bmp = BitmapDecoder.decodeFile(pc, filePath, opts, targetSize, kind);
    }

    @Override
    public Object fetch(JobContext pc) {
        return loadBitmap(pc);
    }

    @Override
    public Bitmap loadBitmap(JobContext pc) {
    	Bitmap bitmap = null;
		if (photoItem != null) {
			// The holder's cloud and handler values are passed as the requested width and height.
			bitmap = photoItem.getThumbnailBitmap(cameraHolder.cloud,
					cameraHolder.handler);
		}
		if (bitmap == null) {
			bitmap = super.loadBitmap(pc);
		}
        return bitmap;
    }
}
