/*
 * Callbacks that LoveThumbnailSource invokes when its start() and stop() are called.
 */
package com.arcsoft.picture.thumbnail;

public interface LoveThumbnailObserver {
	void onStart();
	
	void onStop();

}
