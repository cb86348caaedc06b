/*
 * Runs a media list screen that shows a store's entries in two GL timeline grids, keeps a
 * selection of entries, and carries out delete, favorite, share, view, download and account
 * actions on that selection, while keeping per-type counts for the title. onInit reads the source
 * type, cloud and album arguments and builds both grids, the loader and the handler. onResume and
 * onPause start and stop them, and markInitialized tears everything down. Mode 0 works in the
 * primary grid and mode 3 in the secondary one. Actions go through prompts that report each item
 * to onItemResult and the finish to onComplete; these share markedItems, flatItems, deleteQueue
 * and the failure lists to prune the folders, the selection and the counts.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.media.AlbumInfo;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PageRow;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ActionPrompt;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.OperationListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.ItemPositionProvider;
import com.arcsoft.PhotoJourni.ui.MenuSelectionListener;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.NewActionBarBottom;
import com.arcsoft.PhotoJourni.ui.PhotoJournalLayout;
import com.arcsoft.PhotoJourni.ui.PhotoPagerView;
import com.arcsoft.PhotoJourni.ui.ResumeAnimation;
import com.arcsoft.PhotoJourni.ui.TimelineGridView;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class PhotoListScreen extends ActivityDelegate implements OperationListener, MenuSelectionListener {

	static final String TAG = PhotoListScreen.class.getSimpleName();

	PhotoPagerView primaryGrid;
	/**
	 * Handed to the resume animation in onResume as its listener.
	 */
	private ItemPositionProvider pageListener = new MediaItemLocator(this);
	/**
	 * Receives both grids and the path overlay as renderers in onInit. Its render state is set to
	 * 0 in onResume, and to 4 on teardown and, for source type 207, on pause.
	 */
	private final GLView glListener = new PrimaryGridRenderer(this);

	private RelativeLayout rootLayout;
	/**
	 * Static, so every instance shares it. onInit reloads it from resources, and every action bar
	 * title appends it to the selected count.
	 */
	private static String titleSuffix;
	AppSettings navigator;
	CacheService fileManager;
	CloudManager cloudManager;
	boolean pendingReload = false;
	/**
	 * Rows of the primary grid as returned by loadItems. They are reloaded on the return to mode 0
	 * and searched by removeFromFolders and updateFolderCheck.
	 */
	ArrayList<PageRow> folderList;
	PhotoPagerView secondaryGrid;
	/**
	 * Set from the first visible slot on pause, and from the "return-index-hint" extra when the
	 * viewer returns.
	 */
	int lastItemIndex = 0;
	/**
	 * Read from "key_src_type", with 201 as the default. Most branches here compare it with fixed
	 * values or ranges such as below 200, 201 to 299, and 300 and above.
	 */
	int sourceType;
	String cloudType;
	String cloudName = null;
	String accountName = null;
	ResumeAnimation resumeAnimation;
	private NewActionBar actionBar;
	TitleBarLayout titleBar;
	MenuDrawer menuDrawer;
	/**
	 * Per-type counts shown in the title. refreshCountsAndTitle reloads them from the store, and
	 * updateCounts adjusts them after operations without letting them go below zero.
	 */
	int photoCount = 0;
	int videoCount = 0;
	int fileCount = 0;
	private int favorCount = 0;
	/**
	 * 0 shows the primary grid. 3 is the state in which the secondary grid is in use, and a back
	 * press in attachToHost leaves it.
	 */
	int mode = 0;
	int folderIndex = -1;
	boolean allSelected = false;
	/**
	 * Rebuilt from the selection by each getUploadItems call; the batch, view and share paths read
	 * it right after that call.
	 */
	private ArrayList<PhotoItem> allFiles;
	/**
	 * Holds the same entries as allFiles after getUploadItems; delete results index into it by
	 * position.
	 */
	private ArrayList<PhotoItem> deleteQueue = null;
	boolean hideProgress = false;
	/**
	 * Created once by showProgressDialog and reused afterwards.
	 */
	ActionDialog progressDialog;
	// Responsible for loading path data
	PhotoLoader pathLoader;
	private String albumId;
	private String albumName;
	Handler handler;

	private boolean refreshNeeded = false;

	Dialog listDialog;
	GLRootView glRoot = null;
	String cloudId;
	private ActionDialog downloadDialog;
	/**
	 * Number of favorite results reported as 1 during the current operation. onComplete compares
	 * it with the selection size and resets it to 0 at the end.
	 */
	private int favorPendingCount = 0;
	/**
	 * While true, downloads of 100 or more folders ask for confirmation first; onReset sets it
	 * back to true.
	 */
	boolean warnLarge = true;
	/**
	 * Set before a favorite prompt when every selected entry is cached, and cleared in onComplete.
	 */
	private boolean favorPending = false;
	TimelineOverlay pathAdapter;
	/**
	 * Items the primary grid reports as visible; select-all and deselect-all act on exactly this
	 * list.
	 */
	ArrayList<PhotoItem> currentItems;
	List<PhotoListAccountHolder> accountPairs;

	/**
	 * Request id returned by favoriteCloudItem in loadCloudDetail.
	 */
	int cloudRequestId;
	CloudPhotoItem downloadFile;
	/**
	 * Time of the last "press back again" toast, which sets the 2000 ms window in attachToHost.
	 */
	private long lastBackToastTime = 0L;
	boolean downloadCancelled = false;
	/**
	 * Favorite results reported as 2; if this list is non-empty after an unfavor run, a retry
	 * dialog is shown.
	 */
	ArrayList<PhotoItem> unfavorItems = new ArrayList<PhotoItem>();
	private int failedCount = 0;
	/**
	 * Delete results reported as 2; onComplete reselects exactly these when itemId is 2.
	 */
	private ArrayList<PhotoItem> failedItems = new ArrayList<PhotoItem>();
	// Items to drop from the folders after an operation
	ArrayList<PhotoItem> markedItems = new ArrayList<PhotoItem>();

	// Selected items with their children expanded
	ArrayList<PhotoItem> flatItems = new ArrayList<PhotoItem>();
	ArrayList<Long> selectedIds = new ArrayList<Long>();
	final ArrayList<PhotoItem> selectedItems = new ArrayList<PhotoItem>();
	Vibrator vibrator;
	boolean paused = false;
	/** The next layout of the primary grid scrolls back to the tapped slot (lastItemIndex). */
	boolean scrollPending = false;
	/** No photo, video or file is counted yet. */
	boolean emptyState = true;
	/**
	 * Set through setReloadPending or by a delete finished in mode 3. attachToHost then applies
	 * pending removals on the way back to mode 0, and onResume rebinds the overlay and clears the
	 * flag.
	 */
	boolean restoring = false;

	/**
	 * Replaces each selected entry that has children with those children, added from last child to
	 * first, and keeps childless entries as they are. The favorite prompt reports results by
	 * position in flatItems, so this must run before that prompt is shown. Example: the selection
	 * [A with children c1, c2; B] gives [c2, c1, B].
	 */
	private void flattenSelection() {
		flatItems.clear();
		for (BaseMediaEntry i : items) {
			PhotoItem photoItem = (PhotoItem) i;
			if ((photoItem.children != null) && (!photoItem.children.isEmpty())) {
				for (int children = photoItem.children.size() - 1; children >= 0; children--) {
					flatItems.add(photoItem.children.get(children));
				}
			} else {
				flatItems.add(photoItem);
			}
		}
	}

	/**
	 * Each marked item is removed from the selection directly if it is there; otherwise it is
	 * removed from the children list of every selected entry that has children. Afterwards the
	 * marked list is emptied.
	 */
	private void removeMarkedItems() {
		if (markedItems != null) {
			for (PhotoItem photoItem : markedItems) {
				if (items.contains(photoItem)) {
					items.remove(photoItem);
				} else {
					for (BaseMediaEntry i : items) {
						if (((PhotoItem) i).children != null && !((PhotoItem) i).children.isEmpty()) {
							if (((PhotoItem) i).children
									.contains(photoItem)) {
							}
							((PhotoItem) i).children
									.remove(photoItem);
						}
					}
				}
			}
			markedItems.clear();
		}
	}

	/**
	 * Does nothing when no progress dialog has been created yet.
	 */
	final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * The dialog is built on first use and reused afterwards. Cancelling it by back or by a touch
	 * outside goes to CancelDismissListener.
	 */
	static void showProgressDialog(PhotoListScreen screen) {
		if (screen.progressDialog == null) {
			screen.progressDialog = new ActionDialog((Activity) screen.host, 1);
			screen.progressDialog.setMessage(screen.host.getResources().getString(StringRes.progressMessage));
			screen.progressDialog.setCancelable(true);
			screen.progressDialog.setCanceledOnTouchOutside(true);
			screen.progressDialog.setOnCancelListener(new CancelDismissListener(screen));
		}
		screen.progressDialog.show();
	}

	/**
	 * Always returns true after setting the flag.
	 */
	static boolean markAllSelected(PhotoListScreen screen) {
		screen.allSelected = true;
		return true;
	}

	static void stopPrimaryFling(PhotoListScreen screen) {
		screen.primaryGrid.stopFling();
	}

	/**
	 * Always returns true; openFile clears the flag again before each download.
	 */
	static boolean markDownloadCancelled(PhotoListScreen screen) {
		screen.downloadCancelled = true;
		return true;
	}

	/**
	 * Adjusts the title counts for a batch of items. Mode 0 adds one per item to the photo, video
	 * or file count, matching mimeType case-insensitively against "photo" and "video", with
	 * anything else counted as a file. Mode 1 subtracts in the same way and clamps each count at
	 * 0. Any other mode subtracts the list size from the favorite count, also clamped. Example:
	 * with photoCount 2, mode 1 and three "photo" items, photoCount ends at 0, not -1.
	 */
	private void updateCounts(int mode, ArrayList<PhotoItem> items2) {
		int i = 0;
		if (mode == 0) {
			for (i = 0; i < items2.size(); i++) {
				PhotoItem photoItem = items2.get(i);
				if ("photo".equalsIgnoreCase(photoItem.mimeType)) {
					this.photoCount += 1;
				} else if ("video".equalsIgnoreCase(photoItem.mimeType)) {
					this.videoCount += 1;
				} else {
					this.fileCount += 1;
				}
			}
		} else if (mode == 1) {
			for (i = 0; i < items2.size(); i++) {
				PhotoItem photoItem = items2.get(i);
				if ("photo".equalsIgnoreCase(photoItem.mimeType)) {
					this.photoCount -= 1;

					if (this.photoCount < 0)
						this.photoCount = 0;
				} else if ("video".equalsIgnoreCase(photoItem.mimeType)) {
					this.videoCount -= 1;
					if (this.videoCount < 0)
						this.videoCount = 0;
				} else {
					this.fileCount -= 1;
					if (this.fileCount < 0)
						this.fileCount = 0;
				}
			}
		} else {
			this.favorCount -= items2.size();
			if (this.favorCount < 0)
				this.favorCount = 0;
		}
	}

	/**
	 * Writes the same keys that onInit reads back, so a screen started with this bundle restores
	 * the type, cloud id, cloud type, cloud name and account name.
	 */
	private void putSourceArgs(Bundle bundle, int srcType) {
		bundle.putInt("key_src_type", srcType);
		bundle.putString("key_cloud_type", this.cloudType);
		bundle.putString("key_cloud_name", this.cloudName);
		bundle.putString("key_cloud_id", this.cloudId);
		bundle.putString("key_cloud_account_name", this.accountName);
	}

	static void applyCountChange(PhotoListScreen screen, int mode, ArrayList list) {
		screen.updateCounts(mode, list);
	}

	/**
	 * Always returns null after clearing the field.
	 */
	static ResumeAnimation clearResumeAnimation(PhotoListScreen screen) {
		screen.resumeAnimation = null;
		return null;
	}

	static void updatePrimaryLayout(PhotoListScreen screen) {
		screen.primaryGrid.reload();
	}

	/**
	 * The delayed reload is dropped if markInitialized runs first, because that removes all
	 * handler callbacks.
	 */
	static void scheduleDelayedTask(PhotoListScreen screen) {
		screen.handler.postDelayed(new PrimaryGridReloadRunnable(screen), 3000L);
	}

	/**
	 * Reloads only the counts that belong to the current source type and leaves the others
	 * unchanged, then builds the title from all counts. Types below 200 count store paths by tag,
	 * and types 201 to 208 ask the store by numeric item type. The 300 range takes the value
	 * returned by CloudManager.setCloudFileTag for cloudId. Unlisted types change no count.
	 */
	private String refreshCountsAndTitle() {
		String title = "";

		switch (sourceType) {
		case 101:
			this.photoCount = this.fileManager.getPathCount("image/*");
			this.videoCount = this.fileManager.getPathCount("video/*");
			this.fileCount = this.fileManager.getPathCount("files");
			break;
		case 102:
			this.photoCount = this.fileManager.getPathCount("image/*");
			break;
		case 103:
			this.videoCount = this.fileManager.getPathCount("video/*");
			break;
		case 104:
			this.fileCount = this.fileManager.getPathCount("files");
			break;
		case 105:
			this.favorCount = this.fileManager.getPathCount("favor");
			break;
		case 201:
			this.photoCount = this.fileManager.getItemCount(199);
			this.videoCount = this.fileManager.getItemCount(203);
			break;
		case 202:
			this.photoCount = this.fileManager.getItemCount(199);
			break;
		case 203:
			this.videoCount = this.fileManager.getItemCount(203);
			break;
		case 208:
			this.favorCount = this.fileManager.getItemCount(208);
			break;
		case 301:
			this.videoCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "video/*");
			this.photoCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "image/*");
			this.fileCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "files");
			break;
		case 302:
			this.photoCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "image/*");
			break;
		case 303:
			this.videoCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "video/*");
			break;
		case 304:
			this.fileCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "files");
			break;
		case 305:
			this.favorCount = CloudManager.getInstance()
					.setCloudFileTag(this.cloudId, "favor");
			break;
		default:
			break;
		}

		title = buildTitleText();

		return title;
	}

	/**
	 * Builds the parenthesised count suffix for the title. Types 105, 208 and 305 show only the
	 * favorite count; every other type joins the non-zero photo, video and file counts with
	 * commas. A label is plural only for counts above 1. Example: 3 photos, 0 videos and 2 files
	 * give " (3 <photos>, 2 <files>)". All counts at zero give the no-file label in parentheses
	 * with a trailing space.
	 */
	final String buildTitleText() {
		String uiImage = null, uiVideo = null, uiFile = null, count = null;
		if (this.sourceType == 208
				|| this.sourceType == 305
				|| this.sourceType == 105) {

			if (this.favorCount == 0) {
				count = " (" + this.host.getContext().getString(StringRes.noFileLabel)
						+ ") ";
			} else {
				uiImage = this.host
						.getContext()
						.getString(
								this.favorCount > 1 ? StringRes.favoritesLabel
										: StringRes.favoriteLabel);
				count = " (" + this.favorCount + " " + uiImage + ")";
			}

		} else {
			uiImage = this.host.getContext().getString(
					this.photoCount > 1 ? StringRes.photosLabel : StringRes.photoLabel);
			uiVideo = this.host.getContext().getString(
					this.videoCount > 1 ? StringRes.videosLabel : StringRes.videoLabel);
			uiFile = this.host.getContext().getString(
					this.fileCount > 1 ? StringRes.filesLabel : StringRes.fileLabel);
			count = "";
			if ((this.photoCount == 0) && (this.videoCount == 0)
					&& (this.fileCount == 0)) {
				count = " (" + this.host.getContext().getString(StringRes.noFileLabel)
						+ ") ";
			} else {
				// Whichever of photo or video is non-zero opens the parenthesis here. If both are
				// zero, the file branch below opens it instead.
				if (this.videoCount == 0) {
					if (this.photoCount != 0)
						count = count + " (" + this.photoCount + " " + uiImage;
				} else if (this.photoCount == 0)
					count = count + " (" + this.videoCount + " " + uiVideo;
				else
					count = count + " (" + this.photoCount + " " + uiImage
							+ ", " + this.videoCount + " " + uiVideo;

				if (this.fileCount != 0) {
					if ((this.videoCount != 0) || (this.photoCount != 0)) {
						count = count + ", " + this.fileCount + " " + uiFile
								+ ")";
					} else {
						count = count + " (" + this.fileCount + " " + uiFile
								+ ")";

					}

				} else if ((this.videoCount != 0) || (this.photoCount != 0))
					count = count + ")";
			}

		}
		return count;
	}

	/**
	 * Counts selected entries that the store does not report as cached. A result of 0 means every
	 * selected entry is cached, which the favor toggle and favorPending treat as all on.
	 */
	private int countUnfavored() {
		int uncached = 0;
		for (BaseMediaEntry entry : items) {
			if (!this.fileManager.isCached((PhotoItem) entry)) {
				uncached++;
			}
		}
		return uncached;
	}

	/**
	 * Chooses the action bar mode from this.mode, the sourceType range and cloudType, and records
	 * in allSelected whether the selection is as large as the visible list. An empty selection
	 * overrides the mode chosen just before. The favor toggle is set only for a non-empty
	 * selection, and the title always shows the selected count plus titleSuffix.
	 */
	final void updateActionBar() {
		if (this.mode == 0)
			if (sourceType < 300
					&& sourceType > 200) {
				// Types 201 to 299 get mode 1 whether or not every visible item is selected.
				if (this.currentItems.size() == this.items.size()) {
					this.allSelected = true;
					this.actionBar.setMode(1);
				} else {
					this.allSelected = false;
					this.actionBar.setMode(1);
				}
				if (this.items.isEmpty())
					this.actionBar.setMode(17);
			} else {
				if (this.currentItems.size() == this.items.size()) {
					this.allSelected = true;
					if ("facebook".equals(this.cloudType)) {
						this.actionBar
								.setMode(110);
					} else {
						this.actionBar.setMode(102);
					}
				} else {
					this.allSelected = false;
					if ("facebook".equals(this.cloudType)) {
						this.actionBar
								.setMode(110);
					} else {
						this.actionBar.setMode(102);
					}
				}
				if (this.items.isEmpty())
					if ("facebook".equals(this.cloudType)) {
						this.actionBar
								.setMode(111);
					} else {
						this.actionBar.setMode(109);
					}
			}
		else if (sourceType < 300) {
			// Reached only when this.mode is not 0; below 300 a full selection gives 21 and a
			// partial one 12.
			if (this.currentItems.size() == this.items.size()) {
				this.allSelected = true;
				this.actionBar.setMode(21);
			} else {
				this.allSelected = false;
				this.actionBar.setMode(12);
			}
			if (this.items.isEmpty())
				this.actionBar.setMode(19);
		} else {
			if (this.currentItems.size() == this.items.size()) {
				this.allSelected = true;
				if ("facebook".equals(this.cloudType)) {
					this.actionBar
							.setMode(118);
				} else {
					this.actionBar
							.setMode(115);
				}
			} else {
				this.allSelected = false;
				if ("facebook".equals(this.cloudType)) {
					this.actionBar
							.setMode(116);
				} else {
					this.actionBar
							.setMode(108);
				}
			}
			if (this.items.isEmpty())
				if ("facebook".equals(this.cloudType)) {
					this.actionBar
							.setMode(117);
				} else {
					this.actionBar
							.setMode(114);
				}
		}

		if (!this.items.isEmpty()) {
			int unfavoredCount = countUnfavored();
			if (unfavoredCount == 0) {
				this.actionBar
						.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
			} else {
				this.actionBar
						.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
			}
		}
		this.actionBar.setTitle(getSelectedCount() + titleSuffix);
	}

	/**
	 * True only when the staged list has at least 10 entries and more than 10 of them are
	 * CloudPhotoItem instances; the scan stops at the eleventh match. A list of exactly 10 can
	 * never pass.
	 */
	private boolean hasManyFolders() {
		boolean hasManyFolders = false;
		int folderCount = 0;
		if (this.allFiles.size() >= 10) {
			Iterator<PhotoItem> allFiles10 = this.allFiles.iterator();

			while (allFiles10.hasNext()) {
				PhotoItem photoItem = allFiles10.next();

				if ((photoItem instanceof CloudPhotoItem)) {
					folderCount++;
					if (folderCount > 10) {
						hasManyFolders = true;
						break;
					}

				}
			}
		}

		return hasManyFolders;
	}

	/**
	 * Returns the selected CloudPhotoItem entries whose status is 1, in selection order. It
	 * returns null rather than an empty list when there are none, so callers must check for null.
	 */
	final ArrayList<PhotoItem> collectSelectedFolders() {
		ArrayList<PhotoItem> folders = null;
		if (!this.items.isEmpty()) {
			for (BaseMediaEntry entry : this.items) {
				if (entry instanceof CloudPhotoItem) {
					CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) entry;
					if (cloudPhotoItem.status == 1) {
						if (folders == null) {
							folders = new ArrayList<PhotoItem>();
						}
						folders.add(cloudPhotoItem);
					}
				}
			}
		}
		return folders;
	}

	/**
	 * Pairs each recent record with every option whose appKey equals the record's name, reusing
	 * and clearing the list between calls. A record that matches two options gives two pairs, and
	 * records without a match are left out. The list backs the account dialog's adapter.
	 */
	private void buildAccountPairs() {
		List<FileInfo> recent = cloudManager.getRecentRecords();
		List<CloudOptions> options = cloudManager.getResourceItems();
		if (accountPairs == null) {
			accountPairs = new ArrayList<PhotoListAccountHolder>();
		} else {
			accountPairs.clear();
		}
		for (int i = 0; i < recent.size(); i++)
			for (int j = 0; j < options.size(); j++)
				if (recent.get(i).name.equals(options.get(j).appKey)) {
					PhotoListAccountHolder temp = new PhotoListAccountHolder(this, (byte) 0);
					temp.cloudAccount = options.get(j);
					temp.cloudFile = recent.get(i);
					this.accountPairs.add(temp);
				}
	}

	/**
	 * Hands the staged files to the store and starts ShareFragment for result with request code 6,
	 * which onActivityResult handles by restoring the selection bar. The cloud type goes out as
	 * "all" for any source type of 100 or more; otherwise that key stays unset. getUploadItems
	 * must have filled allFiles first.
	 */
	final void launchNextScreen() {
		this.fileManager.setItems(this.allFiles);
		Bundle bundle = new Bundle();
		if (this.sourceType >= 100)
			bundle.putString("key_cloud_type", "all");
		bundle.putInt("key_src_type",
				PhotoListScreen.this.sourceType);
		bundle.putString("key_cloud_name", this.cloudName);
		bundle.putString("key_cloud_id",
				PhotoListScreen.this.cloudId);
		bundle.putString("key_cloud_account_name", this.accountName);
		this.host.getSettings().startStateForResult(ShareFragment.class, 6, bundle);
	}

	final void removeFromFolders() {
		PageRow currentFolder = null;
		boolean found = false;
		// Only the first folder holding each marked item is updated. Its albumIndex field is set to its
		// position as a side effect. The row is rebuilt from a copy without the item in whichever
		// grid the current mode shows.
		for (int i = 0; i < markedItems.size(); i++) {
			PhotoItem marked = markedItems.get(i);
			found = false;
			for (int j = 0; j < folderList.size(); j++) {
				found = false;
				currentFolder = folderList.get(j);
				currentFolder.albumIndex = j;
				if (currentFolder.items.contains(marked)) {
					found = true;
					break;
				}
			}
			// The rebuilt copy goes to updateRow. markedItems itself is not cleared here, so
			// callers clear it after they have also adjusted the counts.
			if (found == true) {
				ArrayList<PhotoItem> remain = new ArrayList<PhotoItem>();
				remain.addAll(currentFolder.items);
				remain.remove(marked);
				if (this.mode == 0) {
					((PhotoJournalLayout) primaryGrid.getPager()).updateRow(
							remain, currentFolder);
				} else {
					((PhotoJournalLayout) secondaryGrid.getPager()).updateRow(
							remain, currentFolder);
				}
			}
		}
	}

	/**
	 * Removes all pending handler work first, so the 250 ms message 1 and the 3000 ms reload
	 * cannot run against a half-cleared screen. Then rendering, cloud work, the grid, the store
	 * state and the loader are stopped, and the base class runs last.
	 */
	@Override
	protected final void markInitialized() {
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}

		this.glListener.setRenderState(4);
		if (this.cloudManager != null) {
			this.cloudManager.startBackgroundSync();
			this.cloudManager.stopSyncTimer();
			this.cloudManager.clearAllCaches();

			String tag = TAG;
		}
		((TimelineGridView) this.primaryGrid).onPause();
		this.fileManager.clearState();
		if (this.pathLoader != null)
			this.pathLoader.stop();

		super.markInitialized();
	}

	/**
	 * Called after an ActionPrompt operation has reported its items through onItemResult. For
	 * favorites it sets the favor toggle from the collected results, shows a retry dialog when
	 * some items failed, and removes changed items in favorite lists. For deletes, itemId 2
	 * reselects only the failed items and shows a confirm dialog with their count; any other
	 * itemId removes the deleted items from the folders, the selection and the counts.
	 */
	@Override
	public final void onComplete(int itemId, int tabId) {
		int index = 0;
		if (tabId == IdRes.favoriteAction) {
			boolean favor;
			if (itemId == 3) {
				favor = true;
			} else {
				favor = false;
			}
			Context context = host.getContext();
			if (favor) {
				// The toggle turns on only when the number of results reported as 1 equals the
				// selection size and favorPending was not set beforehand.
				if ((favorPendingCount == items.size()) && !favorPending) {
					actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
				} else {
					actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
				}

			} else if (!unfavorItems.isEmpty()) {
				if (unfavorItems.size() == items.size()) {
					if (favorPending) {
						actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
					} else {
						actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
					}

				} else {
					actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
				}

			} else {
				if (favorPending) {
					actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
					ToastUtil.showMessage((Activity) host, StringRes.unfavoriteDoneMessage,
							1);
				} else {
					actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
					ToastUtil.showMessage((Activity) host, StringRes.favoriteDoneMessage,
							1);
				}
			}
			this.favorPending = false;
			this.primaryGrid.reload();
			// The failure dialog says "file" or "files" depending on the count, and
			// PrimaryRefreshListener handles its buttons.
			if (!this.unfavorItems.isEmpty() && !favor) {
				ActionDialog dialog = new ActionDialog(this.host.getContext());
				String msg = String.format(context.getString(StringRes.favoriteFailedFormat),
						Integer.valueOf(unfavorItems.size()),
						unfavorItems.size() == 1 ? "file" : "files");

				dialog.setPositiveText(context.getString(StringRes.retryLabel));
				dialog.setNegativeText(context.getString(StringRes.cancelLabel));
				dialog.setMessage(msg);
				dialog.setCallback(new PrimaryRefreshListener(this));
				dialog.show();
			}
			// Favorite lists drop the items that are no longer favorites
			if (itemId != 2
					&& (sourceType == 208
							|| sourceType == 305
							|| sourceType == 105)) {
				removeFromFolders();
				updateCounts(3, this.markedItems);
				this.titleBar.setTitle(buildTitleText());
				this.flatItems.clear();
				// An emptied favorite list also clears the selection and restores the title bar
				// through onReset.
				if (this.favorCount == 0) {
					onReset();
				}
				removeMarkedItems();
				this.actionBar.setTitle(getSelectedCount() + titleSuffix);
			}
			this.favorPendingCount = 0;
		} else {
			// The numbers of removed and failed items are put in a map keyed "successfully" and
			// "fail" and passed with an event name to com.flurry.android.a.b.
			if (this.markedItems != null && this.failedItems != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("successfully", "" + this.markedItems.size());
				map.put("fail", "" + this.failedItems.size());
				com.flurry.android.a.b("Action - delete numbers", map);
			}
			// Entries still in markedItems here are those left over after the last batch of more
			// than 20 was flushed in onItemResult.
			if (itemId != 2) {
				this.refreshNeeded = true;
				removeFromFolders();
				if (this.items != null) {
					for (; index < this.markedItems.size(); index++) {
						if (this.items.contains(this.markedItems.get(index))) {
							this.items.remove(this.markedItems.get(index));
						}
					}
				}
				// In mode 3 the folder and count changes wait for attachToHost, which applies them
				// while restoring is set. In any other mode they are applied now and markedItems
				// is cleared.
				if (this.mode == 3) {
					this.restoring = true;
					updateActionBar();
					((TimelineGridView) this.secondaryGrid).clearSelection();
					this.secondaryGrid.reload();
				} else {
					updateCounts(1, this.markedItems);
					this.markedItems.clear();
					onReset();
					((TimelineGridView) this.primaryGrid).clearSelection();
					this.primaryGrid.reload();
					this.titleBar.setTitle(refreshCountsAndTitle());
				}
				this.deleteQueue.clear();
			} else {
				// Keep only the failed items selected and report them
				ActionDialog dialog = MediaUtils.buildConfirmDialog(this.host,
						this.failedCount, this);
				if (!this.items.isEmpty()) {
					this.items.clear();
				}
				this.items.addAll(this.failedItems);
				this.deleteQueue.clear();
				this.failedItems.clear();
				this.failedCount = 0;
				dialog.show();
			}
		}
	}

	/**
	 * Receives one result per item during an operation. For favorites, index points into
	 * flatItems; for deletes, it points into deleteQueue. Result 1 is counted as done and result 2
	 * is collected as failed.
	 */
	@Override
	public final void onItemResult(int index, int result, int operationId) {
		if (operationId == IdRes.favoriteAction) {
			PhotoItem photoItem = this.flatItems.get(index);
			if (result == 2) {
				this.unfavorItems.add(photoItem);
			} else if (result == 1) {
				this.favorPendingCount++;
				if (sourceType == 208 || sourceType == 305 || sourceType == 105)
					this.markedItems.add(photoItem);
			}
		} else {
			PhotoItem photoItem = this.deleteQueue.get(index);
			if (result == 1) {
				if (this.items != null) {
					this.markedItems.add(photoItem);
					// Successful deletes are applied in batches: once more than 20 are marked,
					// they leave the folders, the counts and the selection together, and the list
					// is cleared. Example: 45 successes flush at the 21st and the 42nd, which
					// leaves 3 for onComplete.
					if (this.markedItems.size() > 20) {
						removeFromFolders();
						updateCounts(1, this.markedItems);
						this.items.removeAll(this.markedItems);
						if (this.mode == 0) {
							this.primaryGrid.reload();
						} else {
							this.secondaryGrid.reload();
						}
						this.markedItems.clear();
					}
				}
			} else if (result == 2) {
				this.failedCount++;
				this.failedItems.add(photoItem);
			}
		}
	}

	/**
	 * Request code 1 comes back from PhotoViewer, started by the view action, and 6 from
	 * ShareFragment, started by launchNextScreen. Other codes are ignored.
	 */
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			this.fileManager.reload();
			if (this.sourceType != 207) {
				this.menuDrawer.setTouchMode(2);
			}
			// Case 1 is the return from PhotoViewer,
			// started with request code 1 by the view action.
			if (data != null && resultCode == Activity.RESULT_OK) {
				this.lastItemIndex = data.getIntExtra("return-index-hint", 0);
				this.refreshNeeded = data.getBooleanExtra("return-refresh-check", false);
				// While selecting, entries the viewer left unloaded are dropped from the
				// selection. The index steps back after each removal so the entry that moves into
				// its place is still checked.
				if (this.primaryGrid.isShowOverlays() && this.items != null) {
					for (int i = 0; i < this.items.size(); i++) {
						if (!((PhotoItem) this.items.get(i)).isLoaded()) {
							this.items.remove(i);
							i--;
						}
					}
					if (this.items.isEmpty()) {
						((TimelineGridView) this.primaryGrid).selectAll(false);
					} else {
						for (int i = 0; i < this.folderList.size(); i++) {
							updateFolderCheck(i);
						}
						getUploadItems();
					}
				}
				// A refresh reinserts the store's folders into the grid and then treats the
				// store's selected items as removed: they leave the folders, are subtracted from
				// the counts, and the title is rebuilt.
				if (this.refreshNeeded) {
					this.currentItems = ((TimelineGridView) this.primaryGrid)
							.getVisibleItems();
					((PhotoJournalLayout) this.primaryGrid.getPager())
							.stopAnimation();
					ArrayList<AlbumInfo> albums = this.fileManager.getFolders();
					if (albums != null) {
						for (AlbumInfo album : albums) {
							((PhotoJournalLayout) this.primaryGrid.getPager())
									.insertGroup(album, this.mode);
						}
					}
					this.markedItems.clear();
					this.markedItems.addAll(this.fileManager.getSelectedItems());
					removeFromFolders();
					updateCounts(1, this.markedItems);
					this.markedItems.clear();
					this.titleBar.setTitle(refreshCountsAndTitle());
				}
			}
			// Types 207, 209, 210 and 211 keep the title bar hidden and show the action bar in
			// mode 3; all other types show the title bar again.
			if (this.sourceType != 207 && this.sourceType != 209
					&& this.sourceType != 211 && this.sourceType != 210) {
				this.titleBar.setBarVisibility(0);
				break;
			}
			this.titleBar.setBarVisibility(8);
			this.actionBar.setMode(3);
			this.actionBar.setBarsVisible(true, false);
			break;
		case 6:
			this.titleBar.setVisibility(View.INVISIBLE);
			// Types of 300 and above use bar mode 108 and the rest use 12, the same modes
			// updateActionBar picks for a partial selection outside mode 0.
			if (this.sourceType >= 300) {
				this.actionBar.setMode(108);
			} else {
				this.actionBar.setMode(12);
			}
			this.actionBar.setBarsVisible(true, false);
			this.actionBar.setTitle(getSelectedCount() + titleSuffix);
			break;
		default:
			break;
		}
	}

	/**
	 * Handles a single item's favorite change. On success it refreshes the favor toggle and, in
	 * favorite lists, removes the item from the folders, the selection and the counts. The title
	 * counts are then reloaded from the store, so the favorite count shown comes from
	 * refreshCountsAndTitle.
	 */
	@Override
	public final void onItemChanged(int isFavor, PhotoItem photoItem) {
		if (ErrorMapper.isSucceed(isFavor)) {
			if (countUnfavored() == 0)
				this.actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
			else
				this.actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);

			if ((this.sourceType == 208)
					|| (this.sourceType == 305)
					|| (this.sourceType == 105)) {
				this.markedItems.add(photoItem);
				removeFromFolders();
				updateCounts(3, this.markedItems);
				this.titleBar.setTitle(refreshCountsAndTitle());
				this.primaryGrid.reload();
				removeMarkedItems();
				this.actionBar.setTitle(getSelectedCount() + titleSuffix);
			}
		}
	}

	/**
	 * The host services and all arguments must be read before refreshCountsAndTitle, which uses
	 * fileManager, sourceType and cloudId. The defaults are source type 201, folder index -1 and
	 * mode 0. Both grids share the store, the handler and the renderer, and the host is locked
	 * last.
	 */
	@Override
	protected final void onInit(Bundle savedState, Bundle arg1) {
		Activity activity = (Activity) host;
		DensityUtil.init((Activity) host);
		this.rootLayout = ((RelativeLayout) activity
				.findViewById(IdRes.rootLayout));

		this.actionBar = this.host.getNewActionBar();
		this.titleBar = this.host.getTitleBar();
		this.navigator = this.host.getSettings();
		this.fileManager = this.host.getMediaStore();
		this.cloudManager = this.host.getCloudManager();
		this.menuDrawer = this.host.getMenuDrawer();
		this.glRoot = ((GLRootView) this.host.getGlRenderer());

		this.sourceType = savedState.getInt("key_src_type", 201);

		this.cloudId = savedState.getString("key_cloud_id");

		this.cloudType = savedState.getString("key_cloud_type");

		this.cloudName = savedState.getString("key_cloud_name");

		this.folderIndex = savedState.getInt("key_cur_folder_index", -1);

		this.albumId = savedState.getString("key_album_id");

		this.albumName = savedState.getString("key_album_name");

		this.accountName = savedState
				.getString("key_cloud_account_name");

		this.mode = savedState.getInt("key_mode", 0);

		this.titleBar.setTitle(refreshCountsAndTitle());
		this.titleBar.setMenuIcon(this.sourceType);
		titleSuffix = this.host.getResources().getString(StringRes.selectedSuffix);

		this.primaryGrid = new TimelineGridView(this.host);
		((TimelineGridView) this.primaryGrid).setShareMode(this.sourceType);
		this.primaryGrid.initialize(this.fileManager);
		this.currentItems = ((TimelineGridView) this.primaryGrid)
				.getVisibleItems();
		this.glListener.setRenderer(this.primaryGrid);
		this.primaryGrid.setShareTarget(this.cloudType);

		this.secondaryGrid = new TimelineGridView(this.host);
		((TimelineGridView) this.secondaryGrid).setShareMode(this.sourceType);
		this.secondaryGrid.initialize(this.fileManager);
		this.secondaryGrid.setVisibility(4);
		// The secondary grid starts hidden, with overlays on and in mode 3, ready for the mode
		// this.mode 3 switches to.
		this.secondaryGrid.setShowOverlays(true);
		((TimelineGridView) this.secondaryGrid).setMode(3);
		this.glListener.setRenderer(this.secondaryGrid);

		// Must come from the primary grid after it is initialized; removeFromFolders and
		// updateFolderCheck index into this list.
		this.folderList = ((TimelineGridView) this.primaryGrid).loadItems();

		this.primaryGrid.setListener(new PrimaryGridListener(this));
		this.secondaryGrid.setListener(new SecondaryGridListener(this));

		this.handler = new MainMessageHandler(this, this.glRoot);
		((TimelineGridView) this.primaryGrid).setHandler(this.handler);
		((TimelineGridView) this.secondaryGrid).setHandler(this.handler);

		this.fileManager.attachCloud(new CloudSyncCallback(this));
		// Type 215 loads from the path array in "key_browser_paths"; every other type loads by
		// album id.
		if (this.sourceType == 215) {
			this.pathLoader = new PhotoLoader(this.host, this.sourceType,
					this.cloudId, savedState
							.getStringArray("key_browser_paths"));
		} else {
			this.pathLoader = new PhotoLoader(this.host, this.sourceType,
					this.cloudId, this.albumId);
		}
		// Album results and loader events go to ControllerMessageSender and ActionDelegate, both
		// bound to this screen.
		this.pathLoader.setAlbumReceiver(new ControllerMessageSender(this));
		this.pathLoader.setListener(new ActionDelegate(this));
		this.pathAdapter = new TimelineOverlay(this);
		this.glListener.setRenderer(this.pathAdapter);

		this.pathAdapter.setMode(1);
		this.pathAdapter.setData(this.primaryGrid.getPager(), this.currentItems);

		this.vibrator = ((Vibrator) this.host.getContext().getSystemService(
				"vibrator"));
		this.host.lock();
	}

	/**
	 * Ignores a null item; otherwise it stores the request id returned for the item's url.
	 */
	protected final void loadCloudDetail(PhotoItem item) {
		if (item != null)
			this.cloudRequestId = this.cloudManager
					.favoriteCloudItem(this.cloudId, item.url,
							new PhotoListStreamMediaCallback(this));
	}

	/**
	 * Deselecting unloads and removes only the visible items, so selected entries outside
	 * currentItems remain. Selecting replaces the whole selection with the visible items. The
	 * selection list is created on first use, and the grid reloads in both cases.
	 */
	@Override
	public final void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
		if (!this.allSelected) {
			if (items == null) {
				this.items = new ArrayList<BaseMediaEntry>();
			}
			for (PhotoItem photoItem : this.currentItems) {
				photoItem.setLoaded(false);
				this.items.remove(photoItem);
			}
			this.primaryGrid.reload();
		} else {
			if (items == null) {
				this.items = new ArrayList<BaseMediaEntry>();
			}
			this.items.clear();
			for (PhotoItem photoItem : this.currentItems) {
				photoItem.setLoaded(true);
				this.items.add(photoItem);
			}
			this.primaryGrid.reload();
		}
	}

	/**
	 * Dispatches a menu id. Every id other than the favorite action returns true after its own
	 * branch; the favorite action falls through to the prompt at the end. Most actions on an empty
	 * selection end in a "No file selected" toast instead.
	 */
	@Override
	protected final boolean onMenuItemClick(int menuId) {
		if (menuId == IdRes.backAction) {
			attachToHost();
		} else if (menuId == IdRes.deleteAction) {
			MediaUtils.isSupported();

			if (this.items == null || items.isEmpty()) {
				ToastUtil.showMessage((Activity) host, "No file selected", 1);
				return true;
			}
			// These two cloud types only get a toast with the count and the type; no delete prompt
			// is shown.
			if (("facebook".equals(this.cloudType))
					|| ("instagram".equals(this.cloudType))) {
				MediaUtils.showPluralToast((Activity) host, items.size(),
						this.cloudType);
				return true;
			}

			String title = "";
			if (this.sourceType < 200) {
				title = this.host.getResources().getString(StringRes.deleteLocalTitle);
			} else {
				title = this.host.getResources().getString(StringRes.deleteCloudTitle);
			}
			// The prompt reports back through onItemResult and onComplete on this screen.
			ActionPrompt dialog = new ActionPrompt(this.host);
			dialog.show(menuId, title, this);
		} else if (menuId == IdRes.batchAction) {
			// Types 107 to 299 skip the sync checks: more than 100 staged files need confirmation,
			// and fewer go straight to sharing.
			if (this.sourceType < 300
					&& this.sourceType > 106) {
				if (items != null && !items.isEmpty()) {
					getUploadItems();
					if (allFiles.size() > 100) {
						ActionDialog dialog = new ActionDialog(
								this.host.getContext());
						String text = this.host.getResources().getString(StringRes.largeSelectionMessage);
						dialog.setMessage(allFiles.size() + " " + text);
						dialog.setPositiveText(this.host.getResources().getString(
								StringRes.confirmLabel));
						dialog.setNegativeText(this.host.getResources().getString(
								StringRes.dismissLabel));
						dialog.setCallback(new ActionCallbacks(this));
						dialog.show();
					} else {
						launchNextScreen();
					}
				} else {
					ToastUtil.showMessage((Activity) host, "No file selected", 1);
				}
			} else if (items != null && !items.isEmpty()) {
				getUploadItems();
				long currentTime = System.currentTimeMillis();
				// When the stored last sync time lies ahead of the current time, only the 100-file
				// confirmation applies.
				if (cloudManager.getLastSyncTime() > currentTime) {
					if (allFiles.size() > 100) {
						ActionDialog dialog = new ActionDialog(
								this.host.getContext());
						String text = this.host.getResources().getString(StringRes.largeSelectionMessage);
						dialog.setMessage(allFiles.size() + " " + text);
						dialog.setPositiveText(this.host.getResources()
								.getString(StringRes.confirmLabel));
						dialog.setNegativeText(this.host.getResources()
								.getString(StringRes.dismissLabel));
						dialog.setCallback(new SecondaryRefreshListener(
								this));
						dialog.show();
					} else {
						launchNextScreen();
					}
				} else {
					// Otherwise a prompt is due for types of 300 and above with more than 10
					// files, or for types up to 106 when hasManyFolders holds. It is shown only
					// while getSyncCount is below 3, and each showing stores the incremented count
					// through setSyncInterval; after that, sharing opens directly. Example: a
					// stored count of 2 shows the prompt and stores 3, so the next time skips it.
					boolean shouldPrompt = false;
					if (this.sourceType >= 300) {
						if (allFiles.size() > 10) {
							shouldPrompt = true;
						}
					} else if (sourceType <= 106
							&& hasManyFolders()) {
						shouldPrompt = true;
					}
					if (shouldPrompt == true) {
						int syncCount = cloudManager.getSyncCount();
						if (syncCount < 3) {
							cloudManager.setSyncInterval(++syncCount);
							ActionDialog dialog = new ActionDialog(
									host.getContext());
							dialog.setMessage(this.host.getResources().getString(
									StringRes.limitMessage));
							dialog.setPositiveText(this.host.getResources()
									.getString(StringRes.limitConfirmLabel));
							dialog.setNegativeText(this.host.getResources()
									.getString(StringRes.cancelLabel));
							dialog.setCallback(new SelectionActionListener(
									this));
							dialog.show();
						} else {
							launchNextScreen();
						}
					} else {
						launchNextScreen();
					}
				}
			} else {
				ToastUtil.showMessage((Activity) host, "No file selected", 1);
			}
		} else if (menuId == IdRes.cloudAccountsAction) {
			if (items == null || items.size() == 0) {
				return true;
			}
			// Without recent records only a toast is shown; with them, each record is paired with
			// its matching option and listed in a bottom dialog.
			List<FileInfo> accounts = this.cloudManager.getRecentRecords();
			if (accounts != null && accounts.size() > 0) {
				buildAccountPairs();
				Activity activity = (Activity) this.host;
				LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
						.inflate(LayoutRes.accountListDialog, null);

				ListView set = (ListView) layout
						.findViewById(IdRes.accountList);
				((Button) layout.findViewById(IdRes.cancelButton))
						.setOnClickListener(new PhotoListDismissDialogClickListener(this));
				set.setAdapter(new ItemListAdapter(this, activity, accountPairs));
				set.setOnItemClickListener(new PhotoListAccountClickListener(this));
				// The dialog window is set up once at full display width; later calls only swap in
				// the freshly inflated content.
				if (listDialog == null) {
					listDialog = new Dialog(this.host.getContext(),
							StyleRes.bottomDialog);
					listDialog.setCanceledOnTouchOutside(true);
					Window window = listDialog.getWindow();
					WindowManager.LayoutParams layoutParams = window
							.getAttributes();
					window.setGravity(81);
					layoutParams.width = ((Activity) host).getWindowManager()
							.getDefaultDisplay().getWidth();
					layoutParams.x = 0;
					layoutParams.y = 0;
					window.setAttributes(layoutParams);
					window.setWindowAnimations(StyleRes.bottomDialogAnimation);
				}
				listDialog.setContentView(layout);

				listDialog.show();
			} else {
				ToastUtil.showMessage((Activity) host, this.host.getResources()
						.getString(StringRes.noAccountMessage), 1);
			}
		} else if (menuId == IdRes.selectAllAction) {
			setAllSelected(true);
			// Grid selection and the bar change only when the visible list produced at least one
			// selected item.
			if (getSelectedCount() != 0) {
				if (mode == 0) {
					((TimelineGridView) this.primaryGrid).selectAll(true);
				} else {
					((TimelineGridView) this.secondaryGrid).selectAll(true);
				}
				updateActionBar();
				primaryGrid.reload();
			}
		} else if (menuId == IdRes.deselectAllAction) {
			setAllSelected(false);
			if (mode == 0) {
				((TimelineGridView) this.primaryGrid).selectAll(false);
			} else {
				((TimelineGridView) this.secondaryGrid).selectAll(false);
			}
			updateActionBar();
			primaryGrid.reload();
		} else if (menuId == IdRes.viewAction) {
			if (items != null && items.size() != 0) {
				getUploadItems();
				// The viewer gets the staged files sorted by DateDescendingComparator and starts
				// at index 0. It returns with request code 1, where onActivityResult restores the
				// drawer touch mode that is set to 0 here.
				ArrayList<PhotoItem> temp = new ArrayList<PhotoItem>();
				temp.addAll(allFiles);
				Collections.sort(temp, new DateDescendingComparator(this));
				this.fileManager.removeItems(temp);
				Bundle args = new Bundle();
				args.putInt("current_file_index", 0);
				args.putInt("current_folder_index", folderIndex);
				args.putInt("key_src_type", 214);
				args.putString("current_cloud_index", cloudType);
				args.putString("key_cloud_account_name", accountName);
				args.putString("key_cloud_name", cloudName);
				this.fileManager.flush();
				if (this.cloudId != null
						&& sourceType >= 301) {
					args.putString("key_cloud_id", this.cloudId);
				}
				menuDrawer.setTouchMode(0);
				this.navigator.startStateForResult(PhotoViewer.class, 1, args);
			}
		} else if (menuId == IdRes.selectModeAction) {
			// Enters selection mode the same way a finished load does.
			this.onDataLoaded();
		} else if (menuId == IdRes.downloadAction) {
			String tag = TAG;
			MediaUtils.isSupported();
			TransferController controller = TransferController.getInstance();
			controller.startAllTasks(this.host.getContext());
			// Only selected CloudPhotoItem entries with status 1 are downloaded; for types below
			// 200, an empty set ends with a toast.
			ArrayList<PhotoItem> attempts = collectSelectedFolders();
			int count = 0;
			if (attempts != null)
				count = attempts.size();
			if (sourceType < 200
					&& count <= 0) {
				ToastUtil.showMessage((Activity) host, this.host.getResources()
						.getString(StringRes.noCloudFileMessage), 1);
				return true;
			}
			// Large downloads ask first while warnLarge holds, and CloudLoadListener receives the
			// controller to go on.
			if (count >= 100 && warnLarge) {
				ActionDialog dialog = new ActionDialog(this.host.getContext());
				String title = String.format(this.host.getResources().getString(
						StringRes.downloadCountFormat), Integer.valueOf(count));
				dialog.setMessage(title);
				dialog.setPositiveText(this.host.getResources().getString(
						StringRes.confirmLabel));
				dialog.setNegativeText(this.host.getResources().getString(
						StringRes.dismissLabel));
				dialog.setCallback(new CloudLoadListener(this, controller));
				dialog.show();
			} else {
				controller.startDownloadFileList(this.host.getContext(),
						warnLarge, collectSelectedFolders(),
						new ResultForwarder(this));
			}
		}

		// What is left is the favorite action, which goes through the prompt; the actions above
		// that did not return are done.
		if (menuId != IdRes.favoriteAction)
			return true;
		// favorPending records that the whole selection was cached before the prompt; onComplete
		// uses it to pick the toggle state and the message.
		MediaUtils.isSupported();
		if (countUnfavored() == 0)
			this.favorPending = true;

		if (this.unfavorItems != null) {
			this.unfavorItems.clear();
		}
		// flatItems is rebuilt here so that the positions the prompt reports match it.
		this.flattenSelection();
		ActionPrompt dialog = new ActionPrompt(this.host);
		dialog.show(menuId, null, this);

		return true;
	}

	/**
	 * Saves the first visible index, stops grid animations, slideshows, the overlay and the
	 * progress dialog, and removes message 1, which onResume posts with a 250 ms delay.
	 */
	@Override
	protected final void onPause() {
		this.paused = true;

		super.onPause();

		if (this.primaryGrid != null)
			this.lastItemIndex = this.primaryGrid.getFirstVisible();
		this.glRoot.onPause();
		this.handler.removeMessages(1);

		if (this.sourceType == 207) {
			this.glListener.setRenderState(4);
		}
		if (this.primaryGrid != null) {
			((PhotoJournalLayout) this.primaryGrid.getPager())
					.stopAnimation();
			this.primaryGrid.stopSlideshow();
		}
		if (this.secondaryGrid != null) {
			((PhotoJournalLayout) this.secondaryGrid.getPager())
					.stopAnimation();
			this.secondaryGrid.stopSlideshow();
		}
		if (this.pathAdapter != null) {
			this.pathAdapter.release();
		}
		dismissProgress();
	}

	/**
	 * Maps a drawer category to a new source type and target screen, replaces the top state and
	 * tells the host the new type. Types above 300 use the first table, types below 200 the
	 * second, and all others the third. The third table has no category 3, so that category falls
	 * to 201. Example: type 202 with category 5 switches to type 208 in PhotoListScreen.
	 */
	@Override
	public final void onMenuItemSelected(int category) {
		int type = 301;
		final Bundle bundle = new Bundle();
		boolean cloud = this.sourceType > 300;
		int defaultType = cloud ? 301 : 201;
		this.fileManager.getIndex();
		Class<? extends ActivityDelegate> target;
		if (cloud) {
			switch (category) {
			case 0:
				target = PhotoListScreen.class;
				break;
			case 1:
				type = 302;
				target = PhotoListScreen.class;
				break;
			case 2:
				type = 303;
				target = PhotoListScreen.class;
				break;
			case 3:
				com.flurry.android.a.a("View - open file");
				type = 304;
				target = PhotoListScreen.class;
				break;
			case 4:
				type = 312;
				target = PhotoPickerFragment.class;
				break;
			case 5:
				// Only the first table also sets store index 1 for category 5.
				this.fileManager.setIndex(1);
				type = 305;
				target = PhotoListScreen.class;
				break;
			default:
				type = defaultType;
				target = PhotoListScreen.class;
				break;
			}
		} else if (this.sourceType < 200) {
			switch (category) {
			case 0:
				type = 101;
				target = PhotoListScreen.class;
				break;
			case 1:
				type = 102;
				target = PhotoListScreen.class;
				break;
			case 2:
				type = 103;
				target = PhotoListScreen.class;
				break;
			case 3:
				type = 104;
				target = PhotoListScreen.class;
				break;
			case 4:
				type = 106;
				target = PhotoPickerFragment.class;
				break;
			case 5:
				type = 105;
				target = PhotoListScreen.class;
				break;
			default:
				type = defaultType;
				target = PhotoListScreen.class;
				break;
			}
		} else {
			switch (category) {
			case 0:
				target = PhotoListScreen.class;
				type = 201;
				break;
			case 1:
				type = 202;
				target = PhotoListScreen.class;
				break;
			case 2:
				type = 203;
				target = PhotoListScreen.class;
				break;
			case 4:
				type = 207;
				target = PhotoPickerFragment.class;
				break;
			case 5:
				type = 208;
				target = PhotoListScreen.class;
				break;
			default:
				type = defaultType;
				target = PhotoListScreen.class;
				break;
			}
		}

		// The target screen reads these keys back in its own onInit.
		putSourceArgs(bundle, type);
		this.navigator.switchState(this.navigator.getTopState(), target,
				bundle);
		((PhotoActivity) this.host).setSourceType(type);
	}

	/**
	 * An item with a groupId is opened as a local file path through a chooser, with groupName as
	 * its MIME type; if no handler exists, a toast is shown. An item without a groupId is cast to
	 * CloudPhotoItem, so it must be one. For such an item a begin broadcast is sent, the download
	 * is opened, and a non-cancelable progress dialog is kept in downloadDialog, with
	 * CancelRetryListener on its cancel control.
	 */
	protected final void openFile(PhotoItem item) {
		if (item != null) {
			if (item.groupId != null) {
				if (item != null) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromFile(new File(item.groupId));
					intent.setDataAndType(uri, item.groupName);
					try {
						String chooserTitle = this.host.getResources().getString(StringRes.openWithTitle);
						Intent chooserIntent = Intent.createChooser(intent, chooserTitle);
						this.host.getContext().startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						String errorText = this.host.getResources().getString(
								StringRes.openFailedMessage);
						ToastUtil.showMessage((Activity) this.host, errorText, 1);
					}
				}
			} else {
				this.downloadCancelled = false;
				this.downloadFile = (CloudPhotoItem) item;
				Uri uri = Uri.parse("content://download/screen/progress");
				Intent intent = new Intent(
						"com.arcsoft.PhotoJourni.download_screen_begin", uri);
				this.host.getContext().sendBroadcast(intent);
				CloudManager.getInstance().openDownloadedFile((CloudPhotoItem) item);
				ActionDialog dialog = new ActionDialog((Activity) this.host,
						8);
				dialog.resetProgress();
				dialog.setCancelable(false);
				dialog.setCancelListener(new CancelRetryListener(this));
				dialog.show();
				this.downloadDialog = dialog;
			}
		}
	}

	@Override
	public final void onVisibilityChanged(boolean modeChanged) {
	}

	@Override
	protected final void onResume() {
		super.onResume();
		((Activity) this.host).setRequestedOrientation(1);
		if (this.pathLoader != null)
			this.pathLoader.start();
		// These picker-style types show the action bar in mode 3 with the album name and lock the
		// drawer.
		if ((this.sourceType == 207)
				|| (this.sourceType == 209)
				|| (this.sourceType == 211)
				|| (this.sourceType == 210)
				|| (this.sourceType == 312)
				|| (this.sourceType == 313)
				|| (this.sourceType == 315)
				|| (this.sourceType == 314)
				|| (this.sourceType == 106)) {
			this.actionBar.setMode(3);
			this.actionBar.setTitle(this.albumName);
			this.titleBar.setVisibility(View.INVISIBLE);
			this.menuDrawer.setTouchMode(0);
			this.actionBar.setBarsVisible(true, false);
		}

		this.paused = false;

		if (this.glRoot != null)
			this.glRoot.post(new ShowOverlayRunnable(this));
		// A "resume_animation" entry in the navigator map is started with pageListener as its
		// listener.
		if (this.host.getNavigator() != null) {
			this.resumeAnimation = ((ResumeAnimation) this.host
					.getNavigator().get("resume_animation"));

			if (this.resumeAnimation != null) {
				this.resumeAnimation.setListener(this.pageListener);
				this.resumeAnimation.start();
			}
		}
		this.glListener.setRenderState(0);
		this.glRoot.setRenderer(this.glListener);

		if (this.primaryGrid != null) {
			// After pending removals, the overlay is bound again to the current items before the
			// primary grid starts, and the flag is consumed.
			if (this.restoring) {
				this.pathAdapter.setData(this.primaryGrid.getPager(),
						this.currentItems);
				this.primaryGrid.start();
				this.restoring = false;
			} else {
				this.primaryGrid.start();
			}
		}
		if (this.secondaryGrid != null)
			this.secondaryGrid.start();
		// In selection mode the bar is refreshed and the title hidden; otherwise most types reload
		// the grid.
		if (this.primaryGrid.isShowOverlays()) {
			this.primaryGrid.stopFling();
			updateActionBar();
			((PhotoActivity) this.host).hideTitleBar();
		} else if ((this.sourceType != 208)
				&& (this.sourceType != 305)
				&& (this.sourceType != 207)
				&& (this.sourceType != 312)
				&& (this.sourceType != 209)
				&& (this.sourceType != 210)
				&& (this.sourceType != 211)
				&& (this.sourceType != 313)
				&& (this.sourceType != 315)
				&& (this.sourceType != 314)) {
			this.primaryGrid.reload();
		}
		this.glRoot.onResume();
		// Pairs with onPause, which removes this message again.
		this.handler.sendEmptyMessageDelayed(1, 250L);

		this.host.getMenuLayout().setMenuListener(this);
		this.glRoot.setRenderingEnabled(false);
		this.titleBar.setBarVisibility(0);
	}

	/**
	 * itemIndex is mapped to a folder through getItemGroup. The folder is checked only if every one
	 * of its items is selected, so an empty folder is checked.
	 */
	public final void updateFolderCheck(int itemIndex) {
		// itemIndex goes through getItemGroup to find the folder row, and the selection list must
		// not be null here.
		int j = ((TimelineGridView) this.primaryGrid)
				.getItemGroup(itemIndex);
		PageRow pageRow = this.folderList.get(j);
		for (int i = 0; i < pageRow.items.size(); i++) {
			PhotoItem photoItem = pageRow.items.get(i);
			if (!this.items.contains(photoItem)) {
				((TimelineGridView) this.primaryGrid).setSelected(false, j);
				return;
			}
		}
		((TimelineGridView) this.primaryGrid).setSelected(true, j);
	}

	/**
	 * Mirrors the flag into restoring before passing it to the base class, so the next onResume
	 * rebinds the overlay.
	 */
	@Override
	public final void setReloadPending(boolean state) {
		this.restoring = state;
		super.setReloadPending(state);
	}

	/**
	 * Rebuilds allFiles from the selection on every call and refills deleteQueue with the same
	 * entries. For an empty selection it returns null and leaves allFiles as a new empty list. The
	 * selection list must not be null.
	 */
	@Override
	protected final ArrayList<PhotoItem> getUploadItems() {
		this.allFiles = new ArrayList<PhotoItem>();
		ArrayList<PhotoItem> items;
		if (this.items.isEmpty()) {
			items = null;
		} else {
			for (BaseMediaEntry entry : this.items) {
				allFiles.add((PhotoItem) entry);
			}
			if (deleteQueue == null) {
				deleteQueue = new ArrayList<PhotoItem>();
			} else {
				deleteQueue.clear();
			}
			deleteQueue.addAll(allFiles);
			items = allFiles;
		}
		return items;
	}

	/**
	 * Drawer touch mode 2 comes back only outside the picker-style types and outside selection
	 * mode.
	 */
	@Override
	public final void onStateChanged(boolean post) {
		if ((this.sourceType != 207)
				&& (this.sourceType != 209)
				&& (this.sourceType != 211)
				&& (this.sourceType != 210)
				&& (this.sourceType != 312)
				&& (this.sourceType != 313)
				&& (this.sourceType != 315)
				&& (this.sourceType != 314)
				&& (this.sourceType != 106)
				&& (!this.primaryGrid.isShowOverlays())) {
			this.menuDrawer.setTouchMode(2);
		}
		super.onStateChanged(post);
	}

	/**
	 * Unselect current items
	 */
	@Override
	public final void onReset() {
		// Leaves selection mode: overlays go off, warnLarge goes back on, and every selected entry
		// is unloaded with the grid reloaded before the list is emptied. Picker-style types then
		// restore their bar in mode 3 with the album name; other types show the title bar and
		// re-enable drawer touch mode 2.
		this.primaryGrid.setShowOverlays(false);
		this.warnLarge = true;
		if (this.items != null && !items.isEmpty()) {
			ArrayList<PhotoItem> selectedItems = getUploadItems();
			Iterator<PhotoItem> iterator = selectedItems.iterator();
			while (iterator.hasNext()) {
				PhotoItem photoItem = iterator.next();
				photoItem.setLoaded(false);
			}
			this.primaryGrid.reload();
			this.items.clear();
		}
		if ((this.sourceType != 207)
				&& (this.sourceType != 209)
				&& (this.sourceType != 211)
				&& (this.sourceType != 210)
				&& (this.sourceType != 312)
				&& (this.sourceType != 313)
				&& (this.sourceType != 315)
				&& (this.sourceType != 314)
				&& (this.sourceType != 106)) {
			((PhotoActivity) this.host).showTitleBar();
			this.menuDrawer.setTouchMode(2);
		} else {
			this.titleBar.setBarVisibility(8);
			this.actionBar.setMode(3);
			this.actionBar.setTitle(this.albumName);
			this.actionBar.setBarsVisible(true, false);
		}
	}

	@Override
	public final int getSelectedCount() {
		// A null selection and an empty one both count as 0.
		int count = 0;

		if (this.items == null || this.items.isEmpty()) {
			count = 0;
		} else {
			count = items.size();
		}
		return count;
	}

	@Override
	public final ArrayList<BaseMediaEntry> getSelectedItems() {
		// Refreshes allFiles and deleteQueue as a side effect and returns the selection list
		// itself.
		getUploadItems();
		return items;
	}

	@Override
	protected final void attachToHost() {
		if (this.primaryGrid.isShowOverlays()) {
			// In mode 3, back returns to the primary grid: its visible items and folders are
			// reloaded, and removals left pending by a delete are applied while restoring is set.
			if (this.mode == 3) {
				this.mode = 0;
				((TimelineGridView) this.primaryGrid).setMode(this.mode);
				this.currentItems = ((TimelineGridView) this.primaryGrid)
						.getVisibleItems();
				this.pathAdapter.setData(this.primaryGrid.getPager(),
						this.currentItems);
				this.secondaryGrid.onPause();
				((PhotoJournalLayout) this.primaryGrid.getPager())
						.stopAnimation();
				this.folderList = ((TimelineGridView) this.primaryGrid)
						.loadItems();

				if (this.restoring) {
					removeFromFolders();
					updateCounts(1, this.markedItems);
					this.markedItems.clear();
					this.titleBar.setTitle(refreshCountsAndTitle());
				}
				this.secondaryGrid.setVisibility(4);
				this.primaryGrid.setVisibility(GLView.VISIBLE);
				this.primaryGrid.reload();
				updateActionBar();
			} else {
				// In mode 0 with overlays shown, back only clears the selection.
				onReset();
				((TimelineGridView) this.primaryGrid).clearSelection();
				this.primaryGrid.reload();
			}
		} else if ((this.sourceType != 207)
				&& (this.sourceType != 209)
				&& (this.sourceType != 210)
				&& (this.sourceType != 211)
				&& (this.sourceType != 313)
				&& (this.sourceType != 314)
				&& (this.sourceType != 315)
				&& (this.sourceType != 312)
				&& (this.sourceType != 106)
				&& (this.mode == 0)) {
			// The first back press only shows a hint
			long millis = System.currentTimeMillis();
			// Example: a back press at time t shows the toast, a second press at t+1500 leaves,
			// and one at t+2500 shows the toast again. Type 215 always leaves on the first press.
			if (millis - this.lastBackToastTime > 2000L
					&& this.sourceType != 215) {
				ToastUtil.showMessage((Activity) this.host,
						this.host.getResources().getString(StringRes.pressBackAgainMessage),
						1);
				this.lastBackToastTime = System.currentTimeMillis();
			} else {
				super.attachToHost();
			}
		} else {
			// Picker-style types pass the refresh flag and album id back to the screen that
			// started them.
			if ((this.sourceType == 313)
					|| (this.sourceType == 312)
					|| (this.sourceType == 314)
					|| (this.sourceType == 315)
					|| (this.sourceType == 106)
					|| (this.sourceType == 207)
					|| (this.sourceType == 209)
					|| (this.sourceType == 211)
					|| (this.sourceType == 210)) {
				Intent intent = new Intent();

				intent.putExtra("return-refresh-check", refreshNeeded);
				intent.putExtra("key_album_id", this.albumId);
				setPendingData(intent);
			}
			super.attachToHost();
		}
	}

	@Override
	public final void resetView() {
		if (this.primaryGrid != null)
			this.primaryGrid.syncPosition();
	}

	@Override
	public final void onMediaChanged() {
		this.primaryGrid.reload();
	}

	/**
	 * Opens a browse or picker screen for the current type. Types from 301 open
	 * CloudBrowseFragment, with 301 to 304 mapped to 308 to 311 and others to 313, except for
	 * cloud types "facebook" and "flickr", which open PhotoPickerFragment with 302 mapped to 314,
	 * 303 to 315 and others to 313. Type 305 opens nothing in either case. Lower types open the
	 * picker with 202 mapped to 210, 203 to 211 and others to 209, while 101 and 208 open nothing.
	 * Example: type 203 opens picker type 211 and then sets store index 2.
	 */
	@Override
	public final void openAlbumView() {
		int pickerType = 313;
		int localType = 209;
		boolean skip = false;
		if (this.sourceType >= 301) {
			Bundle bundle = new Bundle();
			bundle.putString("key_cloud_id", this.cloudId);
			bundle.putString("key_cloud_type", this.cloudType);
			bundle.putString("key_cloud_name", this.cloudName);
			if (!"facebook".equals(this.cloudType) && !"flickr".equals(this.cloudType)) {
				int detailType;
				switch (this.sourceType) {
				case 301:
					detailType = 308;
					break;
				case 302:
					detailType = 309;
					break;
				case 303:
					detailType = 310;
					break;
				case 304:
					detailType = 311;
					break;
				case 305:
					detailType = 313;
					skip = true;
					break;
				default:
					detailType = 313;
					break;
				}
				if (!skip) {
					putSourceArgs(bundle, detailType);
					if (this.cloudManager != null)
						this.cloudManager.startBackgroundSync();
					this.navigator.switchState(this.navigator
							.getTopState(), CloudBrowseFragment.class,
							bundle);
				}
			} else {
				switch (this.sourceType) {
				case 302:
					pickerType = 314;
					break;
				case 303:
					pickerType = 315;
					break;
				case 305:
					skip = true;
					break;
				default:
					break;
				}
				if (!skip) {
					putSourceArgs(bundle, pickerType);
					this.navigator.switchState(this.navigator
							.getTopState(), PhotoPickerFragment.class,
							bundle);
				}
			}
		} else {
			switch (sourceType) {
			case 101:
			case 208:
				skip = true;
				break;
			case 202:
				localType = 210;
				break;
			case 203:
				localType = 211;
				break;
			default:
				break;
			}

			if (!skip) {
				Bundle bundle = new Bundle();
				putSourceArgs(bundle, localType);
				this.navigator.switchState(this.navigator
						.getTopState(), PhotoPickerFragment.class,
						bundle);
				this.fileManager.setIndex(2);
			}
		}
	}

	/**
	 * Enters selection mode only when the visible list is non-empty: it locks the drawer, turns
	 * overlays on, creates the selection list if needed, updates the bar, hides the title and
	 * stops any fling.
	 */
	@Override
	public final void onDataLoaded() {
		if (currentItems != null && !currentItems.isEmpty()) {
			this.menuDrawer.setTouchMode(0);
			this.primaryGrid.setShowOverlays(true);
			if (this.items == null) {
				this.items = new ArrayList<BaseMediaEntry>();
			}
			if (this.items != null) {
				this.primaryGrid.reload();
			}
			updateActionBar();
			((PhotoActivity) this.host).hideTitleBar();
			this.primaryGrid.stopFling();
		}
	}
}
