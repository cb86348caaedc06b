package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365makeupData.FormattedFeatureData;

// The interface for frame bar event listeners.
public interface SkinBarListener {

	/**
	 * Called when a frame is selected.
	 * 
	 * @param item
	 *            The frame to be selected and applied.
	 */
	void onSkinSelected(FormattedFeatureData item);

	/**
	 * Called when a command is sent to ask a frame to be downloaded.
	 * 
	 * @param itemCode
	 *            Code of the frame item to be downloaded.
	 * @param itemMd5
	 *            MD5 code of the item.
	 */
	void onDownloadRequest(String itemCode, String itemMd5);

	/** Called when frame data need to be refreshed. */
	void onRefresh();
}
