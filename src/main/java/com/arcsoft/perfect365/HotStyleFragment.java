/*
 * Shows the hot styles of one category in a pull-to-refresh list. initAdapter supplies the
 * activity, category and styles, and the adapter is attached in onCreateView only if it ran first.
 * Releasing the pull calls onRefreshEnd, which starts a HotStyleDownloadTask; that task fills
 * downloadedData and sends codes to the HotStyleHandler built in onCreateView. When the adapter
 * reports a downloaded style, onStyleDownloaded prepares its folder and sets its red point flag.
 * For an id above the stored max, it also reports the id to the server through
 * HotStyleCountCallback.
 */
package com.arcsoft.perfect365;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.adapter.HotStyleAdapter;
import com.arcsoft.adapter.HotStyleListener;
import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.PullToRefreshListView;
import com.arcsoft.widget.RefreshStateListener;

import java.io.IOException;
import java.util.ArrayList;

public final class HotStyleFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, HotStyleListener, RefreshStateListener {

	public PullToRefreshListView refreshListView;
	public String categoryKey; // current category key
	BaseActivity activity;
	public HotStyleHandler handler = null; // handler
	public HotStyleAdapter adapter = null; // styles adapter
	ArrayList<HotStyleInfo> styleInfos = null; // styles of current category
	public HotStyleDownloadTask downloadTask = null; // download task
	/**
	 * Set by HotStyleDownloadTask.onPreExecute and cleared by its onCancelled; HotStyleHandler
	 * acts only while it is true.
	 */
	boolean downloading = false;
	/**
	 * Style list text left by HotStyleDownloadTask for HotStyleHandler to read.
	 */
	String downloadedData = null;
	ListView listView = null;
	/**
	 * Set when a refresh starts and cleared by HotStyleHandler when a message arrives during a
	 * download, so repeated pulls start no overlapping task until then.
	 */
	boolean refreshing = false; // refreshing flag

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.download_hotstyle_fragment, null);

		// hot style listview
		this.refreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_download_styles_list);

		// refreshable
		this.refreshListView.setPullToRefreshEnabled(true);
		// add listener
		this.refreshListView.setRefreshStateListener(this);
		// update last updated time
		updateLastUpdatedLabel();

		// get the inner list view
		this.listView = (ListView) this.refreshListView.getRefreshableView();
		this.listView.setDivider(new ColorDrawable(0xffd7d7d7));
		// A divider height of 0 leaves the colored divider with no visible height.
		this.listView.setDividerHeight(0);
		this.handler = new HotStyleHandler(this);
		// add adapter
		if (this.adapter != null) {
			this.listView.setAdapter(this.adapter);
		}

		return v;
	}

	/**
	 * Returns the fetched text, or an empty string when the fetch throws. Non-blank text is also
	 * written to the per-language cache file that HotStyleDownloadTask reads, and a failed write
	 * is only logged, with the text still returned.
	 */
	static String fetchAndCacheStyles(String relPath) {

		// download styles from server and cache it
		String downloVal = "";
		EncryptedHttpClient httpClient = new EncryptedHttpClient();
		// get styles from server
		try {
			downloVal = EncryptedHttpClient.fetch(relPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// cache to the sdcard
		if (!BitmapUtils.isBlank(downloVal)) {
			// check if the target folder exists
			String folder = MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/download/";
			FileUtils.ensureDirectory(folder);
			String styleFile = String.format(
					"/.com.arcsoft.perfect365/download/allStyles_%1$s.txt",
					LanguageCodes.getLanguageCode());
			styleFile = MakeupApp.sdcardPath + styleFile;
			try {
				// write file
				FileUtils.writeTextFile(styleFile, downloVal);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return downloVal;
	}
	
	/**
	 * cancel(true) allows the running task to be interrupted; its onCancelled then clears
	 * downloading, so HotStyleHandler drops queued messages.
	 */
	public final void cancelDownload(){
		if (this.downloadTask != null)
			this.downloadTask.cancel(true);
	}

	@Override
	public final void onStyleDownloaded(int itemId) {
		// Relies on initAdapter having set activity.
		activity.loginKiip("Download_hot_style");
		// build path
		String catPath = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/list//" + itemId + "/";

		// make sure the folder exists
		FileUtils.ensureDirectory(catPath);

		AppPreferences.setHotstyleRedPoint(activity, itemId, true);

		// check if styleId is greater than max
		if (itemId > AppPreferences.getMaxStyleId(activity)) {
			// send max style api to server

			String serverUrl = "";
			if (ServerConfig.useMainServer)
				serverUrl = UserManager.testServerUrl
						+ "/aphone/maxstyle/";
			else
				serverUrl = UserManager.getServerUrl(false)
						+ "/aphone/maxstyle/";

			String param = "maxstyle=" + itemId;
			// The parameter string goes through UserManager.buildSignedParams before it is
			// appended after '?'.
			param = UserManager.buildSignedParams(param);

			// build request
			String url = serverUrl + "?" + param;
			// make request
			DownloadManager.getInstance().download(url,
					new HotStyleCountCallback(this, itemId));
		}
	}

	// initialize the data adapter
	public final void initAdapter(BaseActivity activity,
			String categoryKey, ArrayList<HotStyleInfo> styleInfos) {
		this.categoryKey = categoryKey;
		this.activity = activity;
		this.styleInfos = styleInfos;
		this.adapter = new HotStyleAdapter(this.activity,
				this.styleInfos, this.categoryKey);
		this.adapter.setListener(this);
	}

	// update style list
	public final void updateStyles(ArrayList<HotStyleInfo> infos) {
		// Needs the adapter created by initAdapter, whose items are replaced by the new list.
		this.styleInfos = infos;
		this.adapter.replaceItems(infos);
	}

	// update last updated time
	public final void updateLastUpdatedLabel() {
		// Does nothing while activity is null, for example when onCreateView runs before
		// initAdapter.
		if (activity != null) {
			this.refreshListView.setLastUpdatedLabel(AppPreferences
					.getLastUpdated(activity, "last_updated_shop"));
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public final void onClick(View v) {
	}

	@Override
	public final void onRefreshStart() {
	}

	@Override
	public final void onRefreshEnd() {
		if (!this.refreshing) {
			this.refreshing = true;

			// start downloading
			if (!this.refreshing)
				this.activity.showProgress(null);
			try {
				this.downloadTask = new HotStyleDownloadTask(this,
						activity);
				// The task ignores its parameters; the array only satisfies execute.
				this.downloadTask.execute(new String[] { "" });
			} catch (final IllegalStateException ex) {
			}
		}
	}

	@Override
	public final void onDestroy() {
		// release image memories.
		if (this.adapter != null)
			this.adapter.release();

		// super
		super.onDestroy();
	}

}
