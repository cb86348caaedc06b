package com.arcsoft.mirror.ui;

/**
 * Implementations receive a progress position; the caller decides its range.
 */
public interface ProgressListener {

	/**
	 * On progress.
	 *
	 * @param position
	 *            the position
	 */
	void onProgress(final int position) ;
}
