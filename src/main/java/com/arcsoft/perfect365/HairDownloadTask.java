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

/**
 * Background load of the hair style list for DownloadHairsActivity. The text is left in
 * activity.lastResult and an outcome code is sent to activity.uiHandler.
 */
final class HairDownloadTask extends AsyncTask {

	final DownloadHairsActivity activity;

	Context context;

	public HairDownloadTask(DownloadHairsActivity activity, Context context) {
		super();
		this.activity = activity;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// onPreExecute sets downloading and onCancelled clears it, so a cancelled task does no
		// work here.
		if (this.activity.downloading) {
			// do download
			// check if the sdcard is ready
			if (!"mounted".equalsIgnoreCase(MakeupApp.storageState)
					|| MakeupApp.sdcardPath == null
					|| MakeupApp.sdcardPath == "") {
				// Code 3 means storage is not mounted or no storage path is known.
				this.activity.uiHandler.sendEmptyMessage(3);
			} else {
				// A pull to refresh always goes to the server. Otherwise the cached per-language
				// file is tried first.
				if (this.activity.refreshing && MakeupApp.isNetworkAvailable) { // refresh and internet connected

					// only when refreshing, try to download new styles

					// build styles path
					String allStylesPath = "";
					if (ServerConfig.allowRegistration) {
						allStylesPath = UserManager.testServerUrl
								+ UserManager.hairPath;
					} else {
						allStylesPath = UserManager.getServerUrl(false)
								+ UserManager.hairPath;
					}


					// get all hairs from server
					this.activity.lastResult = DownloadHairsActivity.fetchAndCacheHairs(allStylesPath);
					// Code 2 is sent on blank server text. The update time is saved only after a
					// non-blank fetch.
					if (BitmapUtils.isBlank(this.activity.lastResult)) {
						this.activity.uiHandler.sendEmptyMessage(2);
						return null;
					} else {

					{
                        // update download time
                        AppPreferences.saveLastUpdated(context, "last_updated_hair",
                                DateUtils.currentDateTime());
                    }
					}
				} else {
					// read from local
					// check if config file exist
					String allHairsPath1 = String
							.format("/.com.arcsoft.perfect365/download/allHairs_%1$s.txt",
									LanguageCodes.getLanguageCode());
					// The file name carries the language code, as in allHairs_<code>.txt, so each
					// language keeps its own cache.
					String allHairsPath = MakeupApp.sdcardPath + allHairsPath1;
					this.activity.lastResult = FileUtils.readFileToString(allHairsPath);

					// if local file not exists and internet is ok, then download
		            if (BitmapUtils.isBlank(this.activity.lastResult) && MakeupApp.isNetworkAvailable) {
		            	// build styles path
						String allStylesPath = "";
						if (ServerConfig.allowRegistration) {
							allStylesPath = UserManager.testServerUrl
									+ UserManager.hairPath;
						} else {
							allStylesPath = UserManager.getServerUrl(false)
									+ UserManager.hairPath;
						}

						// get all hairs from server
						this.activity.lastResult = DownloadHairsActivity.fetchAndCacheHairs(allStylesPath);

						if (BitmapUtils.isBlank(this.activity.lastResult)) {
							this.activity.uiHandler.sendEmptyMessage(2);
							return null;
						} else {

							// Only text fetched in this branch is cut from the first "{" to the
							// last "}". For example, "xx{...}yy" becomes "{...}".
							int startIndex = this.activity.lastResult.indexOf("{");
							int endIndex = this.activity.lastResult.lastIndexOf("}");
							if (startIndex >= 0 && endIndex > startIndex) {
								this.activity.lastResult = this.activity.lastResult.substring(
										startIndex, endIndex + 1);

								if (BitmapUtils.isBlank(this.activity.lastResult)) {
									this.activity.uiHandler.sendEmptyMessage(2);
									return null;
								}
							} else {
								this.activity.uiHandler.sendEmptyMessage(2);
								return null;
							}
						{
	                        // update download time
	                        AppPreferences.saveLastUpdated(context, "last_updated_hair",
	                                DateUtils.currentDateTime());
	                    }
						}
		            }
				}

                // The flag is checked again because the task may be cancelled during the fetch.
                // Code 1 is sent only when data is present.
                if (this.activity.downloading) {
                	if (BitmapUtils.isBlank(this.activity.lastResult)) {
    					this.activity.uiHandler.sendEmptyMessage(2);
    				} else {
    					this.activity.uiHandler.sendEmptyMessage(1);
    				}
                }

			}
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		// Cleared so HairDownloadHandler drops the messages of this download.
		this.activity.downloading = false;
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	@Override
	protected final void onPreExecute() {
		this.activity.downloading = true;
		super.onPreExecute();
	}

}
