/*
 * Receives the total size and the bytes written so far while caching.
 */
package com.arcsoft.PhotoJourni.thumbcache;

public interface ProgressListener {
	public void onProgress(long size, long progressSize);
}
