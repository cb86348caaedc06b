package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

/**
 * The screen behind a PhotoView: it hears taps and the view's requests.
 */
public interface PhotoViewListener {
	/** A tap at this point of the view. */
	public void onTouchAt(int x, int y);

	public void setSelectionMode(boolean enable);

	public ArrayList<PhotoItem> getSelectedPhotos();

	public void requestRedraw(boolean force);

	/** The photo shown changed. */
	public void onDataChanged();

	public void onPlaybackReady();

	public void pauseRender();

	/** The user touched the view, so the controls stay a while longer. */
	public void resetHideTimer();
}
