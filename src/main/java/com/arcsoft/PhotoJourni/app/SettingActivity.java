/*
 * Shows one of two screens, picked by the show_type extra: an account screen with the signed-in
 * name (or a sign-in row) and a list of cloud accounts, or a settings screen with option rows and
 * a sync icon that reflects unfinished transfer tasks. onCreate reads the extra, calls initViews
 * to bind the views for that screen, attaches listeners for the same screen, and registers a
 * receiver for transfer and backup broadcasts that onDestroy unregisters. Results from child
 * activities rebuild the views and set change flags, which onBackPressed turns into the result
 * code for the caller. The account list comes from cloudAccounts and thirdCloudAccounts:
 * matchBoundAccounts splits them into boundItems and unboundAccounts, and addBoundItems renders
 * both.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ActivityTracker;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

	/**
	 * Intent extra key; its value decides which branch initViews and onCreate take, and the views
	 * of the other screen stay unbound.
	 */
	private static final String SHOW_TYPE = "show_type";
	private static final String SHOW_TYPE_ACCOUNT = "show_type_account";
	private static final String SHOW_TYPE_SETTINGS = "show_type_settings";

	private static final String TAG = BassBoost.Settings.class.getSimpleName();

	/**
	 * Inflated once in onCreate; every view lookup and each first-run guide overlay goes through
	 * this root.
	 */
	RelativeLayout rootLayout;
	private RelativeLayout accountInfoLayout;
	private RelativeLayout noAccountLayout;
	LinearLayout accountListLayout;

	private RelativeLayout uploadLayout;
	private RelativeLayout cloudLayout;
	private RelativeLayout syncLayout;
	private ImageView syncIcon;
	private RelativeLayout cacheLayout;
	private ImageView avatarView;
	private RelativeLayout aboutLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout helpLayout;

	private LinearLayout settingsHeader;
	private LinearLayout settingsFooter;
	private LinearLayout accountHeader;
	private LinearLayout accountFooter;
	private TextView accountNameText;
	private ImageView accountSwitchIcon;
	TextView syncStatusText;

	private AnimationDrawable syncAnimation;

	private TextView titleText;
	private String accountName;
	int selectedPosition = -1;

	LinearLayout listContainer;
	/**
	 * Rebuilt by matchBoundAccounts, one holder per matching pair of cloud option and recent
	 * record, and read by addBoundItems, which needs it non-null.
	 */
	List<ItemHolder> boundItems;
	/**
	 * Recent records from CloudManager; a record's name is compared with an option's appKey, and
	 * its path is used as the user id for size lookups.
	 */
	List<FileInfo> thirdCloudAccounts = new ArrayList<FileInfo>();
	/**
	 * Loaded in onCreate and reloaded by showCloudListDialog, so later list builds use whichever
	 * load ran last.
	 */
	List<CloudOptions> cloudAccounts = null;
	List<CloudOptions> unboundAccounts = null;

	protected CloudManager cloudManager;
	Dialog listDialog;
	ActionDialog progressDialog;

	/**
	 * Sent back under the unbind_cloud_id extra when onBackPressed reports result 14.
	 */
	String unbindCloudId;

	/**
	 * The account screen is the default when no extra overrides it.
	 */
	String showType = SHOW_TYPE_ACCOUNT;

	Handler handler = new SettingHandler(this);

	private SharedPreferences prefs;
	/**
	 * accountChanged gates the four flags below; onBackPressed checks them in the order settings,
	 * bind, unbound, removed.
	 */
	boolean accountChanged = false;
	private boolean settingsChanged = false;
	private boolean bindChanged = false;
	boolean unbound = false;
	boolean accountRemoved = false;

	/**
	 * Set to null after unregistering so onDestroy unregisters it at most once.
	 */
	BroadcastReceiver syncReceiver = new ProgressBroadcastReceiver(this);
	/**
	 * Both lists are created on first use and then cleared and refilled on each updateSyncIcon
	 * call rather than reallocated.
	 */
	private ArrayList<TaskRecord> downloadTasks;
	private ArrayList<TaskRecord> uploadTasks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = (RelativeLayout) View.inflate(SettingActivity.this,
				LayoutRes.activity_setting, null);
		setContentView(rootLayout);

		// Holds the one-time flags for the first-run guides shown in onActivityResult.
		prefs = getSharedPreferences("first_run_name", Activity.MODE_PRIVATE);

		cloudManager = CloudManager.getInstance();
		cloudAccounts = cloudManager.getResourceItemsAll();
		// A launching intent without show_type, as the drawer's header sends, keeps the default.
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(SHOW_TYPE)) {
			showType = intent.getStringExtra(SHOW_TYPE);
		}

		// Must run before the listeners below because it fills the view fields they use; only the
		// current screen's fields are found, which is why listener setup follows the same showType
		// test.
		initViews();
		titleText.setOnClickListener(new SettingBackClickListener(this));
		if (showType.equals(SHOW_TYPE_ACCOUNT)) {
			noAccountLayout.setOnClickListener(new LoginClickListener(this));
		} else {
			cloudLayout.setOnClickListener(new AppLockClickListener(this));
			uploadLayout.setOnClickListener(new AutoBackupClickListener(this));
			syncLayout.setOnClickListener(new TaskManagerClickListener(this));
			avatarView.setOnClickListener(new CacheClearClickListener(this));
			cacheLayout.setOnClickListener(new EmptyClickListener(this));
			feedbackLayout
					.setOnClickListener(new SettingFeedbackClickListener(this));
			aboutLayout.setOnClickListener(new EmptyClickListener(this));
			helpLayout.setOnClickListener(new ShareClickListener(this));
		}

		// Actions sent for download, upload and backup progress; the receiver is registered for
		// the activity's whole life.
		IntentFilter filter = new IntentFilter();
		filter.addAction("pj.download.start");
		filter.addAction("pj.upload.start");
		filter.addAction("pj.download.started");
		filter.addAction("pj.download.successed");
		filter.addAction("pj.download.failed");
		filter.addAction("pj.download.canceled");
		filter.addAction("pj.download.progressed");
		filter.addAction("pj.upload.started");
		filter.addAction("pj.upload.successed");
		filter.addAction("pj.upload.failed");
		filter.addAction("pj.upload.canceled");
		filter.addAction("pj.upload.progressed");
		filter.addAction("pj.backup.started");
		filter.addAction("pj.backup.canceled");
		filter.addAction("pj.backup.failed");
		filter.addAction("pj.backup.progressed");
		filter.addAction("pj.backup.started");
		filter.addAction("pj.backup.successed");

		registerReceiver(syncReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// onDestroy can be the second pass if the receiver was already released, so the null check
		// keeps unregisterReceiver from running twice.
		if (syncReceiver != null) {
			unregisterReceiver(syncReceiver);
			syncReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after every finish, back press included, so the closing animation always pairs
		// with the opening one used in startBindThird.
		this.overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
	}

	@Override
	public void onResume() {
		// The pending unlock is cleared before onResult(true) so each request is handled once;
		// paused is reset before super.onResume runs.
		paused = false;
		if (showType.equals(SHOW_TYPE_SETTINGS)) {
			updateSyncIcon();
		}
		if (networkMonitor.needsUnlock()) {
			networkMonitor.clearNeedsUnlock();
			super.onResult(true);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		paused = true;
		super.onStop();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// 17: bind a third-party cloud
		if (requestCode == 17) {
			// On success the recent records are reloaded; one record shows the backup guide and
			// two show the login guide, each at most once per prefs key.
			if (resultCode == Activity.RESULT_OK) {
				thirdCloudAccounts = cloudManager.getRecentRecords();
				if (thirdCloudAccounts.size() == 1) {
					boolean firstRun = prefs
							.getBoolean(
									"first_run_backup_key",
									true);
					if (firstRun) {
						SharedPreferences.Editor editor = prefs.edit();
						RelativeLayout firstRunLayout = (RelativeLayout) View
								.inflate(SettingActivity.this,
										LayoutRes.backup_guide, null);
						RelativeLayout btnOk = (RelativeLayout) firstRunLayout
								.findViewById(IdRes.backup_guide_ok);
						RelativeLayout btnClose = (RelativeLayout) firstRunLayout
								.findViewById(IdRes.backup_guide_close);
						// Setting a click listener makes the overlay clickable, so touches stop on
						// it instead of reaching the rows under it.
						firstRunLayout
								.setOnClickListener(new EmptyClickListener(
										SettingActivity.this));
						btnOk.setOnClickListener(new AutoBackupBannerClickListener(
								this, firstRunLayout));
						btnClose.setOnClickListener(new BannerCloseClickListener(
								this, firstRunLayout));
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						// Added last to the root, so it draws above the settings content at full
						// size.
						rootLayout.addView(firstRunLayout, layoutParams);
						// The flag is written false right after the overlay is added, so the guide
						// never appears again even if it is closed without a choice.
						editor.putBoolean(
								"first_run_backup_key",
								false);
						editor.commit();
					}
				} else if (thirdCloudAccounts.size() == 2) {
					boolean firstRun = prefs.getBoolean(
							"first_run_account_key", true);
					if (firstRun) {
						SharedPreferences.Editor editor = prefs.edit();
						RelativeLayout firstRunLayout = (RelativeLayout) View
								.inflate(SettingActivity.this,
										LayoutRes.login_guide, null);
						RelativeLayout goLogin = (RelativeLayout) firstRunLayout
								.findViewById(IdRes.login_guide_ok);
						RelativeLayout close = (RelativeLayout) firstRunLayout
								.findViewById(IdRes.login_guide_close);
						firstRunLayout
								.setOnClickListener(new EmptyClickListener(
										SettingActivity.this));
						goLogin.setOnClickListener(new LoginBannerClickListener(
								this, firstRunLayout));
						close.setOnClickListener(new BannerCloseClickListener(
								this, firstRunLayout));
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						rootLayout.addView(firstRunLayout, layoutParams);
						editor.putBoolean("first_run_account_key",
								false);
						editor.commit();
					}
				}
				// Runs for every successful bind, whatever the record count, so the views reflect
				// the new binding; bindChanged later yields result 13.
				initViews();
				accountChanged = true;
				bindChanged = true;

			} else {
				// Falls back to 10 when no data comes back or the data lacks key_result, so the
				// error toast always shows a code.
				int errorCode = 10;
				if (data != null)
					errorCode = data.getIntExtra("key_result",
							10);
				ToastUtil.show(
						this,
						String.format(getString(StringRes.bind_error_format),
								errorCode), Toast.LENGTH_SHORT);
			}
		}

		if (requestCode == 21 && resultCode == RESULT_OK) {
			initViews();
		}

		if (requestCode == 18
				&& resultCode == Activity.RESULT_OK) {
			initViews();
			accountChanged = true;
			settingsChanged = true;
		}
		// Transfer tasks are cancelled before the views are rebuilt, so the screen is refreshed
		// after the cancel.
		if (requestCode == 19
				&& resultCode == Activity.RESULT_OK) {
			TransferController.getInstance().cancelAllTasks(this);
			initViews();
			accountChanged = true;
			settingsChanged = true;

		}
		// Checked for any result code: the sync icon returns to idle only once no failed tasks
		// remain in the table.
		if (requestCode == 20
				&& TaskTable.getInstance().countFailedTasks(
						CacheDatabase.getInstance()) == 0) {
			updateSyncIconIdle();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Can run again after a result: it finds the views again from rootLayout, and in account mode
	 * it starts another LoadSettingsThread each time.
	 */
	final void initViews() {
		titleText = (TextView) rootLayout.findViewById(IdRes.title_text);

		settingsHeader = (LinearLayout) rootLayout
				.findViewById(IdRes.settings_header);
		settingsFooter = (LinearLayout) rootLayout
				.findViewById(IdRes.settings_footer);
		accountHeader = (LinearLayout) rootLayout
				.findViewById(IdRes.account_header);
		accountFooter = (LinearLayout) rootLayout
				.findViewById(IdRes.account_footer);
		if (showType.equals(SHOW_TYPE_ACCOUNT)) {
			accountName = cloudManager.getAccountId();
			accountListLayout = (LinearLayout) rootLayout
					.findViewById(IdRes.account_list_layout);
			accountInfoLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.account_info_layout);
			noAccountLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.no_account_layout);
			// A null account id means nobody is signed in, so the sign-in row replaces the account
			// info block.
			if (accountName == null) {
				accountInfoLayout.setVisibility(View.GONE);
				noAccountLayout.setVisibility(View.VISIBLE);
			} else {
				accountInfoLayout.setVisibility(View.VISIBLE);
				noAccountLayout.setVisibility(View.GONE);

				accountNameText = (TextView) rootLayout
						.findViewById(IdRes.account_name_text);
				accountNameText.setText(accountName);
				accountSwitchIcon = (ImageView) rootLayout
						.findViewById(IdRes.account_switch_icon);
				accountSwitchIcon
						.setOnClickListener(new SyncClickListener(this));
			}
			listContainer = (LinearLayout) rootLayout
					.findViewById(IdRes.list_container);

			// Each header and footer pair is toggled only when both of its views were found.
			if (accountHeader != null && accountFooter != null) {
				accountHeader.setVisibility(View.VISIBLE);
				accountFooter.setVisibility(View.VISIBLE);
			}
			if (settingsHeader != null && settingsFooter != null) {
				settingsHeader.setVisibility(View.GONE);
				settingsFooter.setVisibility(View.GONE);
			}

			titleText.setText(getString(StringRes.title_user_account));
			new LoadSettingsThread(this).start();
		} else {
			cloudLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.cloud_layout);
			uploadLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.upload_layout);
			syncLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.sync_layout);
			syncIcon = (ImageView) syncLayout.findViewById(IdRes.sync_icon);
			avatarView = (ImageView) rootLayout
					.findViewById(IdRes.avatar_view);
			aboutLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.about_layout);
			// Runs before syncStatusText is looked up; refreshSyncStatus then starts a thread for
			// the status text.
			updateSyncIcon();
			syncStatusText = (TextView) rootLayout
					.findViewById(IdRes.sync_status_text);
			refreshSyncStatus();
			cacheLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.cache_layout);
			feedbackLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.feedback_layout);
			helpLayout = (RelativeLayout) rootLayout
					.findViewById(IdRes.help_layout);

			if (accountHeader != null && accountFooter != null) {
				accountHeader.setVisibility(View.GONE);
				accountFooter.setVisibility(View.GONE);
			}
			if (settingsHeader != null && settingsFooter != null) {
				settingsHeader.setVisibility(View.VISIBLE);
				settingsFooter.setVisibility(View.VISIBLE);
			}
			titleText.setText(getString(StringRes.title_settings));
		}
	}

	@Override
	public void onBackPressed() {
		// Only the first true flag picks the code, e.g. after request 18 both accountChanged and
		// settingsChanged are true, so 12 is returned even if bindChanged is also set; with
		// accountChanged set but none of the four, no result is set here.
		if (accountChanged) {
			if (settingsChanged) {
				this.setResult(12);
			} else if (bindChanged) {
				this.setResult(13);
			} else if (unbound) {
				Intent intent = new Intent();
				intent.putExtra("unbind_cloud_id", unbindCloudId);
				this.setResult(
						14,
						intent);
			} else if (accountRemoved) {
				this.setResult(15);
			}
		} else {
			this.setResult(Activity.RESULT_CANCELED);
		}
		super.onBackPressed();
	}

	/**
	 * Builds one 70dp row and appends it to listContainer; the second argument becomes the row
	 * label and the third the account text shown only when album is non-null.
	 */
	final void addItemRow(int icon, String name, String account, FileInfo album,
			String appkey) {
		RelativeLayout item = (RelativeLayout) LayoutInflater.from(this)
				.inflate(LayoutRes.account_item, null);
		ImageView mIcon = (ImageView) item.findViewById(IdRes.item_icon);
		TextView usrname = (TextView) item.findViewById(IdRes.item_name_text);
		RelativeLayout detail = (RelativeLayout) item.findViewById(IdRes.item_detail_layout);
		TextView username = (TextView) item.findViewById(IdRes.account_name_text);
		TextView count = (TextView) item.findViewById(IdRes.item_count_text);
		ImageView arrow = (ImageView) item.findViewById(IdRes.item_arrow);
		mIcon.setImageResource(icon);
		arrow.setVisibility(View.VISIBLE);
		// With no album the row is a plain entry with an add icon; with one, the detail block
		// shows, and the count view is hidden when the album count is 0.
		if (album == null) {
			detail.setVisibility(View.GONE);
			usrname.setText(name);
			usrname.setTextColor(Color.rgb(51, 51, 51));
			usrname.setTextSize(0, getResources().getDimension(
					DimenRes.item_text_size));
			arrow.setImageResource(DrawableRes.ic_item_add);
		} else {
			detail.setVisibility(View.VISIBLE);
			if (album.count == 0)
				count.setVisibility(View.GONE);
			else
				count.setVisibility(View.VISIBLE);
			username.setText(account);
			usrname.setText(name);
			arrow.setImageResource(DrawableRes.ic_item_arrow);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(70));
		params.gravity = Gravity.CENTER_VERTICAL;
		listContainer.addView(item, params);
		// A null appkey marks an action row: no arrow, muted text, and the whole row is clickable;
		// a non-null appkey gets an inset divider after the row instead.
		if (appkey == null) {
			arrow.setVisibility(View.GONE);
			usrname.setTextColor(-5658199);
			item.setBackgroundResource(DrawableRes.item_background);
			item.setOnClickListener(new SettingActionClickListener(this));
		} else {
			ImageView divider = new ImageView(this);
			divider.setBackgroundResource(DrawableRes.divider_inset);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.leftMargin = DensityUtil.dip2px(15);
			params1.rightMargin = DensityUtil.dip2px(15);
			listContainer.addView(divider, params1);
		}
		// The arrow listener is attached in every case, even when the arrow is hidden, and carries
		// the album, appkey and label.
		arrow.setOnClickListener(new SettingAccountClickListener(this, album, appkey,
				name));
	}

	/**
	 * Needs matchBoundAccounts to have filled boundItems and unboundAccounts; bound rows come
	 * first, then unbound ones with no album, then the add-cloud footer.
	 */
	final void addBoundItems() {
		for (int i = 0; i < boundItems.size(); i++) {
			// Passes the option's secret as the label and the holder's name (the size text) as the
			// account text.
			addItemRow(boundItems.get(i).item.type, boundItems.get(i).item.secret,
					boundItems.get(i).name, boundItems.get(i).album,
					boundItems.get(i).item.appKey);
		}
		for (int i = 0; i < unboundAccounts.size(); i++) {
			addItemRow(unboundAccounts.get(i).type,
					unboundAccounts.get(i).secret, null, null,
					unboundAccounts.get(i).appKey);
		}
		addFooterRow();
	}

	/**
	 * The footer has null album and appkey, so addItemRow makes it the clickable add row; a bottom
	 * divider follows it in place of the inset one.
	 */
	final void addFooterRow() {
		addItemRow(DrawableRes.ic_add_cloud,
				getString(StringRes.add_cloud), null, null, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView divider = new ImageView(this);
		divider.setBackgroundResource(DrawableRes.divider_bottom);
		listContainer.addView(divider, params);
	}

	/**
	 * Returns null when the package lookup fails.
	 */
	final String getVersionName() {
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Does nothing on the account screen or before the settings icon is bound.
	 */
	private void updateSyncIconIdle() {
		if (showType.equals(SHOW_TYPE_ACCOUNT) || syncIcon == null) {
			return;
		}
		int failedCount = TaskTable.getInstance().countFailedTasks(
				CacheDatabase.getInstance());

		// The current drawable is stopped only if it is an AnimationDrawable; otherwise the cast
		// fails and is logged, and the finally block still sets the static icon.
		try {
			syncAnimation = (AnimationDrawable) syncIcon.getDrawable();
			syncAnimation.stop();
		} catch (ClassCastException e) {
			e.printStackTrace();
		} finally {
			// Any failed task picks the failed icon, e.g. 1 failed task gives ic_sync_failed and 0
			// gives ic_sync_normal.
			if (failedCount != 0)
				syncIcon.setImageResource(DrawableRes.ic_sync_failed);
			else
				syncIcon.setImageResource(DrawableRes.ic_sync_normal);
		}
	}

	final void updateSyncIcon() {
		// When neither logged in nor logged out, the icon is only set to its idle state.
		if (!cloudManager.isLoggedIn() && !cloudManager.isLoggedOut()) {
			updateSyncIconIdle();
		} else {
			if (showType.equals(SHOW_TYPE_ACCOUNT)) {
				updateSyncIconIdle();
				return;
			}
			if (syncIcon == null) {
				return;
			}

			ArrayList<TaskRecord> tasks = null;
			tasks = TaskTable.getInstance().getUnfinishedTasks(
					CacheDatabase.getInstance());
			if (tasks == null || (tasks != null && tasks.isEmpty())) {
				updateSyncIconIdle();
				return;
			} else {
				if (downloadTasks == null) {
					downloadTasks = new ArrayList<TaskRecord>();
				} else {
					downloadTasks.clear();
				}
				if (uploadTasks == null) {
					uploadTasks = new ArrayList<TaskRecord>();
				} else {
					uploadTasks.clear();
				}
				// Splits unfinished tasks by type: download goes to one list, and upload, share
				// and backup go to the other; any other type is counted in neither.
				for (int i = 0; i < tasks.size(); i++) {
					if (tasks.get(i).type
							.equals("download")) {
						downloadTasks.add(tasks.get(i));
					}
					if (tasks.get(i).type
							.equals("upload")
							|| tasks.get(i).type
									.equals("share")
							|| tasks.get(i).type
									.equals("backup")) {
						uploadTasks.add(tasks.get(i));
					}
				}
				// Counts tasks not in the failed state, e.g. two downloads with one failed plus
				// one failed backup give downloadCount 1 and uploadCount 0, so the download
				// animation is chosen.
				int downloadCount = 0, uploadCount = 0;
				for (TaskRecord task : downloadTasks) {
					if (!task.state
							.equals("failed"))
						downloadCount++;
				}
				for (TaskRecord task : uploadTasks) {
					if (!task.state
							.equals("failed"))
						uploadCount++;
				}
				if (downloadCount > 0 && uploadCount > 0) {
					syncIcon.setImageResource(DrawableRes.sync_anim_both);
				} else if (uploadCount <= 0 && downloadCount > 0) {
					syncIcon.setImageResource(DrawableRes.sync_anim_download);
				} else if (uploadCount > 0 && downloadCount <= 0) {
					syncIcon.setImageResource(DrawableRes.sync_anim_upload);
				} else {
					// When both counts are 0, every unfinished task has failed, so the idle icon
					// shows the failed state.
					updateSyncIconIdle();
					return;
				}
				// The resources chosen above may not be animations, so the animation starts only
				// when the drawable really is one.
				if (syncIcon.getDrawable() instanceof AnimationDrawable) {
					syncAnimation = (AnimationDrawable) syncIcon.getDrawable();
					syncAnimation.start();
				}
			}

		}
	}

	final void refreshSyncStatus() {
		// Starts a new thread on each call; nothing here stops an earlier one.
		CloudSizeThread thread = new CloudSizeThread(this);
		thread.start();
	}

	void showUnbindDialog(String cloudId) {
		ActionDialog dialog = new ActionDialog(this);
		dialog.setTitleText(getString(StringRes.unbind_title));
		dialog.setMessageText(getString(StringRes.unbind_message));
		dialog.setButtonText(getString(StringRes.cancel));
		// The cloud id goes to the callback so the chosen button acts on that cloud.
		dialog.setOnButtonClickListener(new LoginDialogCallback(this, cloudId));
		dialog.show();
	}

	void startBindThird(String bindType, String bindName) {
		ActivityTracker.onStartActivity();
		Intent intent = new Intent();
		intent.setClass(this, BindThirdActivity.class);
		intent.putExtra("bind_type", bindType);
		intent.putExtra("bind_name", bindName);
		// Uses request code 17 so the result goes through the bind branch of onActivityResult.
		startActivityForResult(intent, 17);
		overridePendingTransition(AnimIds.open_enter, AnimIds.open_exit);
	}

	void refreshAccountList() {
		// Clears all rows first, so every branch below rebuilds the list from nothing.
		listContainer.removeAllViews();
		// Logged in or out with a network: the list is hidden and the loading layout shown while
		// checkAndSync runs with a listener that receives the outcome.
		if (cloudManager.isLoggedIn() || cloudManager.isLoggedOut()) {
			if (CloudUtils.isNetworkAvailable(this)) {
				accountListLayout.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.GONE);
				cloudManager.checkAndSync(this, new SettingViewSwitchListener(this));
				return;
			}
		}
		if (cloudManager.isLoggedIn() || cloudManager.isLoggedOut()) {
			if (!CloudUtils.isNetworkAvailable(this)) {
				// Offline but logged in or out, the list is built from the last matchBoundAccounts
				// result, which must already exist.
				addBoundItems();
				return;
			}
		}
		// With no login state, every cloud option is shown as a plain row with no album, then the
		// footer.
		for (int i = 0; i < cloudAccounts.size(); i++) {
			addItemRow(cloudAccounts.get(i).type,
					cloudAccounts.get(i).secret, null, null,
					cloudAccounts.get(i).appKey);
		}
		addFooterRow();
	}

	void showSignOutDialog() {
		ActionDialog dialog = new ActionDialog(this);
		dialog.setTitleText(getString(StringRes.sign_out_title));
		dialog.setMessageText(getString(StringRes.sign_out_message));
		dialog.setButtonText(getString(StringRes.cancel));
		dialog.setOnButtonClickListener(new SettingDialogCallback(this));
		dialog.show();
	}

	/**
	 * Compares every option with every recent record; an option gets one holder per record whose
	 * name equals its appKey, and an option with no match goes to unboundAccounts.
	 */
	void matchBoundAccounts() {
		if (boundItems == null) {
			boundItems = new ArrayList<ItemHolder>();
		} else {
			boundItems.clear();
		}
		if (unboundAccounts == null) {
			unboundAccounts = new ArrayList<CloudOptions>();
		} else {
			unboundAccounts.clear();
		}
		for (int i = 0; i < cloudAccounts.size(); i++) {
			boolean matched = false;
			for (int j = 0; j < thirdCloudAccounts.size(); j++) {
				if (cloudAccounts.get(i).appKey.equals(thirdCloudAccounts.get(j).name)) {
					String userId = thirdCloudAccounts.get(j).path;
					ItemHolder holder = new ItemHolder(this, (byte) 0);
					holder.item = cloudAccounts.get(i);
					holder.album = thirdCloudAccounts.get(j);
					// The holder's name holds the size text, which addBoundItems shows as the
					// row's account text.
					holder.name = cloudManager.getCloudSize(userId);
					// used and total space in GB; the formatted text is not kept
					String.format("%.1f", cloudManager.getCloudFileSize(userId) / 1.0737418E09F);
					long totalSpace;
					// Total space is 0 when the user id is empty or no storage item is found for
					// it, e.g. an empty path gives "0.0".
					if (TextUtils.isEmpty(userId)) {
						totalSpace = 0L;
					} else {
						CloudStorage spaceInfo = cloudManager.findCloudItem(userId);
						totalSpace = spaceInfo == null ? 0L : spaceInfo.getTotalSpace();
					}
					String.format("%.1f", totalSpace / 1.0737418E09F);
					boundItems.add(holder);
					matched = true;
				}
			}
			if (!matched) {
				unboundAccounts.add(cloudAccounts.get(i));
			}
		}
	}

	void showCloudListDialog() {
		LinearLayout dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(LayoutRes.cloud_list_dialog, null);
		ListView listView = (ListView) dialogLayout.findViewById(IdRes.list_container);
		((Button) dialogLayout.findViewById(IdRes.dialog_cancel_button))
				.setOnClickListener(new DismissDialogClickListener(this));
		((Button) dialogLayout.findViewById(IdRes.dialog_ok_button))
				.setOnClickListener(new DismissDialogClickListener(this));
		// Reloads the option list, so later account-list builds also see this fresh copy.
		cloudAccounts = cloudManager.getResourceItemsAll();
		listView.setAdapter(new CloudItemAdapter(this, cloudAccounts));
		listView.setOnItemClickListener(new DeviceItemClickListener(this));
		// The dialog and its window settings are created only once; later calls reuse them and
		// only replace the content view.
		if (listDialog == null) {
			listDialog = new Dialog(this, StyleRes.bottom_dialog);
			listDialog.setCanceledOnTouchOutside(true);
			Window window = listDialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Full display width, anchored to the bottom edge with no offset.
			attributes.width = getWindowManager().getDefaultDisplay().getWidth();
			attributes.x = 0;
			attributes.y = 0;
			window.setAttributes(attributes);
			window.setWindowAnimations(StyleRes.bottom_dialog_animation);
		}
		listDialog.setContentView(dialogLayout);
		listDialog.show();
	}

	void showProgressDialog() {
		// Created once and made non-cancelable, so only dismissProgressDialog closes it.
		if (progressDialog == null) {
			progressDialog = new ActionDialog(this, 1);
			progressDialog.setTitleText(getString(StringRes.please_wait));
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
		// Each call starts a new status thread while the dialog shows.
		new CloudStatusThread(this).start();
	}

	void dismissProgressDialog() {
		// No-op if the dialog was never created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
