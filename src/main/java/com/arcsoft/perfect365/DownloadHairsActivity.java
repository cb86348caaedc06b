/*
 * Shows the list of downloadable hair styles with pull-to-refresh. onCreate builds the list and
 * calls loadHairs, which runs HairDownloadTask. Each later pull ends in onRefreshEnd, which
 * completes the pull and loads again. fetchAndCacheHairs is a static helper that requests the list
 * and keeps a per-language copy on the SD card. Two help overlays, the pull-to-refresh guide and
 * the Kiip guide, sit on top of downLayout; a touch, Back or a menu tap hides them and records
 * that they were seen.
 */
package com.arcsoft.perfect365;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.arcsoft.adapter.HairStyleAdapter;
import com.arcsoft.adapter.HairStyleSelectListener;
import com.arcsoft.httpclient.DownloadManager;
import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.json.StyleList;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.tool.WindowHelper;
import com.arcsoft.widget.PullToRefreshListView;
import com.arcsoft.widget.RefreshStateListener;

import java.io.IOException;

@SuppressWarnings("ALL")
public class DownloadHairsActivity extends BaseActivity implements View.OnTouchListener, HairStyleSelectListener, RefreshStateListener {
	public PullToRefreshListView refreshListView;
	public HairDownloadHandler uiHandler = null;
	HairStyleAdapter hairAdapter = null;
	StyleList hairJson = null;
	HairDownloadTask hairLoadTask = null;
	/**
	 * Set from the isFromSplash extra. When true, Back and the home item go to the main screen
	 * through goToMain instead of just finishing.
	 */
	boolean unusedFlag = false;
	boolean downloading = false;
	String lastResult = null;
	ListView listView = null;
	/**
	 * False until the first onRefreshEnd. Once true, loadHairs no longer shows the progress dialog
	 * and onStart stops turning on auto refresh.
	 */
	boolean refreshing = false;
	private View firstHelpView = null;
	private View kiipHelpView = null;
	private RelativeLayout downLayout = null;

	/**
	 * Starts a new HairDownloadTask on each call. The progress dialog is shown only before any
	 * refresh, and later loads rely on the pull-to-refresh indicator. An IllegalStateException
	 * thrown by execute is ignored.
	 */
	private void loadHairs() {
		if (!refreshing) {
			showProgress(null);
		}
		try {
			hairLoadTask = new HairDownloadTask(this, this);
			hairLoadTask.execute("");
		} catch (IllegalStateException ignored) {
		}
	}

	/**
	 * Fetches the given URL and caches the content into a local file.
	 *
	 * @param apiUrl the request URL
	 * @return the response, or an empty string on failure
	 */
	static String fetchAndCacheHairs(String apiUrl) {
		new EncryptedHttpClient();
		String apiResult = "";
		try {
			// Any exception leaves apiResult as the empty string, which also skips the cache write
			// below.
			apiResult = EncryptedHttpClient.requestString(apiUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		//写进缓存
		if (!BitmapUtils.isBlank(apiResult)) {
			FileUtils.ensureDirectory(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/");
			String langCode = LanguageCodes.getLanguageCode();
			// The cache file name carries the current language code, so each language keeps its
			// own copy. With code en, the file is allHairs_en.txt in the download folder.
			String filePath = String.format("/.com.arcsoft.perfect365/download/allHairs_%1$s.txt", langCode);
			String cacheFilename = MakeupApp.sdcardPath + filePath;
			try {
				FileUtils.writeTextFile(cacheFilename, apiResult);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return apiResult;
	}

	/**
	 * Removes the Kiip guide from downLayout and records it through markKiipFirstShowDone. It does
	 * nothing when the guide is not visible.
	 */
	private void hideKiipHelp() {
		if (kiipHelpView != null && kiipHelpView.isShown()) {
			kiipHelpView.setVisibility(View.GONE);
			downLayout.removeView(kiipHelpView);
			kiipHelpView = null;
			AppPreferences.markKiipFirstShowDone(this);
		}
	}

	private boolean isKiipHelpShowing() {
		return (kiipHelpView != null && kiipHelpView.isShown());
	}

	private void hideFirstHelp() {
		if (firstHelpView != null && firstHelpView.isShown()) {
			firstHelpView.setVisibility(View.GONE);
			downLayout.removeView(firstHelpView);
			firstHelpView = null;
			AppPreferences.markMoreHairFirstUseDone(this);
		}
	}

	private boolean isFirstHelpShowing() {
		return (firstHelpView != null && firstHelpView.isShown());
	}

	@Override
	protected final void setKiipReward(me.lorlato.sdk.n reward) {
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(16);
		}
		super.setKiipReward(reward);
	}

	@Override
	public final void onHairStyleSelected(int id) {
		loginKiip("Download_Hair");
		AppPreferences.setHairItemRedPoint(this, id, true);
		// ids above the known maximum are reported to the server
		if (id > AppPreferences.getMaxHairStyleId(this)) {
			String UrlPath = ServerConfig.useMainServer ? UserManager.testServerUrl + "/aphone/maxhair/" : UserManager.getServerUrl(false) + "/aphone/maxhair/";
			// The query is signed by buildSignedParams. With a stored maximum of 20, selecting id
			// 21 sends maxhair=21 and hands 21 to DownloadHairsResponseListener, while 20 or lower
			// sends nothing.
			UrlPath += "?" + UserManager.buildSignedParams("maxhair=" + id);
			DownloadManager.getInstance().download(UrlPath, new DownloadHairsResponseListener(this, id));
		}
	}

	/**
	 * Adds the Kiip guide full-size on top of downLayout only while isKiipFirstShow holds. The
	 * guide stays until a touch, Back or a menu tap calls hideKiipHelp.
	 */
	public final void showKiipHelp() {
		if (AppPreferences.isKiipFirstShow(this)) {
			downLayout = (RelativeLayout) this.findViewById(R.id.down_layout);
			kiipHelpView = LayoutInflater.from(this).inflate(R.layout.kiiphelplayout, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			downLayout.addView(kiipHelpView, params);
			kiipHelpView.setVisibility(View.VISIBLE);
			kiipHelpView.bringToFront();
			kiipHelpView.setOnTouchListener(this);
		}
	}

	@Override
	public final void onRefreshStart() {
	}

	@Override
	protected final void setupActionBar() {
		if (MakeupApp.isMx2) {
			super.setupActionBar();
		}else {
			if (null != actionBar) {
				actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setLogo(R.drawable.back_logo);

				if (!MakeupApp.isLenovoA850) {
					actionBar.setTitle("");
				}
			}
			WindowHelper.setupWindow(this, getWindow());

		}
	}

	@Override
	public final void onRefreshEnd() {
		if (refreshing) {
			refreshListView.onRefreshComplete();
		}

		refreshing = true;
		loadHairs();
	}

	public final void showLastUpdated() {
		refreshListView.setLastUpdatedLabel(AppPreferences.getLastUpdated(this, "last_updated_hair"));
	}

	@Override
	public void onBackPressed() {
		if (isKiipHelpShowing()) {
			hideKiipHelp();
		} else if (isFirstHelpShowing()) {
			hideFirstHelp();
		} else {
			if (!MakeupApp.flagAv) {
				goToMain(this);
			} else {
				if (true == unusedFlag) {
					goToMain(this);
				} else {
					super.onBackPressed();//退出这个Activity
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout inflates with
		// it.
		if (MakeupApp.isMx2) {
			setTheme(R.style.MyFullScreenTheme);
		}else {
			setTheme(R.style.MyTheme);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_hair);
		unusedFlag = getIntent().getBooleanExtra("isFromSplash", false);
		downLayout = (RelativeLayout) this.findViewById(R.id.down_layout);
		refreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_download_styles_list);
		refreshListView.setPullToRefreshEnabled(true);
		refreshListView.setRefreshStateListener(this);
		showLastUpdated();
		listView = (ListView) refreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(0xffd7d7d7));
		listView.setDividerHeight(0);
		progressDialog = createProgressDialog(true);
		progressDialog.setOnCancelListener(new DownloadHairsCancelListener(this));

		uiHandler = new HairDownloadHandler(this);
		showProgress(null);
		loadHairs();
		// The first-use preference is marked done as soon as the guide is added here, not only
		// when the guide is dismissed.
		if (AppPreferences.isMoreHairFirstUse(this)) {
			AppPreferences.markMoreHairFirstUseDone(this);
            firstHelpView = LayoutInflater.from(this).inflate(R.layout.pull_refresh_help_layout, null);
            ImageView helpimage = (ImageView)firstHelpView.findViewById(R.id.pull_refresh_image);
            helpimage.setBackgroundResource(R.drawable.guide_hair);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            downLayout.addView(firstHelpView, params);
            firstHelpView.setVisibility(View.VISIBLE);
            firstHelpView.bringToFront();
            firstHelpView.setOnTouchListener(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		final MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.down_actionbar_items, menu);
		kiipMenuItem = menu.findItem(R.id.down_actionbar_item_kiip);
		showKiipCountdown(kiipMenuItem);

		this.setActionBarTitle(getResources().getString(R.string.menu_Hair));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The adapter is put into offline mode before release. The load task is then cancelled
		// with interruption allowed and its reference dropped.
		if (hairAdapter != null) {
			hairAdapter.enableOfflineMode();//及时停止线程
			hairAdapter.release();
		}
		if (hairLoadTask != null) {
			hairLoadTask.cancel(true);
			hairLoadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// While active is set, the item goes straight to the base class. Otherwise a visible guide
		// consumes the tap by being hidden. Only with no guide showing does home leave: to the
		// main screen when unusedFlag is set, or else by finish.
		if (active) {
			return super.onOptionsItemSelected(item);
		}
		if (isKiipHelpShowing()) {
			hideKiipHelp();
			return super.onOptionsItemSelected(item);
		} else if (isFirstHelpShowing()) {
			hideFirstHelp();
			return super.onOptionsItemSelected(item);
		}
		switch (item.getItemId()) {
			case android.R.id.home:
                if (active) {
                    return super.onOptionsItemSelected(item);
                }
                if (true == unusedFlag) {
                    goToMain(this);
                } else {
                    this.finish();
                }
            default:
                break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateNetworkState();
		// Auto refresh is turned on only when the network is available and no refresh has happened
		// yet. Both other cases turn it off.
		if (MakeupApp.isNetworkAvailable && !refreshing) {
			refreshListView.setAutoRefresh(true);
		} else if (MakeupApp.isNetworkAvailable && refreshing) {
			refreshListView.setAutoRefresh(false);
		} else {
			refreshListView.setAutoRefresh(false);
		}
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideKiipHelp();
		hideFirstHelp();
		return true;
	}
}
