/*
 * Loads the hot style list text for HotStyleFragment on a background thread and reports the
 * outcome to fragment.handler. A pull-to-refresh with network fetches from the server. Otherwise
 * the cached per-language file is read, and the server is tried only when that file is blank and
 * the network is up, with the reply trimmed to its outer braces. The task sends 3 when storage
 * isn't mounted, 2 when no text was obtained and 1 when fragment.downloadedData holds text.
 * onPreExecute sets fragment.downloading and onCancelled clears it.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.AsyncTask;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;

final class HotStyleDownloadTask extends AsyncTask {

	final HotStyleFragment fragment;

	Context context;

	public HotStyleDownloadTask(HotStyleFragment fragment, Context context) {
		super();
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (this.fragment.downloading) {
			// do download
			// check if the sdcard is ready
			if (!"mounted".equalsIgnoreCase(MakeupApp.storageState)
					|| MakeupApp.sdcardPath == null
					|| MakeupApp.sdcardPath == "") {
				// The handler is created in onCreateView, so it may still be null; every send in
				// this task checks it.
				if (this.fragment.handler != null) {
					this.fragment.handler.sendEmptyMessage(3);
				}
			} else {
				if (this.fragment.refreshing && MakeupApp.isNetworkAvailable) { // refresh and internet connected
					// only when refreshing, try to download new styles

					// build styles path
					String allStylesPath = "";
					// ServerConfig.allowRegistration picks the test server base over
					// UserManager.getServerUrl(false); the fallback fetch below repeats the same
					// choice.
					if (ServerConfig.allowRegistration) {
						allStylesPath = UserManager.testServerUrl
								+ UserManager.stylesPath;
					} else {
						allStylesPath = UserManager.getServerUrl(false)
								+ UserManager.stylesPath;
					}

					// get all styles from server
					this.fragment.downloadedData = HotStyleFragment
							.fetchAndCacheStyles(allStylesPath);
					// A blank fetch reports code 2 and ends the task; the last-updated time is
					// saved only for a non-blank reply.
					if (BitmapUtils.isBlank(this.fragment.downloadedData)) {
						if (this.fragment.handler != null)
							this.fragment.handler.sendEmptyMessage(2);
						return null;
					} else {

					{
                        // update download time
                        AppPreferences.saveLastUpdated(context, "last_updated_style",
                                DateUtils.currentDateTime());
                    }
					}
				} else {
					// read from local
					// check if config file exist
					String allStylesPath1 = String
							.format("/.com.arcsoft.perfect365/download/allStyles_%1$s.txt",
									LanguageCodes.getLanguageCode());
					String allStylesPath = MakeupApp.sdcardPath
							+ allStylesPath1;
					// Reads the same per-language file that fetchAndCacheStyles writes: the sd
					// card root, the download folder and a name carrying the current language
					// code.
					this.fragment.downloadedData = FileUtils
							.readFileToString(allStylesPath);

					// if local file not exists and internet is ok, then download
					if (BitmapUtils.isBlank(this.fragment.downloadedData)
							&& MakeupApp.isNetworkAvailable) {

						// build styles path
						String allStylesPathAlt = "";
						if (ServerConfig.allowRegistration) {
							allStylesPathAlt = UserManager.testServerUrl
									+ UserManager.stylesPath;
						} else {
							allStylesPathAlt = UserManager.getServerUrl(false)
									+ UserManager.stylesPath;
						}
						this.fragment.downloadedData = HotStyleFragment
								.fetchAndCacheStyles(allStylesPathAlt);
						if (BitmapUtils
								.isBlank(this.fragment.downloadedData)) {
							if (this.fragment.handler != null) {
								this.fragment.handler.sendEmptyMessage(2);
							}
							return null;
						} else {

							// Keeps the text from the first '{' to the last '}'. For example,
							// ok{"RC":0} followed by a newline gives start 2 and end 9, so
							// substring(2, 10) yields the bare object.
							int startIndex = this.fragment.downloadedData
									.indexOf("{");
							int endIndex = this.fragment.downloadedData
									.lastIndexOf("}");
							// Text without a brace pair in order counts as no data and reports
							// code 2.
							if (startIndex >= 0 && endIndex > startIndex) {
								this.fragment.downloadedData = this.fragment.downloadedData
										.substring(startIndex, endIndex + 1);

								if (BitmapUtils
										.isBlank(this.fragment.downloadedData)) {
									if (this.fragment.handler != null) {
										this.fragment.handler.sendEmptyMessage(2);
									}
									return null;
								}
							} else {
								if (this.fragment.handler != null) {
									this.fragment.handler.sendEmptyMessage(2);
								}
								return null;
							}

						{
	                        // update download time
	                        AppPreferences.saveLastUpdated(context,
	                        		"last_updated_style", DateUtils.currentDateTime());
	                    }
						}
					}

				}

				// The shared flag is read again after the slow load, so a cleared flag suppresses
				// the final message.
				if (this.fragment.downloading) {
					if (BitmapUtils.isBlank(this.fragment.downloadedData)) {
						if (this.fragment.handler != null) {
							this.fragment.handler.sendEmptyMessage(2);
						}
					} else {
						if (this.fragment.handler != null) {
							this.fragment.handler.sendEmptyMessage(1);
						}
					}
				}

			}
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		// Clearing the flag makes HotStyleHandler ignore messages from this task that are still
		// queued.
		this.fragment.downloading = false;
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	@Override
	protected final void onPreExecute() {
		// Set on the UI thread before doInBackground runs, which checks it first.
		this.fragment.downloading = true;
		super.onPreExecute();
	}

}
