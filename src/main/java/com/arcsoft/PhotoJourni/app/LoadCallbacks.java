/*
 * Listener for album loading: the start and stop of a load, plus per-album load, removal and
 * progress with an index.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

public abstract interface LoadCallbacks
{
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onItemLoaded(PhotoAlbum mediaFile);
	public abstract void onItemRemoved(PhotoAlbum mediaFile);
	public abstract void onItemProgress(PhotoAlbum mediaFile, int index);
}
