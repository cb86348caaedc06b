/*
 * Shows the user's unfinished cloud backup, download and upload tasks as a sectioned list, and
 * switches the same screen to an accounts list with storage figures or to a grid of downloaded
 * photos with multi-select. onCreate wires the views and registers one receiver for the progress,
 * success, failure, cancel and pause broadcasts of the three task kinds. onResume reloads
 * unfinished tasks from the task table, sorts them into three lists, merges backup records that
 * share an id, and rebinds the list adapter. The static helpers take the activity as an argument
 * and post work to its Handler, show dialogs or start the bind screen. The flags taskLoading,
 * downloadViewShown and selectionMode, together with view visibility, decide which view is shown
 * and what Back does.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.DownLoadedView;
import com.arcsoft.PhotoJourni.ui.DownLoadedViewListener;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.util2.Statistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskManagerActivity extends BaseActivity implements DownLoadedViewListener{
	
	boolean dataLoaded = false;
	/**
	 * Created when the activity is constructed, so postRefresh and postItemUpdate queue their
	 * runnables onto that thread's looper instead of running them in the caller.
	 */
	Handler handler = new Handler();
	/**
	 * Registered in onCreate, then unregistered and set to null in onDestroy.
	 */
	BroadcastReceiver progressReceiver = new TaskEventReceiver(this);

	View titleView;
	CloudManager cloudManager;
	/**
	 * Accounts from getResourceItems; buildAccountItems matches each appKey against binding names.
	 */
	private List<CloudOptions> cloudAccounts;
	/**
	 * Read in onCreate and read again when request 24 returns RESULT_OK.
	 */
	private List<FileInfo> accountBindings;

	private RelativeLayout rootView;
	LinearLayout emptyLayout;
	private RelativeLayout headerLayout;
	ListView taskListView;
	TextView countText;
	/**
	 * Rows of the accounts list, cleared and refilled in place by buildAccountItems; loadQuotas
	 * passes each row's index to its callback.
	 */
	List<ListEntry> accountItems;
	TaskListAdapter taskAdapter;

	CacheService albumManager;
	private DataStore dataStore;
	private boolean downloadViewShown = false;

	private boolean selectionMode;
	private RelativeLayout selectionBar;
	ImageView selectButton;
	private ImageView cloudButton;
	ListView listView;
	DownLoadedView downloadedView;
	CloudFileLoader cloudSync;
	/**
	 * Photos marked with setLoaded(true); exitSelectionMode unmarks all of them and empties the
	 * list.
	 */
	ArrayList<PhotoItem> selectedPhotos = new ArrayList<PhotoItem>();

	/**
	 * Set by startRemovalThread and set to null by clearLoaderThread.
	 */
	Thread loaderThread = null;
	boolean stopRequested = false;
	boolean debugEnabled = false;
	boolean updated = false;
	private RelativeLayout.LayoutParams itemLayoutParams;
	/**
	 * Positions reported by the downloaded view index into this list, and a null or empty list
	 * switches the selection icons to their disabled images.
	 */
	ArrayList<PhotoItem> selectableItems;
	RelativeLayout loadingLayout;

	private boolean fromNotification;
	ArrayList<TaskRecord> downloadTasks;
	ArrayList<TaskRecord> uploadTasks;
	ArrayList<TaskRecord> backupTasks;
	ArrayList<TaskItem> listItems;
	TaskItemAdapter listAdapter;
	TaskRecord pendingTask;
	ActionDialog currentDialog;
	/**
	 * True while the accounts list replaces the task list; Back then calls showTaskList instead of
	 * leaving.
	 */
	boolean taskLoading = false;
	private Vibrator vibrator;

	static void postRefresh(TaskManagerActivity activity) {
		activity.handler.post(new ActivityRefreshTask(activity));
	}

	/**
	 * Only forgets the reference and does not stop a running thread; the return value is null on
	 * every call.
	 */
	static Thread clearLoaderThread(TaskManagerActivity activity) {
		activity.loaderThread = null;
		return null;
	}

	static void postItemUpdate(TaskManagerActivity activity, int position) {
		activity.handler.post(new ProgressUpdateRunnable(activity, position));
	}

	/**
	 * Confirm/cancel dialog whose listener receives the task, so the positive action can act on
	 * that record.
	 */
	static void showTaskConfirmDialog(TaskManagerActivity activity, TaskRecord task) {
		ActionDialog dlg = new ActionDialog(activity);
		dlg.setMessage(activity.getString(StringRes.confirmTaskMessage));
		dlg.setPositiveText(activity.getString(StringRes.confirm));
		dlg.setNegativeText(activity.getString(StringRes.cancel));
		dlg.setOnActionListener(new ServiceStartCallback(activity, task));
		dlg.show();
	}

	/**
	 * The bind type and name go unchanged to DownloadConfirmCallback, which decides what the
	 * positive button does.
	 */
	static void showBindPrompt(TaskManagerActivity activity, String bindType, String bindName) {
		ActionDialog dlg = new ActionDialog(activity);
		dlg.setMessage(activity.getString(StringRes.bindMessage));
		dlg.setPositiveText(activity.getString(StringRes.bindConfirm));
		dlg.setNegativeText(activity.getString(StringRes.bindCancel));
		dlg.setOnActionListener(new DownloadConfirmCallback(activity, bindType, bindName));
		dlg.show();
	}

	/**
	 * Records a statistics event, then opens the bind screen with the type and name as extras; the
	 * request code comes back in onActivityResult, where 24 reloads the accounts. The push
	 * animation must be set right after startActivityForResult to apply to that transition.
	 */
	static void startBindActivity(TaskManagerActivity activity, String bindType, String bindName, int requestCode) {
		Statistics.record();
		Intent intent = new Intent();
		intent.setClass(activity, BindThirdActivity.class);
		intent.putExtra("bind_type", bindType);
		intent.putExtra("bind_name", bindName);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(AnimIds.pushInId, AnimIds.pushOutId);
	}

	/**
	 * Requests remote details for every account row except the two named services, which are
	 * skipped. Each callback gets the row index i and the folder path so it can update that row.
	 * Needs buildAccountItems to have run first; with accountItems null it does nothing.
	 */
	final void loadQuotas() {
		if(accountItems != null){
			for (int i = 0; i < accountItems.size(); i++) {
				String cloud = accountItems.get(i).cloudFolder.name;
				if(cloud.equals("facebook") || cloud.equals("flickr")){
					continue;
				}
				String cloudPath = accountItems.get(i).cloudFolder.path;
				cloudManager.fetchCloudItem(cloudPath, new CloudProgressCallback(this, i, cloudPath));
			}
		}
	}

	/**
	 * For each account, in the order of cloudAccounts, every binding whose name equals the
	 * account's appKey becomes one row, so one account can yield several rows. Example: accounts A
	 * and B with bindings [B, X, A] give rows A then B, and X is dropped. Names of three social
	 * services are skipped before matching. cloudAccounts must be non-null; null bindings simply
	 * give an empty list.
	 */
	final void buildAccountItems() {

		if (accountItems == null) {
			accountItems = new ArrayList<ListEntry>();
		} else {
			accountItems.clear();
		}
		for (int i = 0; i < cloudAccounts.size(); i++) {
			if(accountBindings != null){
				for (int j = 0; j < accountBindings.size(); j++) {
					String cloudName = cloudAccounts.get(i).appKey;
					String cloudRoot = accountBindings.get(j).name;
					if(cloudRoot.equals("facebook") || cloudRoot.equals("flickr") || cloudRoot.equals("instagram"))
						continue;
					if (cloudName.equals(cloudRoot)) {
						String cloudPath = accountBindings.get(j).path;

						ListEntry item = new ListEntry((byte) 0);
						item.header = false;
						
						// A binding with count 1 makes the row a header row.
						if(accountBindings.get(j).count == 1){
							item.header = true;
						}
												
						item.cloudInfo = cloudAccounts.get(i);
						item.cloudFolder = accountBindings.get(j);
						item.name = cloudManager.getCloudSize(cloudPath);
						// bytes to gigabytes
						item.size = ((float)cloudManager.getCloudFileSize(cloudPath) / 1073741824);
						// Rows start as loading and not failed until quota results arrive.
						item.loading = true;
						item.failed = false;
						accountItems.add(item);

					}
				}
			}
		}
	}

	/**
	 * Leaves the accounts view: clears taskLoading, shows the task list, hides the loading layout
	 * and resets the title.
	 */
	final void showTaskList() {
		taskLoading = false;
		listView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		TextView title = (TextView) titleView;
		title.setText(StringRes.taskManagerTitle);
	}

	/**
	 * Swaps the task list for the downloaded-photos grid; with either view missing it returns
	 * without changing downloadViewShown.
	 */
	public final void showDownloadView() {
		if ((downloadedView == null) || (listView == null)) {
			return;
		}

		listView.setVisibility(View.GONE);
		downloadedView.setVisibility(View.VISIBLE);
		selectButton.setVisibility(View.VISIBLE);

		TextView title = (TextView) titleView;
		title.setText(StringRes.downloadedTitle);

		downloadViewShown = true;
	}

	/**
	 * The action button shows its disabled image when there is nothing to select. The -1, -1
	 * layout params are MATCH_PARENT for width and height, and the two rules fit the grid between
	 * the header bar and the selection bar so the bar does not cover it.
	 */
	final void enterSelectionMode() {
		selectionMode = true;
		downloadedView.setMultiSelect(selectionMode);
		selectButton.setVisibility(View.GONE);
		if ((selectableItems == null) || selectableItems.isEmpty()) {
			cloudButton.setImageResource(DrawableRes.actionDisabled);
		} else {
			cloudButton.setImageResource(DrawableRes.actionEnabled);
		}
		itemLayoutParams = new RelativeLayout.LayoutParams(
				-1,
				-1);
		itemLayoutParams.addRule(RelativeLayout.ABOVE, IdRes.selectionBar);
		itemLayoutParams.addRule(RelativeLayout.BELOW, IdRes.headerBar);
		downloadedView.setLayoutParams(itemLayoutParams);
		selectionBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Every selected photo is unmarked before the list is cleared, so none stay highlighted. With
	 * nothing selectable the select button is also disabled; nothing here enables it again.
	 */
	final void exitSelectionMode() {
		selectionMode = false;
		downloadedView.setMultiSelect(selectionMode);
		selectButton.setVisibility(View.VISIBLE);
		if ((selectableItems == null) || selectableItems.isEmpty()) {
			selectButton.setImageResource(DrawableRes.selectDisabled);
			selectButton.setEnabled(false);
		}

		selectionBar.setVisibility(View.GONE);
		for (int i = 0; i < selectedPhotos.size(); i++) {
			PhotoItem item = selectedPhotos.get(i);
			item.setLoaded(false);
		}
		selectedPhotos.clear();
	}

	@Override
	public final void onVisibilityChanged(boolean visible) {
		// Acts only when the view becomes visible and the screen was opened from a notification.
		if (visible) {
			if (fromNotification)
				networkMonitor.refresh();
		}
	}

	/**
	 * A long press enters selection mode and selects the pressed photo at once, with a 100 ms
	 * vibration. setMultiSelect is called again after the add so the view picks up the new
	 * selection.
	 */
	@Override
	public final void onItemLongClick(int position) {
		enterSelectionMode();
		PhotoItem item = selectableItems.get(position);
		item.setLoaded(true);
		selectedPhotos.add(item);
		vibrator.vibrate(100L);
		downloadedView.setMultiSelect(selectionMode);
	}

	@Override
	public final void onItemClick(int position) {
		PhotoItem item = selectableItems.get(position);
		if (selectedPhotos.contains(item)) {
			item.setLoaded(false);
			selectedPhotos.remove(item);
		} else {
			item.setLoaded(true);
			selectedPhotos.add(item);
		}
		downloadedView.setMultiSelect(selectionMode);
	}

	/**
	 * Builds the flat row list in fixed order: backup header (type 0), backup rows (8) or one
	 * placeholder (9); download header, download rows (1) or placeholder (3); one type 2 row;
	 * upload header, upload rows (4) or placeholder (5). Example: downloads [running, to_dismiss]
	 * with no backups or uploads gives 7 rows: 0, 9, 0, 1, 2, 0, 5.
	 */
	final void buildTaskItems() {
		if (listItems == null) {
			listItems = new ArrayList<TaskItem>();
		} else {
			listItems.clear();
		}

		if ((downloadTasks != null) && (downloadTasks.size() == 0)) {
		}

		// tasks marked "to_dismiss" are not listed
		int downloadCount = 0;
		// The counts only decide whether real rows or the placeholder are added; the same state
		// test filters the rows below.
		if ((downloadTasks != null) && (downloadTasks.size() > 0)) {
			for (TaskRecord task : downloadTasks) {
				if (!task.state.equals("to_dismiss"))
					downloadCount++;
			}
		}

		if ((uploadTasks != null) && (uploadTasks.size() == 0)) {
		}

		int uploadCount = 0;
		if ((uploadTasks != null) && (uploadTasks.size() > 0)) {
			for (TaskRecord task : uploadTasks) {
				if (!task.state.equals("to_dismiss"))
					uploadCount++;
			}
		}
		
		if ((backupTasks != null) && (backupTasks.size() == 0)) {
		}

		int backupCount = 0;
		if ((backupTasks != null) && (backupTasks.size() > 0)) {
			for (TaskRecord task : backupTasks) {
				if (!task.state.equals("to_dismiss"))
					backupCount++;
			}
		}
		
		TaskItem item = new TaskItem((byte) 0);
		item.type = 0;
		item.header = getString(StringRes.backupHeader);
		
		listItems.add(item);

		if (backupCount > 0) {
			for (TaskRecord task : backupTasks) {
				if (!task.state.equals("to_dismiss")) {
					TaskItem task1 = new TaskItem((byte) 0);
					
					task1.type = 8;
					// The last argument is what remains: 10 total with 4 finished gives 6.
					task1.title = getString(StringRes.backupItemText, task.taskName, CloudManager.getInstance().getCloudTitle(task.cloudIdTo), task.totalNum - task.finishedNum);
					task1.cloudInfo = task;
					listItems.add(task1);	
				}
			}
		} else {
			TaskItem task1 = new TaskItem((byte) 0);
			
			task1.type = 9;
			
			listItems.add(task1);
		}

		
		item = new TaskItem((byte) 0);
		item.type = 0;
		item.header = getString(StringRes.downloadHeader);

		
		listItems.add(item);

		if (downloadCount > 0) {
			for (TaskRecord task : downloadTasks) {
				if (!task.state.equals("to_dismiss")) {
					TaskItem task1 = new TaskItem((byte) 0);

					task1.type = 1;
					// totalNum of 0 or 1 picks the singular string.
					task1.title = getString((task.totalNum <= 1) ? StringRes.downloadItemSingle : StringRes.downloadItemPlural,
							task.totalNum, CloudManager.getInstance().getCloudTitle(task.cloudIdFrom));
					task1.progress = task.progress;
					task1.cloudInfo = task;

					listItems.add(task1);
				}
			}
		} else {
			TaskItem task1 = new TaskItem((byte) 0);

			task1.type = 3;
			
			listItems.add(task1);
		}

		item = new TaskItem((byte) 0);
		item.type = 2;

		listItems.add(item);
		

		item = new TaskItem((byte) 0);
		item.type = 0;
		item.header = getString(StringRes.uploadHeader);

		listItems.add(item);
		
		if (uploadCount > 0) {
			for (TaskRecord task : uploadTasks) {
				if (!task.state.equals("to_dismiss")) {
					TaskItem task1 = new TaskItem((byte) 0);
					
					task1.type = 4;
					// Share modes 1, 3 and 2 pick separate string pairs; with any other mode no
					// title is assigned to the row.
					if(task.shareMode == 1)
						task1.title = getString((task.totalNum <= 1) ? StringRes.uploadItemSingle : StringRes.uploadItemPlural,
							task.totalNum, CloudManager.getInstance().getCloudTitle(task.cloudIdTo));
					else if(task.shareMode == 3)
						task1.title = getString((task.totalNum <= 1) ? StringRes.uploadGroupSingle : StringRes.uploadGroupPlural,
								task.totalNum, CloudManager.getInstance().getCloudTitle(task.cloudIdTo));
					else if(task.shareMode == 2)
						task1.title = getString((task.totalNum <= 1) ? StringRes.uploadBatchSingle : StringRes.uploadBatchPlural,
								task.totalNum, CloudManager.getInstance().getCloudTitle(task.cloudIdTo));
					task1.progress = task.progress;
					task1.cloudInfo = task;
					listItems.add(task1);	
				}
			}
		} else {
			TaskItem task1 = new TaskItem((byte) 0);

			task1.type = 5;
			
			listItems.add(task1);
		}
	}

	/**
	 * Acts only on "failed" and "access_error" records. A null reason or "failed_other" gives a
	 * retry-style dialog with the failed count. A full cloud gives dialog style 9 with an
	 * account-switch listener. A full album, a missing folder and an expired token each give a
	 * one-button style 7 dialog. Any other reason shows nothing. Testing for null first keeps the
	 * later equals calls from throwing.
	 */
	static void showTaskError(TaskManagerActivity activity, TaskRecord tr){
		if(tr != null){
			if(tr.state.equals("failed")){
				if (tr.failedReason == null || tr.failedReason.equals("failed_other")) {
					
					ActionDialog dlg = new ActionDialog(activity);
					dlg.setMessage(activity.getString(StringRes.taskFailedMessage, tr.failedNum));
					dlg.setPositiveText(activity.getString(StringRes.failedAction));
					dlg.setNegativeText(activity.getString(StringRes.cancel));
					dlg.setOnActionListener(new ProcessConfirmCallback(activity, tr));

					dlg.show();
				}
				else if (tr.failedReason.equals("failed_cloud_is_full")) {
					ActionDialog dlg = new ActionDialog(activity, 9);
					dlg.setOnActionListener(new SwitchAccountCallback(activity, tr));
					dlg.show();
				}
				else if (tr.failedReason.equals("failed_album_is_full")) {
					ActionDialog dlg = new ActionDialog(activity, 7);
					dlg.setMessage(activity.getResources().getString(StringRes.albumFullMessage));
					dlg.setPositiveText(activity.getResources().getString(StringRes.confirm));
					dlg.setOnActionListener(new EmptyActionClickListener(activity));

					dlg.show();
				}
				else if (tr.failedReason.equals("failed_target_folder_is_missing")) {
					ActionDialog dlg = new ActionDialog(activity, 7);
					dlg.setMessage(activity.getResources().getString(StringRes.folderMissingMessage));
					dlg.setPositiveText(activity.getResources().getString(StringRes.confirm));
					dlg.setOnActionListener(new EmptyActionClickListener(activity));

					dlg.show();
				}
				else if (tr.failedReason.equals("failed_token_expired")) {
					ActionDialog dlg = new ActionDialog(activity, 7);
					dlg.setMessage(activity.getResources().getString(StringRes.tokenExpiredMessage));
					dlg.setPositiveText(activity.getResources().getString(StringRes.confirm));
					dlg.setOnActionListener(new EmptyActionClickListener(activity));

					dlg.show();
				}
			} else if(tr.state.equals("access_error")){
				ActionDialog dlg = new ActionDialog(activity);
				
					// The message is a format string filled with the title of the task's target
					// cloud.
					dlg.setMessage(String.format(activity.getString(StringRes.accessErrorMessage), 
							activity.cloudManager.getCloudTitle(tr.cloudIdTo)));
					dlg.setPositiveText(activity.getString(StringRes.confirm));
					dlg.setNegativeText(activity.getString(StringRes.cancel));
					dlg.setOnActionListener(new CloudTaskCallback(activity, tr));

					dlg.show();
			}
		}
	}
	/**
	 * The listener gets the dialog itself as well as the activity.
	 */
	static void showConfirmDialog(TaskManagerActivity activity){

		ActionDialog dlg = new ActionDialog(activity);
		dlg.setMessage(activity.getResources().getString(StringRes.confirmMessage));
		dlg.setPositiveText(activity.getResources().getString(StringRes.confirm));
		dlg.setNegativeText(activity.getResources().getString(StringRes.cancel));
		dlg.setOnActionListener(new ConfirmCallback(activity, dlg));

		dlg.show();
	}

	/**
	 * Starts the cache-size task, switches to the accounts view, builds the rows and starts the
	 * quota requests. Then it binds a new adapter or shows the empty layout; accountItems cannot
	 * be null here because buildAccountItems creates it.
	 */
	static void showAccountList(TaskManagerActivity activity) {
		new CacheSizeTask(activity, (byte) 0).execute();
		activity.taskLoading = true;
		activity.listView.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		((TextView) activity.titleView).setText(StringRes.accountsTitle);
		activity.buildAccountItems();
		activity.loadQuotas();
		if (activity.accountItems.size() > 0) {
			activity.emptyLayout.setVisibility(View.GONE);
			activity.taskListView.setVisibility(View.VISIBLE);
			activity.taskAdapter = new TaskListAdapter(activity, activity, activity.accountItems);
			activity.taskListView.setAdapter(activity.taskAdapter);
			activity.taskAdapter.notifyDataSetChanged();
		} else {
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.taskListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces any earlier reference in loaderThread without checking whether that thread is still
	 * running.
	 */
	static void startRemovalThread(TaskManagerActivity activity) {
		activity.loaderThread = new TaskRemovalThread(activity);
		activity.loaderThread.start();
	}
	
	/**
	 * More than one selected photo gives dialog style 5 with the count; zero or one gives style 6
	 * with a message. The dialog is only stored in currentDialog; show() is not called here.
	 */
	static void createSelectionDialog(TaskManagerActivity activity) {
		if (activity.selectedPhotos.size() > 1) {
			activity.currentDialog = new ActionDialog(activity, 5);
			activity.currentDialog.setCount(activity.selectedPhotos.size());
			activity.currentDialog.setOnActionListener(new CancelCallback(activity));
		} else {
			activity.currentDialog = new ActionDialog(activity, 6);
			activity.currentDialog.setMessage(activity.getResources().getString(StringRes.selectionMessage));
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		rootView = (RelativeLayout) View.inflate(this, 
				LayoutRes.taskManager, 
				null);
		setContentView(rootView);

		cloudManager = CloudManager.getInstance();

		ActivityHost host = cloudManager.getApp();
		albumManager =  host.getMediaStore();
		cloudAccounts = cloudManager.getResourceItems();
		accountBindings = cloudManager.getRecentRecords();
		
		Intent intent = getIntent();
		if(intent != null) {
			// The extra defaults to false when absent.
			fromNotification = intent.getBooleanExtra("msg_start_activity_notification", false);
		}
		// loggedIn is set only when no app lock is pending.
		if(fromNotification) {
			if(!galleryApp.isLockPending())
				loggedIn = true;
				
		}
		dataStore = ((GalleryApp)host.getApplication()).getStore();

		titleView = findViewById(IdRes.titleView);
		// Clicking the title runs the back-click listener.
		titleView.setOnClickListener(new TaskManagerBackClickListener(this));
		
		headerLayout = (RelativeLayout) findViewById(IdRes.loadingLayout);
		
		loadingLayout = (RelativeLayout)findViewById(IdRes.loadingLayout);
		emptyLayout = (LinearLayout) findViewById(IdRes.emptyLayout);
		taskListView = (ListView) findViewById(IdRes.taskListView);
		taskListView.setOnItemClickListener(new AccountItemClickListener(this));
		
		countText = (TextView) findViewById(IdRes.countText);
		selectionBar = (RelativeLayout) this
				.findViewById(IdRes.selectionBar);
		selectButton = (ImageView) findViewById(IdRes.selectButton);
		selectButton.setOnClickListener(new RetryClickListener(this));
		cloudButton = (ImageView) this
				.findViewById(IdRes.cloudButton);
		cloudButton.setOnClickListener(new SelectedFileClickListener(this, host));
		
		listView = ((ListView) this
				.findViewById(IdRes.listView));
		
		downloadedView = ((DownLoadedView) this
				.findViewById(IdRes.downloadedView));
		// The grid loads thumbnails through the data store, takes its items from the album manager
		// and reports clicks to this activity.
		downloadedView.setItemLoader(dataStore);
		downloadedView.setDataSet(albumManager);
		downloadedView.setListener(this);

		// Fifteen actions: progressed, successed, failed, canceled and paused for each of backup,
		// download and upload, all handled by the one receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("pj.backup.progressed");
		intentFilter.addAction("pj.backup.successed");
		intentFilter.addAction("pj.backup.failed");
		intentFilter.addAction("pj.backup.canceled");
		intentFilter.addAction("pj.backup.paused");
		intentFilter.addAction("pj.download.progressed");
		intentFilter.addAction("pj.download.successed");
		intentFilter.addAction("pj.download.failed");
		intentFilter.addAction("pj.download.canceled");
		intentFilter.addAction("pj.download.paused");
		intentFilter.addAction("pj.upload.progressed");
		intentFilter.addAction("pj.upload.successed");
		intentFilter.addAction("pj.upload.failed");
		intentFilter.addAction("pj.upload.canceled");
		intentFilter.addAction("pj.upload.paused");
		registerReceiver(progressReceiver, intentFilter);
		// "vibrator" is the value of Context.VIBRATOR_SERVICE.
		vibrator = ((Vibrator) getSystemService("vibrator"));
		cloudSync = new CloudFileLoader(host);
		// Results from the cloud file loader come back through FileListCallback.
		cloudSync.setListener(new FileListCallback(this));
	}

	@Override
	public void onBackPressed() {
		// When back is not allowed, the home screen is launched instead; 268435456 is
		// FLAG_ACTIVITY_NEW_TASK. Otherwise Back unwinds one layer in order: selection mode, then
		// the downloaded grid (which also stops the cloud loader), then the accounts view, and
		// only then the default behavior.
		if (!backAllowed) {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setFlags(268435456);
			intent.addCategory("android.intent.category.HOME");
			startActivity(intent);
		} else {
			if (downloadViewShown) {
				if (selectionMode) {
					exitSelectionMode();
				} else {
					if ((downloadedView != null) && (listView != null)) {
						downloadedView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						selectButton.setVisibility(View.GONE);
						TextView title = (TextView) titleView;
						title.setText(StringRes.taskManagerTitle);
						downloadViewShown = false;
					}
					if (cloudSync != null) {
						cloudSync.stop();
					}
				}
			} else if (taskLoading) {
				showTaskList();
			} else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Overrides the closing transition with a fade for every finish, including the one from
		// Back.
		overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 23 needs listAdapter, which onResume creates, and request 24
		// needs taskAdapter from the accounts list.
		if (requestCode == 23 && resultCode == RESULT_OK) {
			buildTaskItems();
			listAdapter.notifyDataSetChanged();
		}
		// Re-reads the bindings before rebuilding so newly bound accounts appear, then restarts
		// the quota requests for the rebuilt rows.
		if (requestCode == 24 && resultCode == RESULT_OK) {
			accountBindings = cloudManager.getRecentRecords();
			buildAccountItems();
			loadQuotas();
			taskAdapter.notifyDataSetChanged();
		}
		// Runs for every request code, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The null check and reset keep a repeated call from unregistering twice.
		if (progressReceiver != null) {
			unregisterReceiver(progressReceiver);
			progressReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Reloads tasks on each resume. The three lists are cleared and reused rather than replaced.
	 * Type "download" goes to downloads and "upload", "share" and "upload_all" go to uploads;
	 * other types from this query are dropped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		
		ArrayList<TaskRecord> tasks = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
		if (this.downloadTasks == null) {
			downloadTasks = new ArrayList<TaskRecord>();
		} else {
			downloadTasks.clear();
		}

		if (uploadTasks == null) {
			uploadTasks = new ArrayList<TaskRecord>();
		} else {
			uploadTasks.clear();
		}
		
		if (backupTasks == null) {
			backupTasks = new ArrayList<TaskRecord>();
		} else {
			backupTasks.clear();
		}

		Iterator<TaskRecord> iterator = tasks.iterator();
		while (iterator.hasNext()) {
			TaskRecord task = iterator.next();
			if (task.type.equals("download"))
				this.downloadTasks.add(task);
			if (task.type.equals("upload")
					|| task.type.equals("share")
					|| task.type.equals("upload_all"))
				this.uploadTasks.add(task);			
		}
		
		// Backup records come from their own query; only the first record for each taskId is kept.
		ArrayList<TaskRecord> backupTasks1 = TaskTable.getInstance().getUnfinishedBackupTasks(CacheDatabase.getInstance());
		
		for (int i = 0; i < backupTasks1.size(); i++) {
			TaskRecord tr = backupTasks1.get(i);
			
			boolean inited = false;
			for (int j = 0; j < backupTasks.size(); j++) {
				if (tr.taskId.equals(backupTasks.get(j).taskId)) {
					inited = true;
				}
			}
			
			if (inited == false) {
				backupTasks.add(tr);
			}
		}
		// merge records of the same backup that come from other folders
		for (TaskRecord item1 : backupTasks) {
			for (int i = 0; i < backupTasks1.size(); i++) {
				if (item1.taskId.equals(backupTasks1.get(i).taskId)) {
					if(!item1.folderIdFrom.equals(backupTasks1.get(i).folderIdFrom)){
						item1.totalNum = item1.totalNum + backupTasks1.get(i).totalNum;
						item1.folderNameFrom += "; " + backupTasks1.get(i).folderNameFrom;
					}
				}
			}
		}
		

		buildTaskItems();
		
		// A new adapter is built on every resume from the rebuilt rows.
		listAdapter = new TaskItemAdapter(this, this, listItems, new CloudFileListener(this));
		listView.setAdapter(listAdapter);
	}

	@Override
	public void onStop() {
		// Marks the activity paused before the superclass handles the stop.
		paused = true;
		super.onStop();
	}

}
