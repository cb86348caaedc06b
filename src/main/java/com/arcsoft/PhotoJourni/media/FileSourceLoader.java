/*
 * Fetches a decoded image from a file path for the fetch pipeline, returning null when no path was
 * given. The key is stored, but fetch never reads it.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.thumbcache.BitmapDecoder;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;

public final class FileSourceLoader implements Fetcher {

	String key;
	String filePath;

	public FileSourceLoader(String key, String path) {
		this.key = key;
		this.filePath = path;
	}

	@Override
	public final Object fetch(JobContext jc) {
		if (this.filePath != null) {
			return BitmapDecoder.decodeFile(this.filePath);
		}
		return null;
	}
}
