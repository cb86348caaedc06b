/*
 * Hosts the app's GL-rendered photo screens inside a left menu drawer, with a title bar, a
 * drop-down list of photo sources and sync-status icons. onCreate picks one of four modes from the
 * intent action, builds the views, registers MediaStore observers, starts the upload/download
 * service and starts the first screen through the AppSettings controller returned by
 * getSettings(). Each lifecycle callback and the back key are forwarded to that controller while
 * the GL renderer is locked, and the lock is released in a finally block. The source list is built
 * by loadFolderItems into folderItems, wrapped by buildFolderPopupView and sized by
 * showFolderPopup. These three share selectedIndex and visibleRows, and bind results reach
 * onActivityResult to rebuild the list.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.arcsoft.PhotoJourni.media.CacheManager;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.ImageCache;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.service.UploadAndDownloadService;
import com.arcsoft.PhotoJourni.ui.FullScreenLoading;
import com.arcsoft.PhotoJourni.ui.MenuDrawerLayout;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Most ActivityHost getters create their object on first call and return the cached instance
 * afterwards, so callers can use them in any order after onCreate.
 */
public class PhotoActivity extends BaseActivity implements ActivityHost {
	static final String TAG = PhotoActivity.class.getSimpleName();
	private String action;
	private ImageView syncIconLeft, syncIconRight;
	private ContentObserver imageObserver, videoObserver;
	GLRootView glRootView;
	private View contentOverlay;
	private Animation slideInAnimation, slideOutAnimation;
	protected MenuDrawer menuDrawer;
	private AnimationDrawable syncAnimLeft, syncAnimRight;
	private LinearLayout syncStatusLayout;
	private TextView syncStatusText;
	private boolean mTitlebarStatusOn;
	private NewActionBar barView;
	static int accentColor = -1027266;
	AlphaAnimation fadeOutAnimation;
	ImageView splashView;
	PopupWindow folderPopup;
	MenuDrawerLayout menuLayout;
	Dialog folderDialog;
	List<CloudOptions> cloudAccounts;
	List<FileInfo> boundClouds;
	List<SourceOption> folderItems;
	SourceListAdapter folderAdapter;
	/**
	 * Entry of folderItems currently shown as the source; compared against its own type and cloud
	 * path in selectCurrentFolder to skip reloading the same cloud.
	 */
	SourceOption selectedFolder = null;
	/**
	 * Index into folderItems that loadFolderItems marks as selected; 0 or 1 both point at the
	 * "local" entry depending on whether an "all" entry precedes it.
	 */
	int selectedIndex = 0;
	/**
	 * Number of whole list rows that fit in the last popup, recomputed by showFolderPopup; the
	 * initial 5 applies only before any popup has been sized.
	 */
	private int visibleRows = 5;
	private KeyValueStore pageState = new KeyValueStore();
	private Handler uiHandler = new PhotoAnimationHandler(this);
	boolean reloadPending = false;
	RelativeLayout rootLayout;
	BroadcastReceiver connectivityReceiver = new ActionReceiver(this);
	private RelativeLayout anchorLayout;
	boolean active = true;
	/**
	 * Passed as key_src_type when the default-mode list screen starts and when a removed cloud
	 * sends the user back to the local list.
	 */
	private int sourceType = 201;
	/**
	 * Cleared in onPause, so onResume calls resumeAfterPause only after a real pause and not on
	 * the first resume after onCreate.
	 */
	private boolean resumed = true;
	boolean mPauseOnce = false;
	/**
	 * Zero-length array used only as a monitor for the lazy creation in getAlbumStore.
	 */
	private Object syncLock = new byte[0];
	/**
	 * Both task lists are kept between resumes and cleared before each refill in onResume.
	 */
	private ArrayList<TaskRecord> downloadTasks;
	private ArrayList<TaskRecord> uploadTasks;
	private IgnoringReceiver pendingBinding = null;
	SharedPreferences prefs;
	FullScreenLoading loadingView;
	protected CacheService dataManager;
	protected CloudManager cloudManager;
	TitleBarLayout titleBar;
	TextView titleText;
	private ImageView titleArrow;
	private DataStore tracker, analytics;
	private ImageCache dataLoader;
	private AppSettings controller;

    /**
     * Sets the sync icons from the count of failed tasks; it is the fallback whenever onResume
     * finds no pending work.
     */
    private void updateSyncIcons() {
		// Counted before the try so the finally block can use it even when the icon drawables
		// cannot be cast.
		final int failedTasks =
			TaskTable.getInstance().countFailedTasks(CacheDatabase.getInstance());
		try {
			// If the left drawable is an AnimationDrawable but the right is not, the left
			// animation is stopped and the cast of the right one throws, leaving it untouched.
			syncAnimLeft = (AnimationDrawable) syncIconLeft.getDrawable();
			syncAnimLeft.stop();
			syncAnimRight = (AnimationDrawable) syncIconRight.getDrawable();
			syncAnimRight.stop();

		} catch (ClassCastException ex) {
			// the icons are not animated; nothing to stop
		} finally {
			// With failed tasks the status row stays visible with the failure text; with none only
			// the left icon is reset and the status row is hidden.
			if (failedTasks != 0) {
				syncIconLeft.setImageResource(DrawableRes.bX);
				syncIconRight.setImageResource(DrawableRes.cs);
				syncStatusLayout.setVisibility(View.VISIBLE);
				syncStatusText.setText(StringRes.eA);
			} else {
				syncIconLeft.setImageResource(DrawableRes.bW);
				syncStatusLayout.setVisibility(View.GONE);
			}
		}

	}
	
	
	/**
	 * Sizes the popup from item count and screen space. Example with itemHeight 48 and the 25 px
	 * padding: 4 items with showAllSources give 4*48+25 = 217, otherwise 9 rows give 457; either
	 * is capped at screen height minus title bar and status bar, e.g. 800-60-25 = 715. visibleRows
	 * then becomes 217/48 = 4.
	 */
	final PopupWindow showFolderPopup(LinearLayout view, boolean showAllSources) {
		int popupWidth = (int) this.getResources().getDimension(DimenRes.b);
		int itemHeight = (int) this.getResources().getDimension(DimenRes.c);

		// One PopupWindow is reused, so each call replaces its content view and size.
		if (folderPopup == null) {
			folderPopup = new PopupWindow();
		}
		folderPopup.setContentView(view);
		folderPopup.setWidth(popupWidth);
		folderPopup.setBackgroundDrawable(new BitmapDrawable());

		int padding = 25;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is the height taken by the status bar, which is excluded
		// from the space the popup may use.
		int statusBarHeight = frame.top;

		int maxHeight = 0;
		if (showAllSources) {
			maxHeight = folderItems.size() * itemHeight + padding;
		} else {
			maxHeight = itemHeight * 9 + padding;
		}
		int realHeight = MediaUtils.screenHeight - titleBar.getHeight() - statusBarHeight;
		maxHeight = maxHeight > realHeight ? realHeight : maxHeight;

		folderPopup.setHeight(maxHeight);
		// Integer division drops a partly visible row, so only fully shown rows count.
		visibleRows = maxHeight / itemHeight;
		folderPopup.setFocusable(true);
		folderPopup.setOutsideTouchable(true);

		// Shown below the title anchor, shifted 12 px left and 8 dp down.
		folderPopup.showAsDropDown(anchorLayout, -12, DensityUtil.dipToPx(8));
		return folderPopup;
	}

	PopupWindow showAllSourcesPopup(LinearLayout view) {
		return showFolderPopup(view, true);
	}

	/**
	 * Request code 17 is the one onActivityResult handles to rebuild the source list after a bind.
	 */
	void startBindActivity(String type, String name) {
		MediaUtils.doNothing();
		Intent intent = new Intent();
		intent.setClass(this, BindThirdActivity.class);
		intent.putExtra("bind_type", type);
		intent.putExtra("bind_name", name);
		// The result returns to onActivityResult with this request code once the bind screen
		// finishes.
		startActivityForResult(intent, 17);
		overridePendingTransition(AnimIds.c, AnimIds.d);
	}

	/**
	 * The confirm button hands the chosen option to CloudSourceCallback; this dialog does no work
	 * of its own.
	 */
	void showSourceDialog(SourceOption option) {
		ActionDialog dialog = new ActionDialog(this);
		dialog.setTitleText(getString(StringRes.Q));
		dialog.setMessageText(getString(StringRes.eQ));
		dialog.setButtonText(getString(StringRes.cJ));
		dialog.setOnConfirmListener(new CloudSourceCallback(this, option));
		dialog.show();
	}

	void showSourcesPopup() {
		// With an account state and a network, a loading layout is shown at the nine-row height
		// and the list is replaced by PopupDismissCallback once checkAndSync finishes; otherwise
		// the full list is built at once.
		if (cloudManager.isLoggedIn() || cloudManager.isLoggedOut()) {
			if (CloudUtils.isNetworkAvailable(this)) {
				// show the loading layout until the cloud records arrive
				showFolderPopup((LinearLayout) getLayoutInflater().inflate(LayoutRes.u, null), false);
				cloudManager.checkAndSync(this, new PopupDismissCallback(this));
				return;
			}
		}
		showFolderPopup(buildFolderPopupView(), true);
	}

	/**
	 * Only sets the flag; the return value is constant true.
	 */
	boolean markReloadPending() {
		reloadPending = true;
		return true;
	}

	/**
	 * The flag is passed to the controller on every onResume and is not cleared here.
	 */
	boolean markPauseOnce() {
		mPauseOnce = true;
		return true;
	}

	/**
	 * One-time tip overlay: the preference key is set to false as soon as it is shown, so it
	 * appears on the first call only.
	 */
	void showSelectTip() {
		if (prefs.getBoolean("first_run_select_key", true)) {
			// Drawer touch mode 0 is set while the overlay covers the screen, so swipes do not
			// open the menu under it.
			menuDrawer.setTouchMode(0);
			SharedPreferences.Editor editor = prefs.edit();
			ImageView imageView = new ImageView(this);
			Bitmap tipBitmap = MediaUtils.loadBitmapResource(this, DrawableRes.cC);
			imageView.setImageBitmap(tipBitmap);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The listener receives the bitmap so the overlay can release it when tapped.
			imageView.setOnClickListener(new RecycleBitmapClickListener(this, tipBitmap));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(imageView, params);
			editor.putBoolean("first_run_select_key", false);
			editor.commit();
		}
	}

	void showAccountDialog() {
		LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(LayoutRes.I, null);
		ListView accountListView = (ListView) dialogView.findViewById(IdRes.cA);
		((Button) dialogView.findViewById(IdRes.aJ)).setOnClickListener(new DismissPopupClickListener(this));
		((Button) dialogView.findViewById(IdRes.aT)).setOnClickListener(new FeedbackClickListener(this));
		// The account list is read fresh on each call, while the bound records are fetched only if
		// no earlier call loaded them.
		cloudAccounts = cloudManager.getResourceItems();
		accountListView.setAdapter(new CloudItemAdapter(this, cloudAccounts));
		accountListView.setOnItemClickListener(new CloudItemClickListener(this));
		if (boundClouds == null) {
			boundClouds = getCloudManager().getRecentRecords();
		}
		dataManager.addUploads(boundClouds);
		// The Dialog and its window settings are created once and reused on later calls.
		if (folderDialog == null) {
			folderDialog = new Dialog(this, StyleRes.f);
			folderDialog.setContentView(dialogView);
			folderDialog.setCanceledOnTouchOutside(true);
			Window window = folderDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// bottom, centred horizontally
			window.setGravity(81);
			// Full display width so the bottom sheet spans the screen edge to edge.
			lp.width = getWindowManager().getDefaultDisplay().getWidth();
			lp.x = 0;
			lp.y = 0;
			window.setAttributes(lp);
			window.setWindowAnimations(StyleRes.e);
		}
		folderDialog.show();
	}

	/**
	 * Returns the controller that drives the screens of this activity.
	 */
	@Override
	public final AppSettings getSettings() {
		// Lazily created; setContentReady and onConfigurationChanged use the field directly and
		// depend on this having run first.
		if (controller == null) {
			controller = new AppSettings(this);
		}
		return controller;

	}
	
	
	/**
	 * Null check lets this run before onCreate has found the title bar.
	 */
	private void setTitleBarMode(int style) {
		if (titleBar != null) {
			titleBar.setBarVisibility(style);
		}
	}

	private void initActionBar() {
		barView = new NewActionBar(this);
		// Added at MATCH_PARENT width and WRAP_CONTENT height on top of the root layout.
		rootLayout.addView(barView, -1, -2);
		barView.setActionListener(new PhotoPageSelectListener(this));
	}
	
	
	/**
	 * Rebuilds the source list and a new adapter on each call, then scrolls so the selected row is
	 * visible.
	 */
	final LinearLayout buildFolderPopupView() {
		LinearLayout popupView = (LinearLayout) getLayoutInflater().inflate(LayoutRes.h, null);
		ListView sourceListView = (ListView) popupView.findViewById(IdRes.cA);
		sourceListView.setDivider(null);
		loadFolderItems();
		folderAdapter = new SourceListAdapter(this, this, folderItems);
		sourceListView.setAdapter(folderAdapter);
		// Keeps the selected row second from the bottom. Example: visibleRows 5 and selectedIndex
		// 6 give setSelection(3), showing rows 3 to 7; indexes below 4 need no scroll.
		if (selectedIndex >= visibleRows - 1) {
			sourceListView.setSelection(selectedIndex - visibleRows + 2);
		}
		sourceListView.setOnItemClickListener(new FolderItemClickListener(this));
		return popupView;
		
	}
	
	
	/**
	 * Builds folderItems in display order: an "all" entry only when bound clouds exist, then
	 * "local", then cloud entries, then "add_new". With two bound clouds that gives indexes 0 all,
	 * 1 local, 2 and 3 clouds, 4 add new.
	 */
	void loadFolderItems() {
		cloudAccounts = cloudManager.getResourceItems();
		boundClouds = cloudManager.getRecentRecords();
		//to add cloud names to cache manager;
		if (boundClouds != null) {
			// Registers the bound cloud names with the media store before the list is built.
			dataManager.addUploads(boundClouds);
		}

		folderItems = new ArrayList<SourceOption>();
		if (folderItems == null) {
			folderItems = new ArrayList<SourceOption>();
		} else {
			folderItems.clear();
		}
		List<SourceOption> notThirdPartyFolderItems = new ArrayList<SourceOption>();
		boolean showAllItems = false;

		// A non-null, non-empty record list decides between listing bound clouds and listing every
		// available account.
		if ((boundClouds != null) && (!boundClouds.isEmpty())) {
			SourceOption folderItem = new SourceOption();
			folderItem.type = "all";
			folderItem.cloudItem = null;
			folderItem.cloudAccount = null;
			folderItem.selected = false;
			folderItem.accountName = getString(StringRes.cp);
			folderItems.add(folderItem);
			showAllItems = true;
		}
			
		SourceOption folderItem = new SourceOption();
		folderItem.type = "local";
		folderItem.cloudItem = null;
		folderItem.cloudAccount = null;
		folderItem.selected = true;
		folderItem.accountName = getString(StringRes.ab);
		folderItems.add(folderItem);

		if (showAllItems) {	
			// An entry is added for each pair whose account key equals the record name, in account
			// order; a record with no matching account is left out, and an account with several
			// records yields several entries.
			for (int outerCt = 0; outerCt < cloudAccounts.size(); outerCt++) {
				for (int inRec = 0; inRec < boundClouds.size(); inRec++) {
					if (cloudAccounts.get(outerCt).appKey.equals(boundClouds.get(inRec).name)) {
						String currName = boundClouds.get(inRec).path;
						
						SourceOption newTypedFolder = new SourceOption();
						newTypedFolder.type = "is_third_party";
						// A record whose count equals 1 is listed with the error type instead of
						// the normal third-party type.
						if (boundClouds.get(inRec).count == 1) {
							newTypedFolder.type = "third_party_error";
						}
						newTypedFolder.cloudItem = cloudAccounts.get(outerCt);
						newTypedFolder.cloudAccount = boundClouds.get(inRec);
						// The visible label for a bound cloud comes from getCloudSize with the
						// record's path.
						newTypedFolder.accountName = cloudManager.getCloudSize(currName);
						newTypedFolder.selected = false;
						folderItems.add(newTypedFolder);
					}
				}
			}
		} else {
			// Without bound clouds every account is listed unbound; these entries get no
			// accountName and no record.
			for (int outerCt = 0; outerCt < cloudAccounts.size(); outerCt++) {
				SourceOption newTypedFolder = new SourceOption();
				newTypedFolder.type = "not_third_party";
				newTypedFolder.cloudItem = cloudAccounts.get(outerCt);
				newTypedFolder.cloudAccount = null;
				newTypedFolder.selected = false;
				notThirdPartyFolderItems.add(newTypedFolder);
			}
		}
		
		folderItems.addAll(notThirdPartyFolderItems);
		SourceOption folderItemAddNew = new SourceOption();
		folderItemAddNew.type = "add_new";
		folderItemAddNew.cloudItem = null;
		folderItemAddNew.cloudAccount = null;
		folderItemAddNew.selected = false;
		folderItemAddNew.accountName = getResources().getString(StringRes.e);
		folderItems.add(folderItemAddNew);

		// Marks only the entry at selectedIndex; if selectedIndex is past the end, nothing ends up
		// selected.
		for (int ct = 0; ct < folderItems.size(); ct++) {
			if (ct == selectedIndex) {
				folderItems.get(selectedIndex).selected = true;
			} else {
				folderItems.get(ct).selected = false;
			}
		}
	}
	
	/**
	 * Moves the selection to the cloud named by the last saved record and opens its list screen;
	 * if no entry has that path, nothing changes.
	 */
	private void selectCurrentFolder() {
		int folderIndex = -1;
		SourceOption nextFolder = null;
		FileInfo savedRecord = cloudManager.getLastRecord();
		//to get the index of the latest cloud from folderItems
		if (savedRecord != null && folderItems != null) {
			for (int ct = 0; ct < folderItems.size(); ct++) {
				nextFolder = folderItems.get(ct);
				// Paths are compared ignoring case here; entries without a cloud record ("all",
				// "local", "add_new", unbound accounts) are skipped.
				if (nextFolder.cloudAccount != null && savedRecord.path.equalsIgnoreCase(nextFolder.cloudAccount.path)) {
					folderIndex = ct;
					break;
				}
			}
			if (folderIndex >= 0) {
				nextFolder = folderItems.get(folderIndex);
				selectedIndex = folderIndex;
				for (int ct = 0; ct < folderItems.size(); ct++) {
					if (ct == folderIndex) {
						folderItems.get(folderIndex).selected = true;
					} else {
						folderItems.get(ct).selected = false;
					}
				}
				folderAdapter.notifyDataSetChanged();
				// Reselecting the third-party cloud already shown only updates the marks and the
				// list, without reloading the screen.
				if (selectedFolder != null && selectedFolder.type.equals("is_third_party")) {
					if (selectedFolder.cloudAccount.path.equals(nextFolder.cloudAccount.path)) {
						return;
					}
				}
				// Posted to the GL view so the loading indicator is shown on its message queue
				// rather than inline.
				glRootView.post(new ShowLoadingRunnable(this));
				titleText.setText(nextFolder.cloudItem.secret);
				selectedFolder = nextFolder;
				Bundle cloudData = new Bundle();
				cloudData.putInt("key_src_type", 308);
				cloudData.putInt("key_cur_folder_index", folderIndex);
				cloudData.putString("key_cur_folder_id", "@root");
				cloudData.putString("key_cloud_id", nextFolder.cloudAccount.path);
				cloudData.putString("key_cloud_type", nextFolder.cloudAccount.name);
				cloudData.putString("key_cloud_name", nextFolder.cloudItem.secret);
				cloudData.putInt("key_src_type", 301);
    			// Replaces the current top screen with a list screen for the chosen cloud, passing
    			// its path, type and display name.
    			getSettings().switchState(getSettings().getTopState(), 
					PhotoListScreen.class, cloudData);
	    		// Grid mode is turned off for "flickr" and "facebook" records and on for any other
	    		// cloud type.
	    		if (!"flickr".equals(nextFolder.cloudAccount.name) 
    				&& !"facebook".equals(nextFolder.cloudAccount.name)) {
					menuLayout.setGridMode(true);
    			} else {
					menuLayout.setGridMode(false);
    			}
    		}
    	}
    }

	public final void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * On success the top screen is told of the change before the base class handles the result.
	 */
	@Override
	public final void onResult(boolean success) {
		if (success) {
			getSettings().getTopState().onStateChanged(true);
		}
		super.onResult(success);
	}
	
	/**
	 * Lazily finds the GL view and the overlay that setContentReady shows or hides.
	 */
	@Override
	public final GlRenderer getGlRenderer() {
		if (glRootView == null) {
			glRootView = (GLRootView) rootLayout.findViewById(IdRes.cg);
			this.contentOverlay = this.findViewById(IdRes.cf);
		}
		return glRootView;
	}

	/**
	 * This uses the controller field directly, so getSettings() must have created it before the
	 * content is marked ready.
	 */
	public final void setContentReady(boolean ready) {
		if (ready) {
			controller.onContentReady();
			if (contentOverlay != null) {
			contentOverlay.setVisibility(View.GONE);
			}
		} else if (contentOverlay != null) {
			contentOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * getMediaStore is called during onCreate, so later code can use dataManager directly until
	 * onDestroy clears it.
	 */
	@Override
	public final CacheService getMediaStore() {
		if (dataManager == null) {
			dataManager = CacheManager.create(this);
		}
		return dataManager;
	}

	@Override
	public final ImageCache getAlbumStore() {
		// Guarded by syncLock so concurrent first calls create a single ImageCache.
		synchronized (syncLock) {
			if (dataLoader == null) {
				dataLoader = new ImageCache(this);
			}
			return dataLoader;
		}
	}

	@Override
	public final MenuDrawer getMenuDrawer() {
		// Attaching the drawer sets the activity content layout, which onCreate relies on before
		// looking up rootLayout and other views.
		if (menuDrawer == null) {
			menuDrawer = MenuDrawer.attach(this, Position.LEFT);
			menuDrawer.setContentView(LayoutRes.E);
			menuDrawer.closeMenu();
			menuDrawer.setTouchMode(0);
		}
		return menuDrawer;
	}

	@Override
	public final CloudManager getCloudManager() {
		if (cloudManager == null) {
			cloudManager = CloudManager.getInstance();
		}
		return cloudManager;
	}

	@Override
	public final TitleBarLayout getTitleBar() {
		return titleBar;
	}

	@Override
	public final NewActionBar getNewActionBar() {
		if (barView == null) {
			initActionBar();
		}
		return barView;
	}

	@Override
	public final KeyValueStore getNavigator() {
		return this.pageState;
	}
	
	@Override
	public final MenuDrawerLayout getMenuLayout() {
		// onCreate inflates menuLayout itself, so this lazy path matters only if it is called
		// first.
		if (menuLayout == null) {
			LayoutInflater inflater =
					(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuLayout =
					(MenuDrawerLayout) inflater.inflate(LayoutRes.x, null);
		}
		return menuLayout;
	}

	@Override
	public final DataStore getTracker() {
		if (tracker == null) {
			// The two stores are separate instances keyed by different names and created on first
			// use.
			tracker = new DataStore("thread_pool"); 
		}
		return tracker;
	}

	@Override
	public final DataStore getAnalytics() {
		if(analytics == null) {
			analytics = new DataStore("downloader"); 
		}
		return analytics;
	}

	@Override
	public final boolean isLockEnabled() {
		// Reports the base class's backAllowed flag.
		return super.backAllowed;
	}

	@Override
	public final void lock() {
		// The loading overlay is added to the root layout once and only shown or hidden after
		// that.
		if (this.loadingView == null) {
			loadingView = new FullScreenLoading(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(loadingView, params);

		}
		loadingView.setVisibility(View.VISIBLE);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller sees every result before the base class and before the request codes
		// below are handled.
		getSettings().onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
		// Request 17 comes from startBindActivity. On success the list is rebuilt and the new
		// cloud selected; otherwise a toast shows key_result, or 10 when no data came back.
		if (requestCode == 17) {
			int resultFromCloud = 10;
			if (resultCode == Activity.RESULT_OK) {
				dataManager.addUploads(boundClouds);
				loadFolderItems();
				selectCurrentFolder();
				// boundClouds has just been refreshed by loadFolderItems, so this counts clouds
				// after the bind: the first bind and the second each show their own one-time
				// overlay.
				if (boundClouds.size() == 1) {
					boolean firstRun = prefs.getBoolean("first_run_backup_key", true);
					if(firstRun) {
						// Drawer swipes are turned off while the full-screen overlay is up.
						menuDrawer.setTouchMode(0);
						SharedPreferences.Editor editor = prefs.edit();
						RelativeLayout firstRunClouds = 
								(RelativeLayout) View.inflate(this, LayoutRes.B, null);
						RelativeLayout firstTime = 
								(RelativeLayout) firstRunClouds.findViewById(IdRes.aH);
						firstTime.setOnClickListener(new AutoBackupLayerClickListener(this, firstRunClouds));
						RelativeLayout laterTime = 
								(RelativeLayout) firstRunClouds.findViewById(IdRes.aI);
						laterTime.setOnClickListener(new DismissLayerClickListener(this, firstRunClouds));
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						// The overlay's own click listener catches taps outside its two buttons.
						firstRunClouds.setOnClickListener(new SilentClickListener(this));
						rootLayout.addView(firstRunClouds, params);
						editor.putBoolean("first_run_backup_key", false);
						editor.commit();
					}
				} else if (boundClouds.size() == 2) {
					boolean firstRun = prefs.getBoolean("first_run_account_key", true);
					if (firstRun) {
						menuDrawer.setTouchMode(0);
						SharedPreferences.Editor editor = prefs.edit();
						RelativeLayout firstRunClouds = 
								(RelativeLayout) View.inflate(this, LayoutRes.C, null);
						RelativeLayout firstTime = 
								(RelativeLayout) firstRunClouds.findViewById(IdRes.V);
						firstTime.setOnClickListener(new LoginLayerClickListener(this, firstRunClouds));
						RelativeLayout laterTime = 
								(RelativeLayout) firstRunClouds.findViewById(IdRes.W);
						laterTime.setOnClickListener(new RemoveLayerClickListener(this, firstRunClouds));
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						firstRunClouds.setOnClickListener(new NoopClickListener(this));
						rootLayout.addView(firstRunClouds, params);
						editor.putBoolean("first_run_account_key", false);
						editor.commit();
					}
				}
			} else {
				if(data != null) {
					resultFromCloud = data.getIntExtra("key_result", 10);
				}
				ToastUtil.show(this,
						String.format(getString(StringRes.z), resultFromCloud), Toast.LENGTH_SHORT);
			} 
		}
		// RESULT_OK is -1, so this accepts RESULT_OK, RESULT_CANCELED (0) and the custom codes 12
		// to 15 checked below.
		if (requestCode == 18 && resultCode >= Activity.RESULT_OK) {
			boundClouds = cloudManager.getRecentRecords();
			dataManager.addUploads(boundClouds);
			if (resultCode == 14) {
				String removedCloudId = null;
				if (data != null) {
					removedCloudId = data.getStringExtra("unbind_cloud_id");
				}
				// Falls back to the local list when no cloud id came back or when the removed
				// cloud is the one being shown; removing another cloud leaves the screen as is.
				if (removedCloudId == null || (removedCloudId != null && selectedFolder != null 
						&& selectedFolder.cloudAccount != null 
						&& removedCloudId.equals(selectedFolder.cloudAccount.path))) {
					// 0 or 1 is where loadFolderItems puts "local": first with no bound clouds,
					// after "all" otherwise.
					if (boundClouds.size() == 0) {
						selectedIndex = 0;
					} else if (boundClouds.size() > 0) {
						selectedIndex = 1;
					}
					sourceType = 201;
					menuLayout.clearSelection();
					titleText.setText(getString(StringRes.ab));
					Bundle args = new Bundle();
					args.putInt("key_src_type", sourceType);
					getSettings().switchState(getSettings().getTopState(), PhotoListScreen.class, args);
				}
			}
			// Codes 12 and 15 always reset to the local list, whatever cloud was selected.
			if (resultCode == 12 || resultCode == 15) {
				if (boundClouds.size() == 0) {
					selectedIndex = 0;
				} else if (boundClouds.size() > 0) {
					selectedIndex = 1;
				}
				sourceType = 201;
				menuLayout.clearSelection();
				titleText.setText(getString(StringRes.ab));
				Bundle args = new Bundle();
				args.putInt("key_src_type", sourceType);
				getSettings().switchState(getSettings().getTopState(), PhotoListScreen.class, args);
			}
			// Code 13 rebuilds the list and switches to the last saved cloud, as a successful bind
			// does.
			if (resultCode == 13) {
				dataManager.addUploads(boundClouds);
				loadFolderItems();
				selectCurrentFolder();
			}
		}
	}

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; only a closed drawer lets the controller
        // handle it.
        if (menuDrawer.isMenuVisible()) {
            menuDrawer.closeMenu();
        }
        else {
		GlRenderer view = getGlRenderer();
		// Locked so the controller's screen changes do not race the GL thread; the finally unlock
		// keeps an exception from leaving it locked.
		view.lockRenderer();
		try {
			getSettings().onBackPressed();
		} finally {
			view.unlockRenderer();
		}

        }

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This uses the controller field directly, so it relies on getSettings() having already
        // created it.
        controller.onConfigurationChanged(newConfig);
    }

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		MediaUtils.initDisplayMetrics(this);
        	Window window = getWindow();
        	// Keeps the screen on and forces full brightness while this activity is in front.
        	window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	WindowManager.LayoutParams lp = window.getAttributes();
        	lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        	window.setAttributes(lp);
		final Intent intent = getIntent();
		final Bundle options = intent.getExtras();
		if (options != null) {
			// An optional extra selects the bitmap config by ordinal, defaulting to RGB_565.
			final int bitmapConfig =
			    options.getInt("key_bitmap_config", Bitmap.Config.RGB_565.ordinal());
			AppImageSettings.setBitmapConfig(bitmapConfig);
		}

		// Must come before the findViewById calls, since attaching the drawer installs the content
		// layout they search.
		menuDrawer = getMenuDrawer();
		rootLayout = (RelativeLayout) this.findViewById(IdRes.dl);
		this.prefs =
				getSharedPreferences("first_run_name", 0);

		//make sure we get to full screen (hide the status bar)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		this.glRootView = (GLRootView) this.findViewById(IdRes.cg);
		GlRenderer renderer = this.getGlRenderer();
		renderer.setRenderEnabled(true);

		dataManager = this.getMediaStore();

		boolean albumPicker = false;
		boolean sharePicker = false;
		boolean photoPicker = false;


		if(intent != null) {
			action = intent.getAction();
		}
		// The intent action picks one mode; any other or missing action means the default browsing
		// mode.
		if ("album_multi_pick".equals(action)) {
			albumPicker = true;
		} else if ("thumb_browser".equals(action)) {
			sharePicker = true;
		} else if ("photo_browser".equals(action)) {
			photoPicker = true;
		}
		// Default mode only: a one-time cloud tip, then a full-screen splash view that message 256
		// to uiHandler follows up after 2000 ms.
		if (albumPicker == false && sharePicker == false && photoPicker == false) {
			boolean firstRun = prefs.getBoolean("first_run_cloud_key", true);
			if (firstRun) {
				menuDrawer.setTouchMode(0);
				SharedPreferences.Editor editor = prefs.edit();
				ImageView imageView = new ImageView(this);
				Bitmap noCloudBitmap =
				    MediaUtils.loadBitmapResource(this, DrawableRes.cB);
				imageView.setImageBitmap(noCloudBitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Click and touch listeners share the overlay bitmap.
				imageView.setOnClickListener(new RecycleBitmapWhenEnabledClickListener(this, noCloudBitmap));
				imageView.setOnTouchListener(new PixelTouchListener(this, noCloudBitmap));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				rootLayout.addView(imageView, params);
				editor.putBoolean("first_run_cloud_key", false);
				editor.commit();
			}

			splashView = new ImageView(this);
			splashView.setOnClickListener(new PhotoEmptyClickListener(this));
			splashView.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.addView(splashView, params);


			// The one-second fade is built here with its listener so it exists before the delayed
			// message arrives.
			fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
			fadeOutAnimation.setDuration(1000);
			fadeOutAnimation.setAnimationListener(new PhotoAnimationListener(this));
			uiHandler.sendEmptyMessageDelayed(256, 2000);
		}


		this.glRootView = (GLRootView) this.findViewById(IdRes.cg);
		this.contentOverlay = this.findViewById(IdRes.cf);
		anchorLayout = (RelativeLayout) this.findViewById(IdRes.eN);
		// The title anchor opens the source list only in the default and album modes.
		if (sharePicker == false && photoPicker == false) {
			anchorLayout.setOnClickListener(new ToggleClickListener(this));
		}

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		menuLayout = (MenuDrawerLayout) inflater.inflate(LayoutRes.x, null);
		menuDrawer.setMenuView(menuLayout);

		// The menu is bound to this activity before its sync-status views are looked up.
		menuLayout.bind(this);
		syncStatusLayout = 
				(LinearLayout) menuLayout.findViewById(IdRes.bz);
		syncIconRight = (ImageView) menuLayout
				.findViewById(IdRes.bA);
		menuDrawer.setOnDrawerStateChangeListener(new PhotoMenuStateListener(this));

		syncStatusText = (TextView) menuLayout
				.findViewById(IdRes.eT);
		if (syncStatusLayout != null) {
			syncStatusLayout.setOnClickListener(new OpenTaskManagerListener(this));
		}
		// The transfer controller gets this activity as its callback before the service is
		// started.
		TransferController.getInstance().setAppCallback((ActivityHost) this);
		startService(new Intent(this, UploadAndDownloadService.class));
		
		titleBar = (TitleBarLayout) this.findViewById(IdRes.eO);
		titleBar.setOnClickListener(new IgnoreClickListener(this));
		titleText = (TextView) this.findViewById(IdRes.eI);

		this.titleArrow = (ImageView) titleBar.findViewById(IdRes.eK);
		this.titleArrow.setOnClickListener(new RefreshClickListener(this));

		this.syncIconLeft = (ImageView) this.findViewById(IdRes.eJ);
		if (this.syncIconLeft != null) {
			// In thumb_browser mode the left sync icon is hidden instead of getting a click
			// handler.
			if (sharePicker == true) {
				this.syncIconLeft.setVisibility(View.GONE);
			} else {
				syncIconLeft.setOnClickListener(new ResetClickListener(this));
			}
		}


		if(slideInAnimation == null) {
			// Slides from half a parent height above into place in 500 ms; slideOutAnimation
			// reverses it.
			slideInAnimation =
					new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, -0.5f,
							Animation.RELATIVE_TO_PARENT, 0);
			slideInAnimation.setDuration(500);
			slideInAnimation.setAnimationListener(new ShowViewAnimationListener(this));
		}
		if(slideOutAnimation == null) {

			slideOutAnimation =
					new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, 0,
							Animation.RELATIVE_TO_PARENT, -0.5f);
			slideOutAnimation.setDuration(500);
			slideOutAnimation.setAnimationListener(new HideViewAnimationListener(this));
		}

		// Created here, so getNewActionBar later returns this instance instead of making another.
		initActionBar();
		// Both observers watch external images and videos and are unregistered in onDestroy.
		imageObserver = new ImageObserver(this);
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		getContentResolver().registerContentObserver(
				imageUri, false, imageObserver);

		videoObserver = new VideoObserver(this);
		Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		getContentResolver().registerContentObserver(
				videoUri, false, videoObserver);
		// The pending dialog is delayed by one second, in default mode only.
		if (albumPicker == false && sharePicker == false && photoPicker == false) {
			uiHandler.postDelayed(new ShowPendingDialogRunnable(this), 1000);
		}

		// Album mode opens the picker with the preselected album ids; thumb_browser opens a list
		// of the given paths; photo_browser hands the paths to StartupTask; default opens the list
		// for sourceType.
		if (albumPicker == true) {
			ArrayList<String> selectedAlbums = null;
			if (options != null) {
				selectedAlbums =
				    (ArrayList<String>) options.getSerializable("key_album_ids");
			}
			final Bundle data = new Bundle();
			data.putInt("key_src_type", 209);
			data.putBoolean("key_multi_pick", true);
			data.putInt("key_mode", 3);
			data.putSerializable("key_album_ids", selectedAlbums);
			getSettings().startState(PhotoPickerFragment.class, data); 
		} else if (sharePicker == true){
			intent.getStringExtra("abc");
			String[] paths = intent.getStringArrayExtra("key_browser_paths");
			final Bundle data = new Bundle();
			data.putInt("key_src_type", 215);
			data.putStringArray("key_browser_paths", paths);
			getSettings().startState(PhotoListScreen.class, data);
		} else if (photoPicker == true) {
			String[] paths = intent.getStringArrayExtra("key_browser_paths");
			// Runs asynchronously, so no screen is started synchronously in this mode.
			StartupTask startup = new StartupTask(this, (byte) 0);
			startup.execute(paths);
		} else {
			final Bundle data = new Bundle();
			data.putInt("key_src_type", sourceType);
			getSettings().startState(PhotoListScreen.class, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Controller teardown runs under the renderer lock, with the unlock in a finally block.
		glRootView.lockRenderer();
		try {
			getSettings().destroy();
		} finally {
			glRootView.unlockRenderer();
		}
		// The cache is released only when it came from CacheManager; clearing the field means
		// getMediaStore would build a new one.
		if (dataManager != null && dataManager instanceof CacheManager) {
			CacheManager.release((CacheManager)dataManager);
			dataManager = null;
		}
		if (imageObserver != null) {
			getContentResolver().unregisterContentObserver(imageObserver);
		}
		if (videoObserver != null) {
			getContentResolver().unregisterContentObserver(videoObserver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An open source popup is closed so it does not outlive the paused window.
		if (folderPopup != null && folderPopup.isShowing()) {
			folderPopup.dismiss();
		}
		resumed = false;
		// The GL view pauses before the controller does.
		glRootView.onPause();
		glRootView.lockRenderer();
		try {
			getSettings().pause();
		} finally {
			glRootView.unlockRenderer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Bars are hidden at every resume before the controller resumes.
		barView.setBarsVisible(false, false);
		glRootView.lockRenderer();
		paused = false;
		try {
			// Pause-once is set before resume so the controller sees it on this resume.
			getSettings().setPauseOnce(mPauseOnce);
			getSettings().resume();
			if (!resumed) {
				getSettings().resumeAfterPause();
				resumed = true;
			}
		} finally {
			glRootView.unlockRenderer();
		}
		// The user name in the menu is refreshed on each resume.
		if (menuLayout != null) {
			menuLayout.refreshUserName();
		}

		glRootView.onResume();

		// Unfinished tasks drive the sync icons only while the account manager reports logged in
		// or logged out; otherwise the failure state is shown.
		ArrayList<TaskRecord> backlog = TaskTable.getInstance().getUnfinishedTasks(CacheDatabase.getInstance());
		if (cloudManager.isLoggedIn() || cloudManager.isLoggedOut()) {
			if (backlog == null || backlog.isEmpty()) {
				updateSyncIcons();
				return;
			}

			if (syncStatusLayout.isShown()) {
			} else {
				syncStatusLayout.setVisibility(View.VISIBLE);
			}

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
			// Sorts tasks by type: "download" goes to downloads; "upload", "share", "backup" and
			// "upload_all" go to uploads; any other type is ignored.
			for (TaskRecord rec : backlog) {
				if (rec.type.equals("download")) {
					downloadTasks.add(rec);
				}
				if (rec.type.equals("upload")
				|| rec.type.equals("share")
				|| rec.type.equals("backup")
				|| rec.type.equals("upload_all")) {
					uploadTasks.add(rec);
				}
			}
			// Only tasks not in the "failed" state count as pending. Example: 3 downloads with 1
			// failed and 2 failed uploads give 2 and 0, which selects the download-only icons.
			int pendingDownloads = 0;
			for (TaskRecord dw: downloadTasks) {
				if (!dw.state.equals("failed"))
					pendingDownloads++;
			}
			int pendingUploads = 0;
			for (TaskRecord up: uploadTasks) {
				if (!up.state.equals("failed"))
					pendingUploads++;
			}
			if (pendingDownloads > 0 && pendingUploads > 0) {
				syncIconLeft.setImageResource(DrawableRes.cD);
				syncIconRight.setImageResource(DrawableRes.N);
			} else if (pendingUploads <= 0 && pendingDownloads > 0) {
				syncIconLeft.setImageResource(DrawableRes.al);
				syncIconRight.setImageResource(DrawableRes.O);
			} else if (pendingUploads > 0 && pendingDownloads <= 0) {
				syncIconLeft.setImageResource(DrawableRes.dc);
				syncIconRight.setImageResource(DrawableRes.P);
			} else {
				updateSyncIcons();
				return;
			}
			// Animation starts only for drawables that are frame animations; static images are
			// left as they are.
			if (syncIconLeft.getDrawable() instanceof AnimationDrawable) {
				syncAnimLeft = (AnimationDrawable) syncIconLeft.getDrawable();
				syncAnimLeft.start();
			}
			syncStatusText.setText(StringRes.ez);
			if (syncIconRight.getDrawable() instanceof AnimationDrawable) {
				syncAnimRight = (AnimationDrawable) syncIconRight.getDrawable();
				syncAnimRight.start();
			}
		} else {
			updateSyncIcons();
		}
	}

	@Override
	public void onStop() {
		// paused is set here and cleared in onResume.
		paused = true;
		super.onStop();		
	}

	/**
	 * Hides the full-screen loading view.
	 */
	@Override
	public final void unlock() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected final void showPendingDialog() {
    	// While the base monitor's lock is on, drawer swipes are disabled before the base class
    	// shows its dialog.
    	if (networkMonitor.isLockEnabled()) {
    		getMenuDrawer().setTouchMode(0);
    	}
    	super.showPendingDialog();
	}

	/**
	 * Reports the active flag, which starts true and is not changed here.
	 */
	public final boolean isBackEnabled() {
		return this.active;
	}

	public final void hideTitleBar() {
		// Both title bar toggles close the source popup first, because its anchor changes
		// visibility.
		if (folderPopup != null && folderPopup.isShowing()) {
			folderPopup.dismiss();
		}
		mTitlebarStatusOn = true;
		this.setTitleBarMode(View.INVISIBLE);
		// Hiding the title bar also asks the action bar to show its bars.
		barView.setBarsVisible(true, false);
	}

	public final void showTitleBar() {
		if (folderPopup != null && folderPopup.isShowing()) {
			folderPopup.dismiss();
		}
		mTitlebarStatusOn = false;
		this.setTitleBarMode(View.VISIBLE);
		barView.setBarsVisible(false, false);
	}
}
