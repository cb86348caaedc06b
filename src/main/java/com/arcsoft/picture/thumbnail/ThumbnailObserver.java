/*
 * Callbacks FileThumbnailSource invokes from its own start() and stop() methods.
 */
package com.arcsoft.picture.thumbnail;

public interface ThumbnailObserver {
	void onStart();
	
	void onStop();

}
