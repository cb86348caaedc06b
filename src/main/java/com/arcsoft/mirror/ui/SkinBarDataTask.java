package com.arcsoft.mirror.ui;

import org.json.JSONArray;

// This class hands the json data of the frames to the frame bar.
/* package */final class SkinBarDataTask implements Runnable {
	final SkinBar skinBar;
	final JSONArray jsonArray;
	final JSONArray recordDownloadedArray;

	/**
	 * @param skinBar
	 *            the frame bar
	 * @param jsonArray
	 *            the reloaded data of the frames
	 * @param recordDownloadedArray
	 *            the record of downloaded frames
	 */
	SkinBarDataTask(final SkinBar skinBar, final JSONArray jsonArray,
			final JSONArray recordDownloadedArray) {
		this.skinBar = skinBar;
		this.jsonArray = jsonArray;
		this.recordDownloadedArray = recordDownloadedArray;
	}

	/**
	 * Both arrays are passed as held, with no copy. Posting this task makes loadSkinData run on
	 * the handler's thread.
	 */
	public final void run() {
		// Reload.
		skinBar.setFrameSizes(jsonArray, recordDownloadedArray);
	}
}
