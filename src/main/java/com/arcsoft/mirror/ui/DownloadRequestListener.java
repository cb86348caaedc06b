package com.arcsoft.mirror.ui;

// Listener for requests to download a style.
public interface DownloadRequestListener {

	/**
	 * Called when a command is sent to ask a style to be downloaded.
	 * 
	 * @param url
	 *            Url of the style item to be downloaded.
	 * @param path
	 *            Destination path of the item.
	 */
	void onStyleDownloadRequest(String url, String path);
}
