/*
 * Shows the folders and files of one cloud storage account in a list, and runs browsing,
 * multi-selection and file actions on them: opening, downloading, renaming, creating folders,
 * moving, getting links, printing and sharing. onInit reads the source type, cloud id and starting
 * folder from the params bundle, wires up the list view, header and listeners, seeds the scroll
 * stack and builds a FolderManager; onResume then asks that loader to load the current folder.
 * Back presses go through attachToHost, which leaves selection or move mode, or else pops
 * folderHistory and scrollStack, restores the parent album from folderCache and reloads it. The
 * inherited items list holds the selection, while mode, currentData and selectionData decide which
 * album the list shows and which action bar mode is set. Batch operations report each item through
 * onItemResult and finish with onComplete, and both index into lastSelection, which only
 * getSelectedItems fills.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.ColorIds;
import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ActionPrompt;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.OperationListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.ExploreAdapter;
import com.arcsoft.PhotoJourni.ui.ExploreListView;
import com.arcsoft.PhotoJourni.ui.MenuSelectionListener;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * The overridden callbacks below come from the host framework and the two listener interfaces;
 * most of them read or rewrite the inherited items selection list, so they share state with every
 * menu action.
 */
public class CloudBrowseFragment extends ActivityDelegate
        implements OperationListener, MenuSelectionListener {
    static final String TAG = CloudBrowseFragment.class.getSimpleName();
    Dialog accountDialog;
    AppSettings navigator;
    /**
     * Read from "key_cloud_id" in onInit; passed to every CloudManager and CloudUtils call and
     * forwarded in each navigation bundle.
     */
    String cloudId;
    String cloudName = null;
    /**
     * Read from "key_cloud_type"; compared against "facebook" and "skydrive", and sent as "local"
     * by openTransferScreen when it is null.
     */
    String cloudType;
    String cloudAccountName = null;
    private String rootLabel;
    /**
     * Holds the task id returned by favoriteCloudItem in fetchDetails.
     */
    int pendingTaskId;
    /**
     * Set by openItem when the tapped item has no local copy and must be downloaded first.
     */
    CloudPhotoItem downloadingFile;
    /**
     * Defaults to 308 when the bundle has no value; only 308 to 311 get counts in onInit and
     * buildCountLabel, and openAlbumView maps 309, 310 and 311 to 302, 303 and 304.
     */
    int srcType;
    NewActionBar actionBar;
    /**
     * Album of the folder on screen; its entries drive counts, renaming, duplicate name checks and
     * select-all.
     */
    PhotoAlbum currentData;
    CloudManager cloudManager;
    /**
     * Album built by the media store from the selected items when move mode (3) starts; onComplete
     * shows it again in non-zero modes.
     */
    PhotoAlbum selectionData;
    /**
     * Pairs of a recent record and a resource option whose names match; rebuilt on each get-link
     * click.
     */
    List<SourceHolder> matchedItems;
    FolderManager loader;
    MenuDrawer menuDrawer;
    /**
     * Index into scrollStack for the current folder level; starts at 0 and is lowered only while
     * it is above 0.
     */
    int stackPos;
    boolean needsRefresh = true;
    String currentTitle;
    /**
     * 0 is plain browsing and 3 is move mode; onDataLoaded returns early for 1 and 2, and any
     * non-zero value selects the 114/108 action bar modes.
     */
    int mode = 0;
    String currentExtra;
    CacheService mediaStore;
    private int selectedCount = 0;
    boolean allSelected = false;
    GLRootView glRootView = null;
    private ActionDialog progressDialog;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * A BrowseHandler created in onInit; message 6 is sent after the selection changes, and
     * message 8 with a folder id after going back a level.
     */
    Handler handler;
    /**
     * headerHeight, windowTop and availableHeight size the list in selection layout as
     * availableHeight - 2 * headerHeight - windowTop; with 1920, 144 and 72 the list gets 1920 -
     * 288 - 72 = 1560 pixels.
     */
    private int headerHeight = 0;
    private int windowTop = 0;
    int viewState = 0;
    private int availableHeight = MediaUtils.screenHeight;
    ExploreAdapter adapter;
    ExploreListView listView;
    TitleBarLayout titleBar;
    RelativeLayout headerView;
    private ActionDialog downloadDialog;
    // "@root" marks the top level folder of the cloud account
    String currentFolderId = "@root";
    /**
     * Looked up by folder id when going back, so the parent album is shown before the loader
     * reloads it.
     */
    HashMap<String, PhotoAlbum> folderCache;
    /**
     * Popped by attachToHost to find the parent folder's id, title and parent id.
     */
    Stack<FolderState> folderHistory;
    /**
     * One-shot flag: when set, the next onResume keeps the current adapter instead of calling
     * setAdapter, and then clears the flag.
     */
    boolean adapterSuppressed = false;
    ArrayList<Long> selectedIds = new ArrayList<Long>();
    Vibrator vibrator;
    boolean paused = false;
    int albumCount = 0;
    LoadTask loadTask;
    /**
     * Reused output list for getUploadItems and collectSelectedFiles; both clear it first, so a
     * list they returned earlier changes on the next call.
     */
    final ArrayList<PhotoItem> flatFiles = new ArrayList<PhotoItem>();
    /**
     * Dropped from the selection when setReloadPending(false) is called; reset to null by
     * onDataLoaded.
     */
    BaseMediaEntry pendingItem;
    /**
     * One ScrollState per folder level; onInit pushes the root entry at position 0, top 0, and
     * onActivityResult restores the entry at stackPos.
     */
    Stack<ScrollState> scrollStack = new Stack<ScrollState>();
    /**
     * Time of the last back press at the root, used for the 2000 ms press-again-to-exit window.
     */
    private long lastBackTime = 0;
    boolean downloadCancelled = false;
    boolean hasAlbumSelected = false;
    /**
     * Snapshot of the selected CloudPhotoItems taken by getSelectedItems; onItemResult reads it by
     * position, so it must be filled before results arrive.
     */
    private ArrayList<PhotoItem> lastSelection = null;
    /**
     * Removals since the last list refresh; onItemResult refreshes the list and resets this after
     * every 20.
     */
    private int skippedCount = 0;
    /**
     * Number of items reported with type 2, passed to the confirm dialog when onComplete gets type
     * 2.
     */
    private int batchCount = 0;
    /**
     * Items reported with type 2; they replace the selection when the batch completes with type 2.
     */
    private ArrayList<PhotoItem> skippedFiles = new ArrayList<PhotoItem>();
    /**
     * Items reported with type 1; onComplete takes them out of the selection and then empties this
     * list.
     */
    private ArrayList<PhotoItem> removedItems = new ArrayList<PhotoItem>();
    boolean visible = false;
    int listOffset = 0;

    /**
     * Sets the one-shot flag read by onResume; always returns true.
     */
    static boolean suppressAdapter(CloudBrowseFragment fragment) {
        fragment.adapterSuppressed = true;
        return true;
    }

    static boolean markAllSelected(CloudBrowseFragment fragment) {
        fragment.allSelected = true;
        return true;
    }

    static boolean markDownloadCancelled(CloudBrowseFragment fragment) {
        fragment.downloadCancelled = true;
        return true;
    }

    /**
     * Passes flatFiles to the media store as the selection, with an empty second list. The folder
     * type and album count are only added when hasAlbumSelected is set, which collectSelectedFiles
     * and getUploadItems decide. The share screen starts with request code 6, the same code
     * onActivityResult handles by going back to selection bar mode 119 with the count title.
     */
    static void openTransferScreen(CloudBrowseFragment fragment) {
        fragment.mediaStore.setSelection(fragment.flatFiles, new ArrayList<PhotoItem>());
        Bundle bundle = new Bundle();
        bundle.putInt("key_src_type", fragment.srcType);
        bundle.putString("key_cloud_type", fragment.cloudType == null ? "local" : fragment.cloudType);
        bundle.putInt("key_src_type", fragment.srcType);
        bundle.putString("key_cloud_account_name", fragment.cloudAccountName);
        bundle.putString("key_cloud_name", fragment.cloudName);
        if (fragment.hasAlbumSelected) {
            bundle.putString("key_type", "folder");
            bundle.putInt("key_album_num", fragment.albumCount);
        }
        fragment.navigator.startStateForResult(ShareFragment.class, 6, bundle);
    }

    /**
     * Message is the flattened file count, a space and the localized label, so 5 files give "5 "
     * followed by the label; the yes/no answer goes to SimpleActionListener.
     */
    static void showSelectionConfirm(CloudBrowseFragment fragment) {
        ActionDialog dialog = new ActionDialog(fragment.host.getContext());
        String label = fragment.host.getResources().getString(StringRes.items_selected);
        dialog.setMessage(fragment.flatFiles.size() + " " + label);
        dialog.setPositiveText(fragment.host.getResources().getString(StringRes.yes));
        dialog.setNegativeText(fragment.host.getResources().getString(StringRes.no));
        dialog.setCallback(new SimpleActionListener(fragment));
        dialog.show();
    }

    /**
     * Drops the reference to the load task without cancelling it; always returns null.
     */
    static LoadTask clearLoadTask(CloudBrowseFragment fragment) {
        fragment.loadTask = null;
        return null;
    }

    /**
     * Recursive search for a folder name not yet used among currentData entries. Only entries with
     * fileType 2 are compared, so a file with the same name does not count. With the default "New
     * folder" and existing folders "New folder" and "New folder1": call (name, 0) matches, tries
     * default + 1, that matches, tries default + 2, finds no match and returns "New folder2". Each
     * taken name adds one recursion level.
     */
    private String findUniqueName(String currentName, int i) {
        String defaultName = host.getContext().getString(StringRes.defaultDirectoryName);
        for (PhotoItem item : currentData.entries) {
            if (item.fileType == 2 && currentName.equals(item.name)) {
                int next = i + 1;
                currentName = findUniqueName(defaultName + next, next);
                break;
            }
        }
        return currentName;
    }

    /**
     * OK/Cancel confirmation whose answer goes to ExecuteListener along with the list position.
     */
    static void showItemConfirm(CloudBrowseFragment fragment, int position) {
        ActionDialog dialog = new ActionDialog(fragment.host.getContext());
        dialog.setMessage(fragment.host.getContext().getString(StringRes.item_confirm_message));
        dialog.setPositiveText(fragment.host.getContext().getString(StringRes.ok));
        dialog.setNegativeText(fragment.host.getContext().getString(StringRes.cancel));
        dialog.setCallback(new ExecuteListener(fragment, position));
        dialog.show();
    }

    // Shows the name input dialog for renaming an item or creating a new folder
    static void showNameDialog(CloudBrowseFragment fragment, int actionId, int position) {
        // The dialog is skipped when restoreHeaderPadding returns true; a null list view does not
        // block it.
        if (fragment.listView == null || !fragment.listView.restoreHeaderPadding()) {
            int fileType;
            // A position of -1, or any index outside entries, is treated as a folder (type 2) when
            // choosing the maximum name length.
            if (-1 == position) {
                fileType = 2;
            } else if (position >= 0 && position < fragment.currentData.entries.size()) {
                fileType = ((CloudPhotoItem) fragment.currentData.entries.get(position)).fileType;
            } else {
                fileType = 2;
            }
            Context context = fragment.host.getContext();
            // Only non-negative positions supply an item to the dialog; -1 gives null, as when a
            // new folder is being made.
            PhotoItem item = position >= 0 ? fragment.currentData.entries.get(position) : null;
            ActionDialog dialog = new ActionDialog((Activity) fragment.host, 4);
            dialog.setFileItem(item);
            // Rename uses dialog mode 2 and gets the sibling entries; new folder uses mode 1 with
            // a default name. Both limit length through CloudUtils.getServicePriority for the
            // cloud id and file type.
            if (actionId == IdRes.rename) {
                dialog.setPositiveText(context.getString(StringRes.ok));
                dialog.setNegativeText(context.getString(StringRes.cancel));
                dialog.setTitleText(context.getString(StringRes.rename_title));
                dialog.setMode(2);
                dialog.setMaxLength(CloudUtils.getServicePriority(fragment.cloudId, fileType));
                dialog.setFileItems(fragment.currentData.entries);
            } else if (actionId == IdRes.new_folder) {
                dialog.setPositiveText(context.getString(StringRes.create));
                dialog.setNegativeText(context.getString(StringRes.cancel));
                dialog.setTitleText(context.getString(StringRes.new_folder_title));
                dialog.setMode(1);
                String defaultName = fragment.host.getContext().getString(StringRes.defaultDirectoryName);
                // A numbered default is only computed when the folder already has entries; an
                // empty or missing list gets the plain default name.
                dialog.setDefaultName(fragment.currentData != null && fragment.currentData.entries != null
                        && !fragment.currentData.entries.isEmpty()
                        ? fragment.findUniqueName(defaultName, 0) : defaultName);
                dialog.setMaxLength(CloudUtils.getServicePriority(fragment.cloudId, fileType));
            }
            // The same dialog instance is given to the callback so that it can read the entered
            // name on confirm.
            dialog.setCallback(new ActionListener(fragment, actionId, dialog, position));
            dialog.setOnShowListener(new ShowListener(fragment, context));
            dialog.show();
        }
    }

    /**
     * Formats the count into confirm_count_format; the answer goes to ServiceActionListener
     * together with the transfer task.
     */
    static void showCountConfirm(CloudBrowseFragment fragment, int count, TransferController task) {
        ActionDialog dialog = new ActionDialog(fragment.host.getContext());
        dialog.setMessage(String.format(fragment.host.getResources().getString(StringRes.confirm_count_format),
                Integer.valueOf(count)));
        dialog.setPositiveText(fragment.host.getResources().getString(StringRes.yes));
        dialog.setNegativeText(fragment.host.getResources().getString(StringRes.no));
        dialog.setCallback(new ServiceActionListener(fragment, task));
        dialog.show();
    }

    /**
     * KeyboardShowTask runs after 20 ms on the new Timer's own background thread, not on the main
     * thread.
     */
    static void scheduleContextTask(CloudBrowseFragment fragment, Context context) {
        new Timer().schedule(new KeyboardShowTask(fragment, context), 20L);
    }

    static void openLocalFile(CloudBrowseFragment fragment, PhotoItem item) {
        fragment.openFile(item);
    }

    /**
     * Files keep their extension, counted from the last dot: renaming "beach.jpg" to "sunset"
     * sends "sunset.jpg", and "a.tar.gz" keeps only ".gz". Folders and names without a dot are
     * sent as typed. Progress is shown before the asynchronous rename; DropboxLinkCallback
     * receives the item, its position and the final name.
     */
    static void renameItem(CloudBrowseFragment fragment, String name, int position) {
        CloudPhotoItem item = (CloudPhotoItem) fragment.currentData.entries.get(position);
        String oldName = item.name;
        // files keep their extension
        if (item.fileType == 1 && oldName.contains(".")) {
            name = name + oldName.substring(oldName.lastIndexOf("."));
        }
        fragment.showProgress();
        fragment.cloudManager.renameCloudFile(item, name, new DropboxLinkCallback(fragment, item, position, name));
    }

    /**
     * Depth-first walk through the media store's album for each folder. Entries with fileType 1
     * are appended, and every other type is treated as a folder and walked in turn, so subfolder
     * contents appear inline in listing order. A null album, a null child album or null entries
     * add nothing.
     */
    private void collectFiles(CloudPhotoItem album, ArrayList<PhotoItem> result) {
        if (album == null) {
            return;
        }
        PhotoAlbum sub = mediaStore.openAlbum(
                srcType, album.url, cloudId);
        if (sub != null && sub.entries != null) {
            Iterator<PhotoItem> iterator = sub.entries.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) iterator.next();
                    if ((cloudPhotoItem).fileType == 1) {
                        result.add(cloudPhotoItem);
                    } else {
                        collectFiles(cloudPhotoItem, result);
                    }
                } else {
                    break;
                }
            }
        }
    }

    static void postUpdate(CloudBrowseFragment fragment) {
        fragment.handler.post(new UpdateRunnable(fragment));
    }

    /**
     * Needs a non-null localPath; openItem only calls it after checking that. The view intent
     * carries the file URI and MIME type inside a chooser, and NEW_TASK is added because the host
     * context starts it.
     */
    private void openFile(PhotoItem photoItem) {
        if (photoItem != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(photoItem.localPath)), photoItem.mimeType);
            try {
                host.getContext().startActivity(Intent.createChooser(intent, host.getResources().getString(StringRes.download_screen_dialog_title)));
            } catch (ActivityNotFoundException ex) {
                String msg = host.getResources().getString(StringRes.dialog_no_app_open);
                ToastUtil.showToast((Activity) host, msg, 1);
            }
        }
    }

    /**
     * Cancels any running LoadTask, with interruption allowed, before starting a new one, so only
     * the latest request keeps its reference; what is the menu id, download or print.
     */
    private void startLoading(int what) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask(this, what);
        loadTask.execute();
    }

    /**
     * Does nothing without a list view; the refresh runs later on the handler's thread.
     */
    static void postListUpdate(CloudBrowseFragment fragment) {
        if (fragment.listView != null) {
            fragment.handler.post(new RefreshRunnable(fragment));
        }
    }

    /**
     * Progress is shown before the duplicate check. A name counts as taken if any entry, file or
     * folder, has exactly the same name, unless the first entry's cloudType is "googledrive",
     * where duplicates are allowed. A null or empty entry list always passes. On a clash the
     * progress is hidden and a toast shown; otherwise the folder is created under currentFolderId
     * and CreateFolderCallback gets the result.
     */
    static void createFolder(CloudBrowseFragment fragment, String name) {
        fragment.showProgress();
        boolean nameAvailable;
        if (fragment.currentData.entries == null) {
            nameAvailable = true;
        } else if (!fragment.currentData.entries.isEmpty()) {
            if (!fragment.currentData.entries.get(0).cloudType.equals("googledrive")) {
                nameAvailable = true;
                for (PhotoItem item : fragment.currentData.entries) {
                    if (name.equals(item.name)) {
                        nameAvailable = false;
                        break;
                    }
                }
            } else {
                nameAvailable = true;
            }
        } else {
            nameAvailable = true;
        }
        if (!nameAvailable) {
            fragment.hideProgress();
            ToastUtil.showToast((Activity) fragment.host, StringRes.name_already_exists, 1);
        } else {
            fragment.cloudManager.createCloudFolder(name, fragment.currentFolderId, fragment.cloudId,
                    new CreateFolderCallback(fragment));
        }
    }

    /**
     * Same as postListUpdate but with a 3000 ms delay.
     */
    static void postDelayedListUpdate(CloudBrowseFragment fragment) {
        if (fragment.listView != null) {
            fragment.handler.postDelayed(new ReloadRunnable(fragment), 3000L);
        }
    }

    /**
     * true dims the header arrow to alpha 0.2 with the lighter gray, and false restores full alpha
     * and the darker gray; onDataLoaded passes true and onReset passes false.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void setHeaderEnabled(boolean enabled) {
        TextView title = (TextView) headerView.findViewById(IdRes.header_title);
        ImageView arrow = (ImageView) headerView.findViewById(IdRes.header_arrow);
        if (enabled) {
            arrow.setAlpha(0.2f);
            title.setTextColor(host.getContext().getResources().getColor(ColorIds.gray_999999));
        } else {
            arrow.setAlpha(1.0f);
            title.setTextColor(host.getContext().getResources().getColor(ColorIds.gray_555555));
        }
    }

    /**
     * Counts only when srcType is 308 to 311; fileType 2 counts as a folder and anything else as a
     * file. A label goes plural only above 1, so 2 folders and 1 file give " (2 <folders>, 1
     * <photo>)". With nothing counted the result is " (<no_content>) ", with spaces on both sides.
     */
    final String buildCountLabel() {
        int fileCount = 0;
        int folderCount = 0;

        if (currentData != null && currentData.entries != null && !currentData.entries.isEmpty()) {
            for (int i = 0; i < currentData.entries.size(); i++) {
                PhotoItem item = currentData.entries.get(i);
                if (srcType >= 308 && srcType <= 311) {
                    if (2 == ((CloudPhotoItem) item).fileType) {
                        folderCount += 1;
                    } else {
                        fileCount += 1;
                    }
                }
            }
        }

        String text = "";
        if (folderCount == 0 && fileCount == 0) {
            text = " (" + host.getContext().getString(StringRes.no_content) + ") ";
        } else {
            String folderLabel = host.getContext().getString(folderCount > 1 ?
                    StringRes.folders : StringRes.folder);
            String fileLabel = host.getContext().getString(fileCount > 1 ?
                    StringRes.photos : StringRes.photo);
            if (folderCount != 0) {
                if (fileCount == 0) {
                    text = " (" + folderCount + " " + folderLabel + ")";
                } else {
                    text = " (" + folderCount + " " + folderLabel + ", " + fileCount + " " + fileLabel + ")";
                }
            } else if (fileCount != 0) {
                text = " (" + fileCount + " " + fileLabel + ")";
            }
        }
        return text;
    }

    /**
     * Mode 0 picks bar mode 120 with no selection and 119 with one; every other mode picks 114 or
     * 108. The title is the selected count followed by rootLabel, so 3 items give "3" + rootLabel.
     */
    final void updateActionBar() {
        if (mode == 0) {
            if (items.isEmpty()) {
                actionBar.setMode(120);
            } else {
                actionBar.setMode(119);
            }
        } else {
            if (items.isEmpty()) {
                actionBar.setMode(114);
            } else {
                actionBar.setMode(108);
            }
        }
        actionBar.setBarsVisible(true, false);
        actionBar.setTitle(getSelectedCount() + rootLabel);
    }

    /**
     * Created once and reused; back can cancel it but a touch outside cannot, and cancelling goes
     * to CancelListener.
     */
    final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ActionDialog((Activity) host, 1);
            progressDialog.setMessage(host.getResources().getString(StringRes.dialog_loading));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new CancelListener(this));
        }
        progressDialog.show();
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    static void refreshListView(CloudBrowseFragment fragment) {
        fragment.listView.invalidateViews();
    }

    /**
     * Tear-down before the superclass call: drop queued handler messages, remove the list header,
     * run the cloud manager's sync and cache calls, and cancel all loader work.
     */
    @Override
    protected final void markInitialized() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        if (cloudManager != null) {
            cloudManager.startBackgroundSync();
            cloudManager.stopSyncTimer();
            cloudManager.clearAllCaches();
            String str = TAG;
        }
        if (loader != null) {
            loader.cancelAll();
        }
        super.markInitialized();
    }

    /**
     * Any type other than 2 first takes the type-1 removals out of the selection. Mode 0 then
     * restores the browse bars (title bar with counts at the root, bar mode 106 with the folder
     * title elsewhere), shows currentData and leaves selection through onReset. Other modes stay
     * in the selection view over selectionData. Type 2 instead shows a confirm dialog for
     * batchCount items and makes the skipped files the new selection.
     */
    @Override
    public final void onComplete(int type, int resultCode) {
        int i = 0;
        if (type != 2) {
            if (items != null) {
                while (i < removedItems.size()) {
                    if (items.contains(removedItems.get(i))) {
                        items.remove(removedItems.get(i));
                    }
                    i++;
                }
            }
            if (mode == 0) {
                if (currentFolderId.equals("@root")) {
                    actionBar.setBarsVisible(false, false);
                    titleBar.setBarVisibility(View.VISIBLE);
                    titleBar.setTitle(buildCountLabel());
                } else {
                    actionBar.setMode(106);
                    actionBar.setBarsVisible(true, false);
                    actionBar.setTitle(currentTitle);
                    titleBar.setBarVisibility(View.INVISIBLE);
                }
                listView.setData(currentData, currentFolderId);
                listView.hideHeaderPadding();
                onReset();
            } else {
                visible = true;
                actionBar.setBarsVisible(true, false);
                titleBar.setBarVisibility(View.INVISIBLE);
                updateActionBar();
                listView.setData(selectionData, currentFolderId);
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(6);
            }
            removedItems.clear();
        } else if (type == 2) {
            // The dialog is built before the counter is reset, so it receives the count for this
            // batch.
            ActionDialog dialog = MediaUtils.buildConfirmDialog(host, batchCount, this);
            if (!items.isEmpty()) {
                items.clear();
            }
            items.addAll(skippedFiles);
            skippedFiles.clear();
            batchCount = 0;
            dialog.show();
            removedItems.clear();
        }
    }

    /**
     * position indexes lastSelection, so it refers to the snapshot taken by getSelectedItems, not
     * to the list rows.
     */
    @Override
    public final void onItemResult(int position, int type, int dataType) {
        PhotoItem item = lastSelection.get(position);
        // Type 1 removes the item from the folder album, and also from the move view in mode 3,
        // and records it for onComplete. The list refreshes after every 20 removals: 45 removals
        // refresh after the 20th and 40th, and the last 5 show when onComplete resets the data.
        if (type == 1) {
            if (items != null || !items.isEmpty()) {
                if (currentData.entries.contains(item)) {
                    currentData.entries.remove(item);
                }
                if (mode == 3 &&
                        selectionData.entries.contains(item)) {
                    selectionData.entries.remove(item);
                }
                skippedCount++;
                removedItems.add(item);
                if (skippedCount >= 20) {
                    listView.setData(currentData, currentFolderId);
                    adapter.notifyDataSetChanged();
                    skippedCount = 0;
                }
            }
        } else if (type == 2) {
            ++batchCount;
            skippedFiles.add(item);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The saved scroll position for the current level is restored after layout by posting to
        // the list view.
        if (stackPos >= 0) {
            ScrollState scrollState = scrollStack.get(stackPos);
            listView.post(new ScrollRunnable(this, scrollState));
        }
        switch (requestCode) {
            // Request 1 returns to the browse bars: title bar at the root, otherwise bar mode 106
            // with the folder title.
            case 1:
                if (currentFolderId.equals("@root")) {
                    actionBar.setBarsVisible(false, false);
                    titleBar.setBarVisibility(View.VISIBLE);
                } else {
                    titleBar.setBarVisibility(View.INVISIBLE);
                    actionBar.setMode(106);
                    actionBar.setBarsVisible(true, false);
                    actionBar.setTitle(currentTitle);
                }
                break;
            // Request 6, used by openTransferScreen, returns to selection bar mode 119 with the
            // count title.
            case 6:
                titleBar.setVisibility(View.INVISIBLE);
                actionBar.setMode(119);
                actionBar.setBarsVisible(true, false);
                actionBar.setTitle(getSelectedCount() + rootLabel);
                break;
        }
    }

    @Override
    protected final void onInit(Bundle params, Bundle savedInstanceState) {
        // Host views and services are fetched first because the list, header and loader setup
        // below use them.
        Activity activity = (Activity) host;
        DensityUtil.initDisplayMetrics((Activity) host);
        titleBar = host.getTitleBar();
        actionBar = host.getNewActionBar();
        glRootView = (GLRootView) host.getGlRenderer();
        rootLabel = activity.getString(StringRes.root_label);
        handler = new BrowseHandler(this, glRootView);
        menuDrawer = host.getMenuDrawer();
        menuDrawer.setTouchMode(1);
        navigator = host.getSettings();
        mediaStore = host.getMediaStore();
        cloudManager = host.getCloudManager();
        // Missing bundle values fall back to mode 0 and source type 308, and a missing folder id
        // becomes the root.
        mode = params.getInt("key_mode", 0);
        srcType = params.getInt("key_src_type", 308);
        currentFolderId = params.getString("key_cur_folder_id");
        cloudType = params.getString("key_cloud_type");
        cloudAccountName = params.getString("key_cloud_account_name");
        cloudName = params.getString("key_cloud_name");
        if (currentFolderId == null) {
            currentFolderId = "@root";
        }
        listView = (ExploreListView) activity.findViewById(IdRes.explore_listView);
        listView.setDivider(null);
        // The adapter comes from the list view's own initialize call and is reattached in
        // onResume.
        adapter = listView.initialize(host);
        listView.setOnRefreshListener(new ConfirmListener(this));
        listView.setOnLoadMoreListener(new BackListener(this));
        ExploreListView listView = this.listView;
        // Set through a static method on ExploreListView, not on this instance.
        ExploreListView.setClickListener(new FileClickHandler(this));
        listView.setDataSource(mediaStore);
        listView.setOnScrollListener(new ScrollTracker(this));
        LayoutInflater inflater = LayoutInflater.from(host.getContext());
        headerView = (RelativeLayout) inflater.inflate(LayoutRes.cloud_browse_item, null);
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        headerView.setOnClickListener(new ActionClickListener(this));
        // Seeds the scroll stack with the root level so that stackPos 0 always has an entry.
        stackPos = 0;
        ScrollState scrollState = new ScrollState(this, (byte) 0);
        scrollState.position = 0;
        scrollState.top = 0;
        scrollStack.push(scrollState);
        listView.resetHeader();
        // headerHeight and windowTop feed the list height computed in onDataLoaded; windowTop is
        // the top of the window's visible frame.
        headerHeight = (int) host.getContext().getResources().getDimension(DimenRes.explor_list_item_height);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        windowTop = rect.top;
        folderHistory = new Stack<FolderState>();
        folderCache = new HashMap<String, PhotoAlbum>();
        cloudId = params.getString("key_cloud_id");
        cloudName = params.getString("key_cloud_name");
        int folderCount = 0;
        int fileCount = 0;
        TitleBarLayout titleBarLayout = this.titleBar;
        switch (this.srcType) {
            case 308:
                folderCount = CloudManager.getInstance().setCloudFileName(cloudId, currentFolderId);
                fileCount = CloudManager.getInstance().setCloudFileProperty(cloudId, currentFolderId, "*/*");
                break;
            case 309:
                folderCount = CloudManager.getInstance().setCloudFileName(cloudId, currentFolderId);
                fileCount = CloudManager.getInstance().setCloudFileProperty(cloudId, currentFolderId, "image/*");
                break;
            case 310:
                folderCount = CloudManager.getInstance().setCloudFileName(cloudId, currentFolderId);
                fileCount = CloudManager.getInstance().setCloudFileProperty(cloudId, currentFolderId, "video/*");
                break;
            case 311:
                folderCount = CloudManager.getInstance().setCloudFileName(cloudId, currentFolderId);
                fileCount = CloudManager.getInstance().setCloudFileProperty(cloudId, currentFolderId, "files");
                break;
        }
        String text;

        // Same label rules as buildCountLabel, but with counts from the cloud manager rather than
        // from currentData, which is not loaded yet.
        if (folderCount == 0 && fileCount == 0) {
            text = " (" + host.getContext().getString(StringRes.no_content) + ") ";
        } else {
            String folderLabel = host.getContext().getString(folderCount > 1 ?
                    StringRes.folders : StringRes.folder);
            String fileLabel = host.getContext().getString(fileCount > 1 ?
                    StringRes.photos : StringRes.photo);
            if (folderCount != 0) {
                if (fileCount == 0) {
                    text = " (" + folderCount + " " + folderLabel + ")";
                } else {
                    text = " (" + folderCount + " " + folderLabel + ", " + fileCount + " " + fileLabel + ")";
                }
            } else if (fileCount != 0) {
                text = " (" + fileCount + " " + fileLabel + ")";
            } else {
                text = "";
            }
        }
        titleBarLayout.setTitle(text);
        titleBar.setMenuIcon(srcType);
        vibrator = (Vibrator) host.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        listView.setRootPath(cloudType);
        ActivityHost hostRef = host;
        int srcTypeCopy = srcType;
        String cloudIdCopy = cloudId;
        String folderIdCopy = currentFolderId;
        // The loader is bound to the host, source type and cloud id; BrowseListener receives its
        // folder results.
        loader = new FolderManager(hostRef, srcTypeCopy, cloudIdCopy);
        loader.setListener(new BrowseListener(this));
    }

    /**
     * Only an unselect (false) acts: it removes pendingItem from the selection; true leaves it
     * unchanged.
     */
    @Override
    public final void setReloadPending(boolean selected) {
        if (!selected && pendingItem != null) {
            items.remove(pendingItem);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        ((Activity) host).setRequestedOrientation(1);
        if (loader != null) {
            // Reloads the current folder on every resume, so returning from another screen shows
            // fresh contents.
            loader.loadFolder(currentFolderId, false);
        }
        if (!currentFolderId.equals("@root")) {
            actionBar.setBarsVisible(true, false);
        }
        if (glRootView != null) {
            glRootView.post(new HideProgressRunnable(this));
        }
        listView.setVisibility(View.VISIBLE);
        // Reattaches the adapter unless suppressAdapter asked to keep it for this one resume.
        if (!adapterSuppressed) {
            listView.setAdapter(adapter);
        }
        // If the list reports its selection state, the selection action bar and select mode are
        // restored and the host title bar hidden.
        if (listView.restoreHeaderPadding()) {
            updateActionBar();
            ((PhotoActivity) host).hideTitleBar();
            listView.setInSelectMode(true);
        }
        adapterSuppressed = false;
        paused = false;
        host.getMenuLayout().setMenuListener(this);
    }

    /**
     * Items with a local copy open at once. Otherwise a download-begin broadcast is sent, the
     * cloud manager fetches the file, and a non-cancelable progress dialog (type 8) is shown,
     * stopped only through DownloadCancelListener. The dialog is kept in downloadDialog.
     */
    protected final void openItem(PhotoItem photoItem) {
        if (photoItem != null) {
            if (photoItem.localPath != null) {
                openFile(photoItem);
                return;
            }
            downloadCancelled = false;
            downloadingFile = (CloudPhotoItem) photoItem;
            Uri parse = Uri.parse("content://download/screen/progress");
            Intent intent = new Intent("com.arcsoft.PhotoJourni.download_screen_begin", parse);
            host.getContext().sendBroadcast(intent);
            CloudManager.getInstance().openDownloadedFile((CloudPhotoItem) photoItem);
            ActionDialog dialog = new ActionDialog((Activity) host, 8);
            dialog.resetProgress();
            dialog.setCancelable(false);
            dialog.setCallback(new DownloadCancelListener(this));
            dialog.show();
            downloadDialog = dialog;
        }
    }

    /**
     * Shows progress before the asynchronous share-state request; fileType 2 sends the request as
     * a folder, and LinkResultCallback gets the item.
     */
    protected final void shareItem(int position) {
        com.flurry.android.a.a("Cloud - get link");
        ActivityHost hostRef = host;
        MediaUtils.isSupported();
        showProgress();
        CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) currentData.entries.get(position);
        if (cloudPhotoItem != null) {
            boolean isFolder = cloudPhotoItem.fileType == 2;
            cloudManager.requestShareState(CloudUtils.getFileKey(cloudPhotoItem), cloudPhotoItem.url, isFolder, new LinkResultCallback(this, cloudPhotoItem));
        }
    }

    /**
     * API 11 and later use the content ClipboardManager with a plain text clip labelled "label";
     * older versions use the text ClipboardManager.
     */
    @TargetApi(11)
    public final void copyToClipboard(String s) {
        if (Build.VERSION.SDK_INT >= 11) {
            ((ClipboardManager) ((Activity) host).getSystemService(
                    Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", s));
        } else {
            ((android.text.ClipboardManager) ((Activity) host).getSystemService(Context.CLIPBOARD_SERVICE)).setText(s);
        }
    }

    @Override
    protected final void onVisibilityChanged(boolean visible) {
        // Stores the flag and, when visible, sets the media store mode to this source type before
        // the superclass handles the change.
        this.visible = visible;
        if (visible) {
            mediaStore.setMode(srcType);
        }
        super.onVisibilityChanged(visible);
    }

    /**
     * false unmarks every PhotoItem in the selection and empties it. true rebuilds the selection
     * from all currentData entries, each marked selected; clearing first keeps duplicates out. A
     * null selection list is created only on the select-all path.
     */
    @Override
    public final void setAllSelected(boolean selectAll) {
        allSelected = selectAll;
        if (!allSelected) {
            if (items != null && !items.isEmpty()) {
                for (BaseMediaEntry item : items) {
                    if (item instanceof PhotoItem) {
                        ((PhotoItem) item).setSelected(false);
                    }
                }
                items.clear();
            }
        } else {
            if (items == null) {
                items = new ArrayList<BaseMediaEntry>();
            }
            items.clear();
            for (PhotoItem photoItem : currentData.entries) {
                photoItem.setSelected(true);
                items.add(photoItem);
            }
        }
    }

    /**
     * Returns null when nothing is selected. A selected folder is replaced by all the files found
     * under it, the folder itself is left out, and hasAlbumSelected is set; plain files are added
     * directly. The non-null result is the shared flatFiles list.
     */
    @Override
    protected final ArrayList<PhotoItem> getUploadItems() {
        hasAlbumSelected = false;
        flatFiles.clear();
        if (items.isEmpty()) {
            return null;
        }
        for (BaseMediaEntry item : items) {
            if (item instanceof CloudPhotoItem) {
                if (((CloudPhotoItem) item).fileType == 2) {
                    hasAlbumSelected = true;
                    collectFiles((CloudPhotoItem) item, flatFiles);
                } else {
                    flatFiles.add((PhotoItem) item);
                }
            }
        }
        return flatFiles;
    }

    @Override
    protected final boolean onMenuItemClick(int menuId) {
        // Close behaves like a back press.
        if (menuId == IdRes.edit_close) {
            attachToHost();
        } else if (menuId == IdRes.viewShare_btn) {
            ActivityHost hostRef = host;
            MediaUtils.isSupported();
            if (items == null || items.isEmpty()) {
                ToastUtil.showToast((Activity) host, "No file selected", 1);
                return true;
            }
            new ActionPrompt(host).show(menuId, host.getResources().getString(StringRes.view_share_title), this);
        } else if (menuId == IdRes.download_btn) {
            if (items == null || items.isEmpty()) {
                ToastUtil.showToast((Activity) host, "No file selected", 1);
                return true;
            }
            startLoading(menuId);
        } else if (menuId == IdRes.get_link) {
            if (items == null || items.size() == 0) {
                return false;
            }
            List<FileInfo> recentRecords = cloudManager.getRecentRecords();
            if (recentRecords != null && recentRecords.size() > 0) {
                List<FileInfo> recentRecords2 = cloudManager.getRecentRecords();
                List<CloudOptions> resourceItems = cloudManager.getResourceItems();
                if (matchedItems == null) {
                    matchedItems = new ArrayList<SourceHolder>();
                } else {
                    matchedItems.clear();
                }
                for (int i = 0; i < recentRecords2.size(); i++) {
                    for (int j = 0; j < resourceItems.size(); j++) {
                        if (recentRecords2.get(i).name.equals(resourceItems.get(j).appKey)) {
                            SourceHolder holder = new SourceHolder(this, (byte) 0);
                            holder.options = resourceItems.get(j);
                            holder.info = recentRecords2.get(i);
                            matchedItems.add(holder);
                        }
                    }
                }
                Activity activity = (Activity) host;
                ListView listView = (ListView) activity.getLayoutInflater().inflate(LayoutRes.account_list, null);
                listView.setAdapter(new FileListAdapter(this, activity, matchedItems));
                listView.setOnItemClickListener(new ItemClickListener(this));
                // The account dialog is built once at the bottom of the screen (gravity 81 is
                // bottom plus horizontal center) at full display width; later clicks only replace
                // its content.
                if (accountDialog == null) {
                    accountDialog = new Dialog(host.getContext(), StyleRes.MyDialogStyle);
                    Dialog dialog = accountDialog;
                    dialog.setCanceledOnTouchOutside(true);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity(81);
                    params.width = ((Activity) host).getWindowManager().getDefaultDisplay().getWidth();
                    params.x = 0;
                    params.y = 0;
                    window.setAttributes(params);
                    window.setWindowAnimations(StyleRes.remoteusb_dialog_animation);
                }
                accountDialog.setContentView(listView);
                accountDialog.show();
            } else {
                ToastUtil.showToast((Activity) host, host.getResources().getString(StringRes.get_link_no_account_tips), 1);
            }
        } else if (menuId == IdRes.select_all) {
            setAllSelected(true);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(6);
            if (mode == 0) {
                actionBar.setMode(14);
            } else if ("facebook".equals(cloudType)) {
                actionBar.setMode(118);
            } else {
                actionBar.setMode(115);
            }
            actionBar.setTitle(getSelectedCount() + rootLabel);
        } else if (menuId == IdRes.unselect_all) {
            setAllSelected(false);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(6);
            updateActionBar();
        } else if (menuId == IdRes.move_file) {
            if (items != null && items.size() != 0) {
                mode = 3;
                selectionData = mediaStore.openSpec(items);
                listView.setData(selectionData, currentFolderId);
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessage(6);
                listView.setInSelectMode(true);
                updateActionBar();
                actionBar.setBarsVisible(true, false);
            }
        } else {
            if (menuId == IdRes.print) {
                String tag = CloudBrowseFragment.TAG;
                if (items == null || items.isEmpty()) {
                    ToastUtil.showToast((Activity) host, "No file selected", 1);
                    return true;
                }
                ActivityHost hostRef = host;
                MediaUtils.isSupported();
                startLoading(menuId);
                return true;
            }
            // Delete runs onDataLoaded, which puts the list into its selection layout and clears
            // the selection.
            if (menuId == IdRes.delete_file) {
                onDataLoaded();
            }
        }
        // Every branch that does not return earlier, unmatched ids included, reports the click as
        // handled.
        return true;
    }

    @Override
    protected final void onPause() {
        if (srcType != 209) {
            int i = srcType;
        }
        // Hides and resets the list while paused; onResume makes it visible again and reloads the
        // folder.
        listView.setVisibility(View.INVISIBLE);
        listView.resetHeader();
        listView.invalidateViews();
        paused = true;
        super.onPause();
    }

    /**
     * Does nothing for null; the returned task id is kept in pendingTaskId and StreamMediaCallback
     * receives the result.
     */
    protected final void fetchDetails(PhotoItem photoItem) {
        if (photoItem != null) {
            pendingTaskId = cloudManager.favoriteCloudItem(cloudId, photoItem.url, new StreamMediaCallback(this));
        }
    }

    /**
     * Index 0 to 3 open PhotoListScreen with types 301 to 304, index 4 opens PhotoPickerFragment
     * with 312, and index 5 opens PhotoListScreen with 305; indexes 4 and 5 also set the media
     * store index to 4. Any other index keeps 301 with this class. The chosen screen replaces the
     * top state with the account fields forwarded.
     */
    @Override
    public final void onMenuItemSelected(int index) {
        int i = 301;
        Bundle bundle = new Bundle();
        Class<? extends ActivityDelegate> cls = CloudBrowseFragment.class;
        switch (index) {
            case 0:
                cls = PhotoListScreen.class;
                break;
            case 1:
                i = 302;
                cls = PhotoListScreen.class;
                break;
            case 2:
                i = 303;
                cls = PhotoListScreen.class;
                break;
            case 3:
                com.flurry.android.a.a("View - open file");
                i = 304;
                cls = PhotoListScreen.class;
                break;
            case 4:
                cls = PhotoPickerFragment.class;
                i = 312;
                mediaStore.setIndex(4);
                break;
            case 5:
                i = 305;
                cls = PhotoListScreen.class;
                mediaStore.setIndex(4);
                break;
        }
        bundle.putInt("key_src_type", i);
        bundle.putString("key_cloud_id", cloudId);
        bundle.putString("key_cloud_name", cloudName);
        bundle.putString("key_cloud_type", cloudType);
        bundle.putString("key_cloud_account_name", cloudAccountName);
        navigator.switchState(navigator.getTopState(), cls, bundle);

    }

    /**
     * 309, 310 and 311 map to 302, 303 and 304; 308 and any other value map to 301. The list
     * screen replaces the top state.
     */
    @Override
    public final void openAlbumView() {
        int type = 301;
        Bundle bundle = new Bundle();
        switch (srcType) {
            case 309:
                type = 302;
                break;
            case 310:
                type = 303;
                break;
            case 311:
                type = 304;
                break;
        }
        bundle.putInt("key_src_type", type);
        bundle.putString("key_cloud_id", cloudId);
        bundle.putString("key_cloud_name", cloudName);
        bundle.putString("key_cloud_type", cloudType);
        bundle.putString("key_cloud_account_name", cloudAccountName);
        navigator.switchState(navigator.getTopState(), PhotoListScreen.class, bundle);
    }

    /**
     * Unlike getUploadItems, a selected folder is added itself and then followed by every file
     * under it. albumCount counts only the folders selected at the top level, because collectFiles
     * adds files and not subfolders. Selecting folder A with files a1, a2 and file c gives [A, a1,
     * a2, c] and albumCount 1. Returns null when nothing is selected.
     */
    protected final ArrayList<PhotoItem> collectSelectedFiles() {
        hasAlbumSelected = false;
        albumCount = 0;
        flatFiles.clear();
        if (items.isEmpty()) {
            return null;
        }
        for (BaseMediaEntry item : items) {
            if (item instanceof CloudPhotoItem) {
                flatFiles.add((PhotoItem) item);
                if (((CloudPhotoItem) item).fileType == 2) {
                    hasAlbumSelected = true;
                    albumCount++;
                    collectFiles((CloudPhotoItem) item, flatFiles);
                }
            }
        }
        return flatFiles;
    }

    /**
     * Leaves selection: unmarks and clears the selected items, marks the list for refresh, and at
     * the root restores drawer touch mode 1 and pull-to-refresh.
     */
    @Override
    public final void onReset() {
        needsRefresh = true;
        if (items != null && !items.isEmpty()) {
            for (BaseMediaEntry item : items) {
                if (item instanceof PhotoItem) {
                    ((PhotoItem) item).setSelected(false);
                }
            }
            items.clear();
        }
        if (currentFolderId.equals("@root")) {
            menuDrawer.setTouchMode(1);
        }
        setHeaderEnabled(false);
        // The list goes back to full height below the action bar, undoing the reduced height set
        // by onDataLoaded.
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, IdRes.action_bar);
        listView.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
        listView.setInSelectMode(false);
        if ("@root".equals(currentFolderId)) {
            listView.setPullEnabled(true);
        }
    }

    /**
     * Enters the selection layout unless mode is 1 or 2, or the adapter or current album is
     * missing. The list shrinks to the height computed from availableHeight, pull and drawer
     * swipes are turned off, the selection is emptied and message 6 is sent. The host must be a
     * PhotoActivity for the title bar to be hidden.
     */
    @Override
    public final void onDataLoaded() {
        needsRefresh = true;
        pendingItem = null;
        if (mode == 1 || mode == 2 || adapter == null) {
            return;
        }
        if (currentData == null || currentData.entries == null) {
            return;
        }
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                availableHeight - headerHeight * 2 - windowTop);
        layoutParams.addRule(RelativeLayout.BELOW, IdRes.action_bar);
        listView.setLayoutParams(layoutParams);
        listView.setInSelectMode(true);
        listView.setPullEnabled(false);
        listView.hideHeaderPadding();
        menuDrawer.setTouchMode(0);
        if (items == null) {
            items = new ArrayList<BaseMediaEntry>();
        }
        if (items != null) {
            items.clear();
            if (!allSelected && currentData.entries.size() == items.size()) {
                allSelected = true;
            }
            listView.setInSelectMode(true);
            setHeaderEnabled(true);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessage(6);
        }
        updateActionBar();
        ((PhotoActivity) host).hideTitleBar();
        listView.invalidateViews();
    }

    /**
     * Back handling in order: leave move mode, then leave the selection state, then at the root
     * require a second press within 2000 ms to exit, and otherwise go up one folder. A press at 0
     * ms shows the hint, one at 1500 ms exits, and one at 2500 ms only shows the hint again.
     */
    @Override
    protected final void attachToHost() {
        if (mode == 3) {
            listView.setData(currentData, currentFolderId);
            adapter.notifyDataSetChanged();
            mode = 0;
            updateActionBar();
        } else if (currentFolderId.equals("@root")) {
            if (listView.restoreHeaderPadding()) {
                actionBar.setBarsVisible(false, false);
                titleBar.setBarVisibility(View.VISIBLE);
                onReset();
            } else if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtil.showToast((Activity) host, host.getResources().getString(StringRes.exit_hint),
                        1);
                lastBackTime = System.currentTimeMillis();
            } else {
                super.attachToHost();
            }
        } else if (listView.restoreHeaderPadding()) {
            actionBar.setMode(106);
            actionBar.setBarsVisible(true, false);
            actionBar.setTitle(currentTitle);
            titleBar.setBarVisibility(View.INVISIBLE);
            onReset();
        } else {
            // Going up restores id, title and parent id from the history entry, shows the cached
            // album at once, reloads it, and sends message 8 with the folder id.
            FolderState state = folderHistory.pop();
            if (state != null) {
                // For a skydrive account, the list header is added back when the level being left
                // had a parent id and the restored level has none.
                if (("skydrive".equals(cloudType)) &&
                        currentExtra != null && state.parentId == null) {
                    listView.addHeaderView(headerView);
                }
                currentFolderId = state.folderId;
                currentTitle = state.folderName;
                currentExtra = state.parentId;
                if (folderCache != null) {
                    currentData = folderCache.get(currentFolderId);
                }
                loader.loadFolder(currentFolderId, false);
                Message msg = handler.obtainMessage();
                msg.what = 8;
                msg.obj = currentFolderId;
                handler.sendMessage(msg);
                // The scroll stack is only popped above the root entry, so stackPos never drops
                // below 0.
                if (stackPos > 0) {
                    --stackPos;
                    scrollStack.pop();
                }
                if (currentFolderId.equals("@root")) {
                    actionBar.setBarsVisible(false, false);
                    titleBar.setBarVisibility(View.VISIBLE);
                    titleBar.setTitle(buildCountLabel());
                    menuDrawer.setTouchMode(1);
                } else {
                    actionBar.setTitle(currentTitle);
                }
            }
            if (currentFolderId.equals("@root")) {
                listView.setPullEnabled(true);
            } else {
                listView.setPullEnabled(false);
                listView.invalidateViews();
            }
        }
    }

    /**
     * Reports the source type, not the selection mode field.
     */
    @Override
    public final int getMode() {
        return srcType;
    }

    /**
     * Stores the count in selectedCount as a side effect; a null or empty selection gives 0.
     */
    @Override
    public final int getSelectedCount() {
        if (items != null && !items.isEmpty()) {
            selectedCount = items.size();
        } else {
            selectedCount = 0;
        }
        return selectedCount;
    }

    /**
     * Returns the live items list, not a copy. lastSelection is only refreshed when something is
     * selected, so with an empty selection it keeps the earlier snapshot.
     */
    @Override
    public final ArrayList<BaseMediaEntry> getSelectedItems() {
        ArrayList<PhotoItem> arrayList = new ArrayList<PhotoItem>();
        if (!items.isEmpty()) {
            for (BaseMediaEntry item : items) {
                if (item instanceof CloudPhotoItem) {
                    arrayList.add((PhotoItem) item);
                }
            }
            if (lastSelection == null) {
                lastSelection = new ArrayList<PhotoItem>();
            } else {
                lastSelection.clear();
            }
            lastSelection.addAll(arrayList);
        }
        return items;
    }

    /**
     * Inside a subfolder and outside the selection state, the menu drawer gets touch mode 2 before
     * the superclass handles the change.
     */
    @Override
    public final void onStateChanged(boolean visible) {
        if (!currentFolderId.equals("@root") && !listView.restoreHeaderPadding()) {
            menuDrawer.setTouchMode(2);
        }
        super.onStateChanged(visible);
    }
}
