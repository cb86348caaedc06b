package com.arcsoft.PhotoJourni.thumbcache;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Takes a still frame of a video file for its thumbnail.
 */
public final class VideoFrameLoader {

	private VideoFrameLoader() {
	}

	/** The frame at one second in, or the first frame of a shorter video; null if none. */
	public static Bitmap loadFrame(String path) {
		if (path == null) {
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			Bitmap frame = retriever.getFrameAtTime(1000000L);
			return frame != null ? frame : retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
	}
}
