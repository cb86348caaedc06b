/*
 * Shows the albums of one local or cloud source in a GL-rendered grid, lets the user select
 * albums, and then shares, uploads or deletes them or returns them to the calling activity. onInit
 * reads the source, cloud and mode values from the bundle and builds two grid panels: the primary
 * one lists every album, and the secondary one stays hidden until action mode, when it lists only
 * the selected albums. The inherited items list holds the current selection, and checkedItems
 * points at whichever panel's album list is active; most methods read both. Share and upload go
 * through PickerLoadTask, and getUploadItems expands the selected albums into photos. Deletion
 * results arrive one at a time in onItemResult and finish in onComplete, while onResume, onPause
 * and onDestroy start and stop the loader, panels and rendering.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.OperationListener;
import com.arcsoft.PhotoJourni.thumbcache.ActionPrompt;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.ItemPositionProvider;
import com.arcsoft.PhotoJourni.ui.PhotoPagerView;
import com.arcsoft.PhotoJourni.ui.MenuSelectionListener;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.PhotoGridPanel;
import com.arcsoft.PhotoJourni.ui.ResumeAnimation;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * The fragment displays the album grid for the specified source and handles album selection.
 */
public class PhotoPickerFragment extends ActivityDelegate implements OperationListener, MenuSelectionListener {
    private static final String TAG = PhotoPickerFragment.class.getSimpleName();

    // Bundle extra keys
    public static final String KEY_ALBUM_IDS = "key_album_ids";
    /**
     * Bundle key for the numeric source type. onInit falls back to 209 when it is absent, and
     * putSourceArgs and startAlbumAction write it for the next screen.
     */
    public static final String KEY_SRC_TYPE = "key_src_type";
    public static final String KEY_CLOUD_TYPE = "key_cloud_type";
    protected static final String KEY_CLOUD_NAME = "key_cloud_name";
    protected static final String KEY_CLOUD_ID = "key_cloud_id";
    /**
     * Private, but its string is still written into the bundles handed to other screens, so they
     * can read the account name under the same key.
     */
    private static final String KEY_CLOUD_ACCOUNT_NAME = "key_cloud_account_name";
    /**
     * Read in onInit to restore the view mode; when the key is missing the mode is MODE_NONE.
     */
    protected static final String KEY_MODE = "key_mode";
    /**
     * When true, the done action returns the album IDs and names to the calling activity through
     * setResult instead of opening another screen.
     */
    public static final String KEY_MULTI_PICK = "key_multi_pick";

    // Handler message sent with a delay on resume
    private static final int TIMEOUT_REQUEST = 1;

    // View modes
    protected static final int MODE_NONE = 0;
    /**
     * onDataLoaded does nothing in MODE_ZOOMING and MODE_NORMAL. MODE_ACTION means the secondary
     * grid, which holds only the selected albums, is on screen.
     */
    protected static final int MODE_ZOOMING = 1;
    protected static final int MODE_NORMAL = 2;
    protected static final int MODE_ACTION = 3;

    /**
     * Static, so each onInit overwrites it from resources. It is appended to the selected count to
     * build the action bar title, e.g. 3 followed by the suffix.
     */
    private static String selectionLabel;

    /**
     * Filled in onPause from the primary grid's pager scroll.
     */
    int savedScroll = 0;
    int pendingRequest = -1;

    // Panels
    PhotoPagerView gridView;
    /**
     * Set to visibility 4 in onInit. It is shown only when action_view_selected fills it, and
     * attachToHost hides it again.
     */
    PhotoPagerView secondaryGridView;

    // Title bar items
    TitleBarLayout titleBar;

    // Navigation menu
    MenuDrawer menuDrawer;

    // Action bar
    NewActionBar actionBar;

    // References to the host's shared data
    AppSettings navigator;
    /**
     * Media store shared with the host. It supplies item counts, the selection handed to the share
     * screen, and the index set before switching screens.
     */
    CacheService mediaManager;
    private CloudManager cloudService;
    /**
     * Created with the source type and cloud ID. getUploadItems and onActivityResult ask it for an
     * album's photos and for an album by ID.
     */
    AlbumLoader albumLoader;

    // Current view mode
    int mode = MODE_NONE;

    // ID of the source cloud
    String cloudId;
    // Cloud album name
    String cloudName = null;
    // Cloud type
    String cloudType;
    // Boolean that represents whether all items are checked
    boolean allSelected = false;

    PhotoAlbum currentItem;

    // Handler for reloading and selection
    Handler handler;

    // Rendering root
    GLRootView glRootView = null;

    // Cloud source account
    String cloudAccountName = null;

    boolean refreshing = false;

    // LoadTask calculating album selection
    PickerLoadTask loadTask;

    boolean restorePending = true;

    // Progress dialog
    ActionDialog progressDialog;

    // Albums shown in the grid
    ArrayList<PhotoAlbum> checkedItems;

    // Album IDs and names returned in multi-pick mode
    ArrayList<Long> albumIds;
    ArrayList<String> albumNames;

    /**
     * Looked up again on every resume under "resume_animation" in the host navigator, and started
     * only when present.
     */
    ResumeAnimation resumeAnimation;

    // Listener for the resume animation
    private ItemPositionProvider animationListener = new ItemLocator(this);

    /**
     * Both panels are registered with it in onInit, and onResume installs it on the GL root. Its
     * setMode gets 0 on resume and 4 on destroy, and 4 on pause when the source is 207.
     */
    private final GLView renderListener = new MainGLView(this);

    boolean paused = false;

    /**
     * Taken from the "return-refresh-check" extra when request 7 comes back OK.
     */
    private boolean returnRefresh = false;

    // Type of source
    int srcType;

    // Boolean that represents whether multiple album can be picked
    boolean multiPick;

    // Album count
    int albumCount = 0;

    // ArrayList holding items under selected albums
    final ArrayList<PhotoItem> pickedItems = new ArrayList<PhotoItem>();

    // The ID of the action pending for execution
    private int pendingActionId = 0;

    /**
     * Fetched from the system vibrator service in onInit.
     */
    Vibrator vibrator;

    /**
     * Emptied by onReset together with the selection.
     */
    ArrayList<Uri> uris = new ArrayList<Uri>();

    // Albums removed from the grid while in action mode
    private ArrayList<PhotoAlbum> deselectedItems = new ArrayList<PhotoAlbum>();

    // Current group index
    private int selectedGroupIndex = 0;

    // Offset between true position and relative position
    private int groupOffset = 0;

    // Last back key press
    private long lastBackToastTime = 0L;

    // Relative layout
    private RelativeLayout rootLayout;

    /**
     * Set by onComplete when a deletion ends in action mode. attachToHost uses it when leaving
     * action mode to prune deselectedItems from the primary list, then clears it.
     */
    boolean pendingReload = false;

    /**
     * Initializes the controller with given bundle.
     *
     * @param savedInstanceState Bundle to initialize with.
     */
    @Override
    protected final void onInit(Bundle savedInstanceState, Bundle extras) {
        // host must be an Activity, because it is cast here and again throughout the class.
        Activity activity = (Activity) host;

        // Initialize screen size info
        DensityUtil.init((Activity) host);

        rootLayout = (RelativeLayout) activity.findViewById(IdRes.layout_root);

        actionBar = host.getNewActionBar();
        navigator = host.getSettings();
        menuDrawer = host.getMenuDrawer();
        titleBar = host.getTitleBar();

        mediaManager = host.getMediaStore();
        cloudService = host.getCloudManager();

        // savedInstanceState must not be null. Missing keys fall back to source 209 and MODE_NONE.
        srcType = savedInstanceState.getInt(KEY_SRC_TYPE, 209);
        mode = savedInstanceState.getInt(KEY_MODE, MODE_NONE);

        // These stay null when absent. The cloud type checks use "facebook".equals(cloudType) so
        // that a null type simply fails the match.
        cloudId = savedInstanceState.getString(KEY_CLOUD_ID);
        cloudName = savedInstanceState.getString(KEY_CLOUD_NAME);
        cloudType = savedInstanceState.getString(KEY_CLOUD_TYPE);
        cloudAccountName = savedInstanceState.getString(KEY_CLOUD_ACCOUNT_NAME);

        // Check if it's in multi-selection mode
        multiPick = savedInstanceState.getBoolean(KEY_MULTI_PICK, false);

        titleBar.setMenuIcon(srcType);

        // Suffix shown after the selection count
        selectionLabel = host.getResources().getString(StringRes.selected_suffix);

        // The handler is built around the GL root, so the renderer must exist before this point.
        glRootView = (GLRootView) host.getGlRenderer();
        handler = new PickerHandler(this, glRootView);

        // Create and attach panels to the renderer
        gridView = new PhotoGridPanel(host);
        // Each panel is initialized with the media store before any other call on it.
        gridView.initialize(mediaManager);
        // checkedItems is the panel's own list, not a copy, so a removal through checkedItems
        // changes what the primary grid shows.
        checkedItems = ((PhotoGridPanel) gridView).getItems();
        gridView.setShareMode(srcType);

        // Only components added to the render listener are drawn.
        renderListener.addComponent(gridView);
        gridView.setShareTarget(cloudType);

        // The second panel takes the same media store and share mode but is hidden until action
        // mode.
        secondaryGridView = new PhotoGridPanel(host);
        secondaryGridView.initialize(mediaManager);
        ((PhotoGridPanel) secondaryGridView).setShareMode(srcType);
        secondaryGridView.setVisibility(4);
        secondaryGridView.setShowOverlays(true);
        secondaryGridView.setShowOverlays(true);

        renderListener.addComponent(secondaryGridView);

        // The two panels get different listeners, so taps on the full grid and on the
        // selected-only grid are handled separately.
        gridView.setListener(new PhotoGridListener(this));
        secondaryGridView.setListener(new GridSelectionListener(this));

        // The loader reports events through the dispatcher and the view callback, both of which
        // wrap this fragment.
        albumLoader = new AlbumLoader(host, srcType, cloudId);
        albumLoader.setListener(new PhotoEventDispatcher(this));
        albumLoader.setCallback(new ViewCallback(this));

        vibrator = (Vibrator) host.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Update action bar
        if (multiPick) {
            // Multi-pick opens straight into selection mode. IDs already picked in an earlier
            // session are restored from the bundle.
            albumNames = new ArrayList<String>();

            // Unchecked cast of the serialized list. A missing key gives a fresh empty list.
            albumIds = (ArrayList<Long>) savedInstanceState.getSerializable(KEY_ALBUM_IDS);
            if (albumIds == null) {
                albumIds = new ArrayList<Long>();
            }

            // Put the panel into selection mode
            gridView.setShowOverlays(true);
            // In the MenuDrawer library, touch mode 0 turns off drawer gestures while selecting.
            // onReset and onResume restore mode 2.
            menuDrawer.setTouchMode(0);
            updateActionBar();
            ((PhotoActivity) host).hideTitleBar();

            gridView.setShowOverlays(true);
        }

        // Show loading progress except for sources 207 and 312
        if (srcType != 207 && srcType != 312) {
            gridView.startSlideshow();
        }
    }

    /**
     * Sets all items to be selected or not.
     *
     * @param selectAll If <code>true</code> selects all items, or else deselects all.
     */
    @Override
    public final void setAllSelected(boolean selectAll) {
        // The flag is set before the lists change. updateActionBar later recomputes it from the
        // list sizes.
        allSelected = selectAll;

        if (allSelected) {
            if (items == null) {
                items = new ArrayList<BaseMediaEntry>();
            }

            // The selection is rebuilt from scratch. Earlier selections, including albums from the
            // other panel's list, are dropped.
            items.clear();
            // This local counter hides the mode field. It stamps each album with its position, so
            // three albums get the values 0, 1 and 2.
            int mode = 0;
            for (PhotoAlbum album : checkedItems) {
                album.setActive(true);
                album.mode = mode;
                items.add(album);
                ++mode;
            }
            gridView.invalidate();
        } else {
            // Deselect removes only the albums of the active list. Entries from the other list
            // stay in items.
            if (items == null) {
                items = new ArrayList<BaseMediaEntry>();
            }
            PhotoAlbum album;
            for (int i = 0; i < checkedItems.size(); i++) {
                album = checkedItems.get(i);
                album.setActive(false);
                items.remove(album);
            }
            gridView.invalidate();
        }
    }

    /**
     * Performs corresponding action on the click of a menu item.
     *
     * @param itemId The menu item ID.
     * @return Whether the menu interaction has been consumed.
     */
    @Override
    protected final boolean onMenuItemClick(int itemId) {
        // Recorded first because getUploadItems reads it later to decide whether share header
        // items are added.
        pendingActionId = itemId;

        // Back action
        if (itemId == IdRes.action_back) {
            // Back from the bar goes through the same path as the hardware back key.
            attachToHost();
        } else if (itemId == IdRes.action_delete) {
            if (items == null || items.isEmpty()) {
                ToastUtil.show((Activity) host, "No file selected", 1);
            } else {
                // Popup confirmation dialog except for Facebook and Instagram
                if ("facebook".equals(cloudType) || "instagram".equals(cloudType)) {
                    // For these two cloud types no confirmation or deletion starts here. Only a
                    // toast with the selection count is shown.
                    MediaUtils.showPluralToast((Activity) host, items.size(), cloudType);
                } else {
                    // The prompt receives this fragment as its OperationListener, and the delete
                    // action ID is passed along with the message.
                    ActionPrompt optionsDialog = new ActionPrompt(host);
                    optionsDialog.show(itemId,
                            host.getResources().getString(StringRes.delete_confirm),
                            this);
                }
            }
        } else if (itemId == IdRes.action_share) {
            if (items == null || items.isEmpty()) {
                ToastUtil.show((Activity) host, "No file selected", 1);
            } else {
                // The photos inside the selected albums are loaded off the UI thread before
                // sharing.
                startLoadTask(itemId);
            }
        } else if (itemId == IdRes.action_select_all) {

            setAllSelected(true);
            // If the count is still zero after selecting all, the active list had no albums, so
            // the screen leaves selection mode.
            if (getSelectedCount() == 0) {
                attachToHost();
            } else {
                actionBar.setTitle(getSelectedCount() + selectionLabel);

                // Update bottom bar according to the mode and source
                if (mode == MODE_NONE) {
                    // The bar mode depends on the view mode and cloud type. For example, MODE_NONE
                    // gives 14, and Facebook in any other mode gives 118.
                    actionBar.setMode(14);
                } else if ("facebook".equals(cloudType)) {
                    actionBar.setMode(118);
                } else {
                    actionBar.setMode(21);
                }
            }
        } else if (itemId == IdRes.action_deselect_all) {

            setAllSelected(false);

            actionBar.setTitle(getSelectedCount() + selectionLabel);

            if (mode == MODE_NONE) {
                actionBar.setMode(17);
            } else if ("facebook".equals(cloudType)) {
                actionBar.setMode(117);
            } else {
                actionBar.setMode(19);
            }
            gridView.invalidate();
        } else if (itemId == IdRes.action_view_selected) {
            if (items == null || items.size() == 0) {
                // The click is still reported as consumed when nothing is selected.
                return true;
            }

            menuDrawer.setTouchMode(0);

            // Change mode
            mode = MODE_ACTION;

            // Switch to the secondary grid's items and clear them
            checkedItems = ((PhotoGridPanel) secondaryGridView).getItems();
            // The checkedItems field now points at the secondary panel's list and is emptied, so
            // that grid shows only this selection. attachToHost points it back at the primary
            // list.
            checkedItems.clear();

            // Add selected items to checked items
            final ArrayList<PhotoAlbum> checkedItems = getSelectedPhotos();

            for (int i = 0; i < checkedItems.size(); i++) {
                // Each selected album is queued to the handler as message 101 with arg2
                // MODE_ACTION. These messages run after this method returns.
                handler.sendMessage(handler.obtainMessage(101, 0, MODE_ACTION, checkedItems.get(i)));
            }
            // The primary grid is hidden rather than cleared, so its list and scroll survive while
            // the secondary grid is shown.
            secondaryGridView.syncPosition();
            secondaryGridView.setVisibility(GLView.VISIBLE);
            gridView.setVisibility(4);

            // Update action bar
            if (srcType < 300) {
                actionBar.setMode(21);
            } else {
                if ("facebook".equals(cloudType)) {
                    actionBar.setMode(118);
                } else {
                    actionBar.setMode(115);
                }
            }
            actionBar.setTitle(getSelectedCount() + selectionLabel);
            actionBar.setBarsVisible(true, false);
        } else if (itemId == IdRes.action_upload) {
            if (items == null || items.isEmpty()) {
                // Error notification
                ToastUtil.show((Activity) host, "No file selected", 1);
            } else {
                ActivityHost activityHost = host;
                MediaUtils.doNothing();
                // Upload follows the same background load as share, but pendingActionId is
                // different, so no album header items are added.
                startLoadTask(itemId);
            }
        } else if (itemId == IdRes.action_done) {
            // Pick albums and finish picker activity
            if (multiPick) {
                Activity activity = (Activity) host;

                Intent intent = new Intent();
                intent.putExtra(KEY_ALBUM_IDS, albumIds);
                intent.putExtra("key_album_names", albumNames);

                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

        // Every item ID is reported as consumed, including ones this method does not handle.
        return true;
    }

    /**
     * Filters the selection down to its PhotoAlbum entries and keeps their order. Other media
     * entries are skipped.
     */
    private ArrayList<PhotoAlbum> getSelectedPhotos() {
        // Add selected items to checked items
        ArrayList<PhotoAlbum> checkedItems = null;

        if (items != null || items.isEmpty()) {
            checkedItems = new ArrayList<PhotoAlbum>();
            for (BaseMediaEntry baseItem : items) {
                if (baseItem instanceof PhotoAlbum) {
                    checkedItems.add((PhotoAlbum) baseItem);
                }
            }
        }
        return checkedItems;
    }

    /**
     * Pauses rendering and the grid panels.
     */
    @Override
    protected final void onPause() {
        super.onPause();

        // Notify about pause state
        paused = true;

        // Save current grid panel scroll position
        savedScroll = gridView.getPager().getCurrentScroll();

        // Put the renderer to sleep
        glRootView.pauseRendering();
        // Clear pending requests
        handler.removeMessages(TIMEOUT_REQUEST);

        // Only source 207 switches the renderer to mode 4 on pause. onDestroy uses the same mode
        // for every source.
        if (srcType == 207) {
            renderListener.setMode(4);
        }

        if (gridView != null) {
            gridView.onPause();
        }

        if (secondaryGridView != null) {
            secondaryGridView.onPause();
        }
    }

    /**
     * Writes the source and all four cloud strings under the keys onInit reads, so the next screen
     * starts from the same cloud context.
     */
    private void putSourceArgs(Bundle args, int sourceId) {
        args.putInt(PhotoPickerFragment.KEY_SRC_TYPE, sourceId);
        args.putString(PhotoPickerFragment.KEY_CLOUD_ID, cloudId);
        args.putString(PhotoPickerFragment.KEY_CLOUD_NAME, cloudName);
        args.putString(PhotoPickerFragment.KEY_CLOUD_TYPE, cloudType);
        args.putString(PhotoPickerFragment.KEY_CLOUD_ACCOUNT_NAME, cloudAccountName);
    }

    /**
     * Opens the photo list that belongs to the current source.
     */
    @Override
    public final void openAlbumView() {
        // Maps an album source to its list source: 210 to 202, 211 to 203, 313 to 301, 314 to 302
        // and 315 to 303. Any other source goes to 201, so the default 209 opens 201. Sources 207
        // and 312 do nothing.
        int sourceId = 201;
        final Bundle args = new Bundle();
        boolean keepSource = false;

        switch (srcType) {
            case 207:
            case 312:
                keepSource = true;
                break;
            case 210:
                sourceId = 202;
                break;
            case 211:
                sourceId = 203;
                break;
            case 313:
                sourceId = 301;
                break;
            case 314:
                sourceId = 302;
                break;
            case 315:
                sourceId = 303;
                break;
            default:
                break;
        }
        if (!keepSource) {
            putSourceArgs(args, sourceId);

            // The top state is replaced by PhotoListScreen and the media store index is set to 1.
            navigator.switchState(navigator.getTopState(), PhotoListScreen.class, args);
            mediaManager.setIndex(1);
        }
    }

    /**
     * Resets the primary grid.
     */
    @Override
    public final void resetView() {
        gridView.syncPosition();
    }

    /** {@inheritDoc} */
    @Override
    public final void onMediaChanged() {
        // Only the primary grid reloads. The secondary grid is refilled when action mode is next
        // entered.
        if (gridView != null) {
            gridView.reload();
        }
    }

    /**
     * Enters selection mode when albums are available.
     */
    @Override
    public final void onDataLoaded() {

        // Skip while zooming or in normal mode
        if (mode == MODE_ZOOMING || mode == MODE_NORMAL) {
            // Loaded data never changes the bars while zooming or in normal mode.
            return;
        }

        // Check if there are albums to select
        if (checkedItems != null && !checkedItems.isEmpty()) {
            menuDrawer.setTouchMode(0);

            gridView.setShowOverlays(true);
            // items is created here so updateActionBar can read its size.
            if (items == null) {
                items = new ArrayList<BaseMediaEntry>();
            }
            if (items != null) {
                gridView.invalidate();
            }
            updateActionBar();

            ((PhotoActivity) host).hideTitleBar();

            gridView.setShowOverlays(true);
            gridView.syncPosition();
        }
    }

    /**
     * Handles selection reset.
     *
     * @param oldMode Former mode.
     * @param newMode New mode.
     */
    @Override
    public final void onComplete(int oldMode, int newMode) {
        // This also restarts the group counters that onItemResult uses to track album boundaries.
        // items must be non-null here.
        items.clear();
        selectedGroupIndex = 0;
        groupOffset = 0;

        // In action mode the secondary grid stays up. Pruning the primary list is deferred through
        // pendingReload until attachToHost leaves action mode.
        if (mode == MODE_ACTION) {
            pendingReload = true;
            updateActionBar();
            gridView.invalidate();
            renderListener.reload();
        } else {
            // Outside action mode, onItemResult has already removed the deleted albums from the
            // primary list, so the record is dropped. onReset leaves selection mode and the title
            // is recounted.
            deselectedItems.clear();
            onReset();
            renderListener.reload();
            titleBar.setTitle(getTitleSuffix());
        }
    }

    /**
     * Removes a deleted album from the grid's albums.
     *
     * @param position Position of the deleted item in the selection.
     * @param total    Not used.
     * @param result   Not used.
     */
    @Override
    public final void onItemResult(int position, int total, int result) {
        // Results that arrive while nothing is selected are ignored.
        if (items != null && !items.isEmpty()) {
            // For sources 201 to 299 and 313, each reported position is an index into items, so
            // one result removes one album.
            if (srcType > 200 && srcType < 300 || srcType == 313) {
                PhotoAlbum album = (PhotoAlbum) items.get(position);
                // The album is removed from the list of the panel on screen and remembered, so
                // attachToHost can remove it from the primary list later.
                if (checkedItems.contains(album)) {
                    checkedItems.remove(album);
                    deselectedItems.add(album);
                }
            } else {
                // Items are reported one by one; an album is done after its last item
                int relativePosition = position - groupOffset;
                int count = ((PhotoAlbum) items.get(selectedGroupIndex)).getCount();
                PhotoAlbum album;
                if (relativePosition == count - 1) {
                    album = (PhotoAlbum) items.get(selectedGroupIndex);
                    groupOffset += count;
                    selectedGroupIndex++;
                } else {
                    // A position in the middle of an album yields null. contains(null) is false
                    // for a list without nulls, so nothing is removed.
                    album = null;
                }
                if (checkedItems.contains(album)) {
                    checkedItems.remove(album);
                    deselectedItems.add(album);
                }
            }
        }
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public final void onStateChanged(boolean to) {
    }

    /**
     * Puts the fragment into active state.
     */
    @Override
    protected final void onResume() {
        super.onResume();

        Activity activity = (Activity) host;
        // The picker is locked to portrait every time it resumes.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        paused = false;

        // The loader is started on each resume.
        if (albumLoader != null) {
            albumLoader.start();
        }

        // Update title bar and action bar in selection mode
        if (gridView.isShowOverlays()) {
            updateActionBar();
            ((PhotoActivity) host).hideTitleBar();
            gridView.setShowOverlays(true);
        } else {
            // Touch mode 2 turns drawer gestures back on outside selection mode.
            menuDrawer.setTouchMode(2);
            titleBar.setBarVisibility(0);
            actionBar.setBarsVisible(false, false);

            // Update title header
            TitleBarLayout titleBar = this.titleBar;
            int photoCount = 0;
            int fileCount = 0;

            // Sources 106, 207 and 312 count groups, and the others count albums. Local counts
            // come from the media store and cloud counts from the cloud service for cloudId.
            switch (srcType) {
                case 106:
                    photoCount = mediaManager.getTotalCount();
                    break;
                case 207:
                    photoCount = mediaManager.getItemCount(207);
                    break;
                case 209:
                    fileCount = mediaManager.getItemCount(209);
                    break;
                case 210:
                    fileCount = mediaManager.getItemCount(210);
                    break;
                case 211:
                    fileCount = mediaManager.getItemCount(211);
                    break;
                case 312:
                    photoCount = cloudService.getItemCount(cloudId, 312);
                    break;
                case 313:
                    fileCount = cloudService.getItemCount(cloudId, 313);
                    break;
                case 314:
                    fileCount = cloudService.getItemCount(cloudId, 314);
                    break;
                case 315:
                    fileCount = cloudService.getItemCount(cloudId, 315);
                    break;
                default:
                    break;
            }

            // Pick singular or plural labels
            String photoCountPluralString = host.getContext().getString(
                    photoCount > 1
                            ? StringRes.group_plural
                            : StringRes.group_singular);
            String fileCountPluralString = host.getContext().getString(
                    fileCount > 1
                            ? StringRes.album_plural
                            : StringRes.album_singular);

            // A group count takes precedence. For example, 0 groups and 3 albums gives " (3 " plus
            // the plural album label and ")". Both counts at zero give the empty label.
            String suffix = photoCount == 0
                    ? (fileCount == 0
                    ? " (" + host.getContext().getString(StringRes.empty) + ") "
                    : " (" + fileCount + " " + fileCountPluralString + ")")
                    : " (" + photoCount + " " + photoCountPluralString + ")";
            titleBar.setTitle(suffix);
        }

        if (glRootView != null) {
            // Posted so the runnable runs on the GL root's queue after layout.
            glRootView.post(new PickerShowGlRootRunnable(this));
        }

        // Start the resume animation if one is pending
        if (host.getNavigator() != null) {
            resumeAnimation = (ResumeAnimation) host.getNavigator().get("resume_animation");
            if (resumeAnimation != null) {
                resumeAnimation.setListener(animationListener);
                resumeAnimation.start();
            }
        }

        // The render listener is reset to mode 0 before it is installed on the GL root.
        renderListener.setMode(0);

        glRootView.setRenderListener(renderListener);

        if (gridView != null) {
            gridView.start();
        }

        if (secondaryGridView != null) {
            secondaryGridView.start();
        }

        // Rendering resumes only after both panels are started.
        glRootView.resumeRendering();

        // onPause removes this message if the screen leaves within 250 ms.
        handler.sendEmptyMessageDelayed(TIMEOUT_REQUEST, 250L);

        // Drawer menu choices come back to onMenuItemSelected.
        host.getMenuLayout().setMenuListener(this);
    }

    @Override
    public final void setReloadPending(boolean pending) {
        // Keeps the local flag in step with the parent's flag.
        pendingReload = pending;
        super.setReloadPending(pending);
    }

    /**
     * Collects the photos of the selected albums.
     *
     * @return The photos to operate on, or null if nothing is selected.
     */
    @Override
    protected final ArrayList<PhotoItem> getUploadItems() {

        // Clear picker array
        pickedItems.clear();
        // Both outputs are rebuilt on each call. items must not be null.
        albumCount = 0;

        // An empty selection returns null instead of an empty list.
        if (!items.isEmpty()) {
            PhotoItem albumItem = null;
            String albumID = null;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof PhotoAlbum) {
                    // For sources above 312 the album title is the key, and a CloudPhotoItem
                    // carries that title as its url with rotation 2.
                    if (srcType > 312) {
                        PhotoAlbum album = (PhotoAlbum) items.get(i);
                        albumItem = new CloudPhotoItem(host);
                        albumID = album.title;
                        albumItem.url = albumID;
                        albumItem.rotation = 2;
                    } else if (srcType != 312 && srcType != 106) {
                        albumID = "" + items.get(i).dateModified;
                        albumItem = new ThumbnailItem(host);
                        albumItem.rotation = 3;
                    } else {
                        albumID = "" + items.get(i).dateModified;
                        albumItem = null;
                    }

                    // Get items with provided album ID and type as params
                    final ArrayList<PhotoItem> albums = albumLoader.getItems(srcType, albumID);

                    // Only share adds a header item before each album's photos, filled from the
                    // first photo and the album's display name. Sharing two albums of 4 and 5
                    // photos yields 11 entries and albumCount 2, while upload yields 9 and
                    // albumCount 0.
                    if (pendingActionId == IdRes.action_share && albumItem != null) {

                        ++albumCount;

                        if (albums != null && !albums.isEmpty()) {
                            albumItem.name = albums.get(0).name;
                            albumItem.localPath = albums.get(0).localPath;
                        }

                        albumItem.displayName = items.get(i).displayName;

                        pickedItems.add(albumItem);
                    }
                    ((PhotoAlbum) items.get(i)).items = albums;
                    pickedItems.addAll(albums);
                }
            }
            return pickedItems;
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final void onVisibilityChanged(boolean visibility) {
        // Re-enable the drawer outside selection mode
        if (!gridView.isShowOverlays()) {
            // Drawer gestures come back only when the grid is not in selection mode.
            menuDrawer.setTouchMode(2);
        }
        super.onVisibilityChanged(visibility);
    }

    /**
     * Unchecks items that were checked regardless of album structure.
     */
    @Override
    public final void onReset() {
        // Leaves selection mode: overlays go off and every selected album is deactivated before
        // the selection is cleared.
        gridView.setShowOverlays(false);
        restorePending = true;

        if (items != null && !items.isEmpty()) {
            for (BaseMediaEntry item : items) {
                if (item instanceof PhotoAlbum) {
                    ((PhotoAlbum) item).setActive(false);
                }
            }
            gridView.invalidate();
            // Clear checked items
            items.clear();
        }

        if (uris != null) {
            uris.clear();
        }

        ((PhotoActivity) host).showTitleBar();
        // Restores drawer gestures that selection mode turned off.
        menuDrawer.setTouchMode(2);

        gridView.syncPosition();
    }

    /**
     * Returns the selected item count.
     *
     * @return Number of selected items.
     */
    @Override
    public final int getSelectedCount() {
        // Returns 0 for both a null and an empty selection.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    /**
     * Returns the selected albums, or the photos inside them for the other sources.
     *
     * @return List of selected entries.
     */
    @Override
    public final ArrayList<BaseMediaEntry> getSelectedItems() {
        // This local hides the field, so the returned list is a new one.
        ArrayList<BaseMediaEntry> items = new ArrayList<BaseMediaEntry>();
        // Sources 201 to 299 and 313 return the selected albums themselves. The rest return their
        // photos through getUploadItems, which also rebuilds pickedItems and albumCount.
        if ((srcType > 200 && srcType < 300) || srcType == 313) {
            items.addAll(this.items);
        } else {
            items.addAll(getUploadItems());
        }
        return items;
    }

    @Override
    protected final void attachToHost() {
        // Leave current mode properly
        if (gridView.isShowOverlays()) {
            if (mode == MODE_ACTION) {
                // In multi-pick, back from action mode cancels the activity with RESULT_CANCELED.
                // The rest of this block still runs.
                if (multiPick) {
                    Activity activity = (Activity) host;
                    activity.setResult(Activity.RESULT_CANCELED, new Intent());
                    activity.finish();
                }

                mode = MODE_NONE;

                // Switch back to the primary grid's items
                checkedItems = ((PhotoGridPanel) gridView).getItems();

                // Albums deleted while the secondary grid was showing are now removed from the
                // primary list, and the renderer reloads once.
                if (pendingReload) {
                    for (int i = 0; i < deselectedItems.size(); ++i) {
                        if (checkedItems.contains(deselectedItems.get(i))) {
                            checkedItems.remove(deselectedItems.get(i));
                        }
                    }
                    deselectedItems.clear();

                    pendingReload = false;

                    renderListener.reload();
                }

                // Bring back the main view
                gridView.setVisibility(GLView.VISIBLE);
                secondaryGridView.setVisibility(4);
                // Update the entire action bar
                updateActionBar();
            } else {
                // In selection mode outside action mode, back only clears the selection.
                onReset();
                gridView.invalidate();
            }
        } else {
            // Leaving takes a second press within two seconds. A press at time t shows the toast;
            // a press at t+1500 leaves, but a press at t+2500 shows the toast again.
            if (mode == MODE_NONE) {
                // Require a second back press within two seconds to leave
                if (System.currentTimeMillis() - lastBackToastTime > 2000L) {
                    ToastUtil.show((Activity) host,
                            host.getResources().getString(StringRes.press_back_again),
                            1);
                    lastBackToastTime = System.currentTimeMillis();
                } else {
                    super.attachToHost();
                }
            } else {
                // In any other mode, back leaves at once.
                super.attachToHost();
            }
        }
    }

    /**
     * Starts a load task for the given action, cancelling any running one.
     *
     * @param actionId The ID of the action to be executed after loading.
     */
    private void startLoadTask(int actionId) {
        // Cancel any existing activated task
        if (loadTask != null) {
            // Only one load task runs at a time. The old one is cancelled with interruption before
            // the new one starts.
            loadTask.cancel(true);
            loadTask = null;
        }

        // Create a new task and execute on it
        loadTask = new PickerLoadTask(this, actionId);
        loadTask.execute();
    }

    @Override
    public final void onMenuItemSelected(int index) {
        // File sources (above 300) default to 313 and others to 209. A drawer index that no case
        // handles keeps that default and opens this picker.
        Bundle args = new Bundle();
        final boolean isFileSource = srcType > 300;
        int targetSource = isFileSource ? 313 : 209;
        // The media store is reset before any index is set or the screen switches.
        mediaManager.reset();
        Class<? extends ActivityDelegate> fragmentClass;

        // For file sources, indices 0 to 5 map to 301, 302, 303, 304, 312 and 305. Index 4 reopens
        // this picker with media index 3.
        if (isFileSource) {
            switch (index) {
                case 0:
                    targetSource = 301;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 1:
                    targetSource = 302;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 2:
                    targetSource = 303;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 3:
                    com.flurry.android.a.a("View - open file");
                    targetSource = 304;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 4:
                    fragmentClass = PhotoPickerFragment.class;
                    mediaManager.setIndex(3);
                    targetSource = 312;
                    break;
                case 5:
                    targetSource = 305;
                    fragmentClass = PhotoListScreen.class;
                    // The media index is changed only when leaving a source other than 207 or 312.
                    if (srcType != 207 && srcType != 312) {
                        mediaManager.setIndex(3);
                    }
                    break;
                default:
                    fragmentClass = PhotoPickerFragment.class;
                    break;
            }
        } else if (srcType < 200) {
            // Sources below 200 map indices 0 to 5 to 101, 102, 103, 104, 106 and 105. Only 106
            // opens this picker.
            switch (index) {
                case 0:
                    targetSource = 101;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 1:
                    targetSource = 102;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 2:
                    targetSource = 103;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 3:
                    targetSource = 104;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 4:
                    targetSource = 106;
                    fragmentClass = PhotoPickerFragment.class;
                    break;
                case 5:
                    targetSource = 105;
                    fragmentClass = PhotoListScreen.class;
                    break;
                default:
                    fragmentClass = PhotoPickerFragment.class;
                    break;
            }
        } else {
            // For sources from 200 to 300, indices 0, 1, 2, 4 and 5 map to 201, 202, 203, 207 and
            // 208. Index 3 falls to the default, this picker with 209. For example, source 210
            // with index 1 opens PhotoListScreen with 202.
            switch (index) {
                case 0:
                    targetSource = 201;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 1:
                    targetSource = 202;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 2:
                    targetSource = 203;
                    fragmentClass = PhotoListScreen.class;
                    break;
                case 4:
                    fragmentClass = PhotoPickerFragment.class;
                    mediaManager.setIndex(2);
                    targetSource = 207;
                    break;
                case 5:
                    targetSource = 208;
                    fragmentClass = PhotoListScreen.class;
                    if (srcType != 207 && srcType != 312) {
                        mediaManager.setIndex(2);
                    }
                    break;
                default:
                    fragmentClass = PhotoPickerFragment.class;
                    break;
            }
        }
        // The chosen source is written into the bundle, the top state is replaced, and the
        // activity is told the new source type.
        putSourceArgs(args, targetSource);
        navigator.switchState(navigator.getTopState(), fragmentClass, args);
        ((PhotoActivity) host).setSourceType(targetSource);
    }

    /**
     * Handles results of screens started from this fragment.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        The returned data.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4:
                // The media store reloads only on RESULT_OK with data.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    host.getMediaStore().reload();
                }
                break;
            case 6:
                // Request 6 is the share screen started by startAlbumAction. On return the
                // selection bars are shown again, whatever the result.
                titleBar.setVisibility(View.INVISIBLE);
                actionBar.setBarsVisible(true, false);
                updateActionBar();
                break;
            case 7:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    returnRefresh = data.getBooleanExtra("return-refresh-check", false);
                    String albumId = data.getStringExtra("key_album_id");
                    // The album named by "key_album_id" is refreshed through message 104 for
                    // sources above 312, and 105 otherwise.
                    if (returnRefresh) {
                        PhotoAlbum album = albumLoader.getAlbum(albumId);
                        if (srcType > 312) {
                            handler.sendMessage(handler.obtainMessage(104, 0, 0, album));
                        } else {
                            handler.sendMessage(handler.obtainMessage(105, 0, 0, album));
                        }
                    }
                    // The title is recounted and overlays turn on whenever request 7 returns OK,
                    // even without a refresh.
                    titleBar.setTitle(getTitleSuffix());
                    gridView.setShowOverlays(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases handler messages, cloud resources and the album loader.
     */
    @Override
    protected final void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message and callback, including the timeout and
            // any UpdateTask.
            handler.removeCallbacksAndMessages(null);
        }
        renderListener.setMode(4);
        if (cloudService != null) {
            // The cloud service starts background sync, stops its timer and clears its caches, in
            // that order.
            cloudService.startBackgroundSync();
            cloudService.stopSyncTimer();
            cloudService.clearAllCaches();
            String tag = TAG;
        }
        if (albumLoader != null) {
            // The loader stops before the parent is destroyed.
            albumLoader.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the title suffix with the number of albums shown.
     *
     * @return The title suffix.
     */
    final String getTitleSuffix() {
        // Same format as the onResume title, but counted from the active list. For sources 207,
        // 312 and 106 the size counts as groups. For example, one album under source 209 gives "
        // (1 " plus the singular album label and ")".
        int photoCount = 0;
        int fileCount;
        if (checkedItems != null) {
            if (srcType != 207 && srcType != 312 && srcType != 106) {
                fileCount = checkedItems.size();
            } else {
                photoCount = checkedItems.size();
                fileCount = 0;
            }
        } else {
            fileCount = 0;
        }
        String photoCountPluralString = host.getContext().getString(
                photoCount > 1
                        ? StringRes.group_plural
                        : StringRes.group_singular);
        String fileCountPluralString = host.getContext().getString(
                fileCount > 1
                        ? StringRes.album_plural
                        : StringRes.album_singular);
        return photoCount == 0
                ? (fileCount != 0
                ? " (" + fileCount + " " + fileCountPluralString + ")"
                : " (" + host.getContext().getString(StringRes.empty) + ") ")
                : " (" + photoCount + " " + photoCountPluralString + ")";
    }

    /**
     * Updates the action bar mode and title for the current selection.
     */
    final void updateActionBar() {
        // Picks the bar mode from the view mode, the source range and the cloud type, and sets
        // allSelected when the active list and the selection have the same size. An empty
        // selection overrides the mode. Both lists must be non-null.
        if (mode == MODE_NONE) {
            if (srcType < 300) {
                if (checkedItems.size() == items.size()) {
                    allSelected = true;
                    actionBar.setMode(22);
                } else {
                    allSelected = false;
                    actionBar.setMode(22);
                }
                if (items.isEmpty()) {
                    actionBar.setMode(23);
                }
            } else {
                if (checkedItems.size() == items.size()) {
                    allSelected = true;
                    if ("facebook".equals(cloudType)) {
                        actionBar.setMode(123);
                    } else {
                        actionBar.setMode(121);
                    }
                } else {
                    allSelected = false;
                    if ("facebook".equals(cloudType)) {
                        actionBar.setMode(123);
                    } else {
                        actionBar.setMode(121);
                    }
                }
                if (items.isEmpty()) {
                    if ("facebook".equals(cloudType)) {
                        actionBar.setMode(124);
                    } else {
                        actionBar.setMode(122);
                    }
                }
            }
        } else if (srcType < 300) {
            // In action mode below 300, 5 albums shown with 2 selected gives mode 12 and
            // allSelected false. Multi-pick then overrides any of these with 25.
            if (checkedItems.size() == items.size()) {
                allSelected = true;
                actionBar.setMode(21);
            } else {
                allSelected = false;
                actionBar.setMode(12);
            }
            if (items.isEmpty()) {
                actionBar.setMode(19);
            }
            if (multiPick) {
                actionBar.setMode(25);
            }
        } else {
            if (checkedItems.size() == items.size()) {
                allSelected = true;
                if ("facebook".equals(cloudType)) {
                    actionBar.setMode(118);
                } else {
                    actionBar.setMode(115);
                }
            } else {
                allSelected = false;
                if ("facebook".equals(cloudType)) {
                    actionBar.setMode(116);
                } else {
                    actionBar.setMode(108);
                }
            }
            if (items.isEmpty()) {
                if ("facebook".equals(cloudType)) {
                    actionBar.setMode(117);
                } else {
                    actionBar.setMode(114);
                }
            }
        }
        // Bars and title are refreshed after every mode choice, so the count always matches items.
        actionBar.setBarsVisible(true, false);
        actionBar.setTitle(getSelectedCount() + selectionLabel);
    }

    final void enterGridActionMode() {
        // isShowOverlays is how other methods detect selection mode, so these two switch between
        // modes.
        gridView.setShowOverlays(true);
    }

    final void exitGridActionMode() {
        gridView.setShowOverlays(false);
    }

    /**
     * Asks the user to confirm the picked items.
     */
    final void showPickConfirmDialog() {
        // The count comes from pickedItems, so getUploadItems must have run first.
        // PickConfirmListener handles the OK.
        ActionDialog dialog = new ActionDialog(host.getContext());
        String label = host.getResources().getString(StringRes.items_label);
        dialog.setMessage(pickedItems.size() + " " + label);
        dialog.setPositiveText(host.getResources().getString(StringRes.ok));
        dialog.setNegativeText(host.getResources().getString(StringRes.cancel));
        dialog.setOnConfirmListener(new PickConfirmListener(this));
        dialog.show();
    }

    /**
     * Hands the picked items to the album action screen.
     */
    final void startAlbumAction() {
        // pickedItems becomes the media store selection, with an empty second list.
        mediaManager.setSelection(pickedItems, new ArrayList<PhotoItem>());
        Bundle bundle = new Bundle();
        // A null cloud type is sent as "local". albumCount tells the share screen how many header
        // entries come first.
        bundle.putString(KEY_CLOUD_TYPE, cloudType == null ? "local" : cloudType);
        bundle.putInt(KEY_SRC_TYPE, srcType);
        bundle.putString("key_type", "album");
        bundle.putInt("key_album_num", albumCount);
        bundle.putString(KEY_CLOUD_ACCOUNT_NAME, cloudAccountName);
        bundle.putString(KEY_CLOUD_NAME, cloudName);
        // Request code 6 routes the return into onActivityResult's case 6.
        host.getSettings().startStateForResult(ShareFragment.class, 6, bundle);
    }

    /**
     * Shows the progress dialog, creating it on first use.
     */
    final void showProgressDialog() {
        // The dialog is created on first use and reused after that. The back key can cancel it,
        // but a touch outside cannot.
        if (progressDialog == null) {
            progressDialog = new ActionDialog((Activity) host, 1);
            progressDialog.setMessage(host.getResources().getString(StringRes.please_wait));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Asks the user to confirm a service task for the given number of items.
     *
     * @param count Number of items shown in the message.
     * @param task  The task handed to the confirm listener.
     */
    final void showTaskConfirmDialog(int count, TransferController task) {
        ActionDialog dialog = new ActionDialog(host.getContext());
        // The count is filled into the task confirmation format string, and the task goes to the
        // confirm listener.
        dialog.setMessage(String.format(host.getResources().getString(StringRes.task_confirm_format), Integer.valueOf(count)));
        dialog.setPositiveText(host.getResources().getString(StringRes.ok));
        dialog.setNegativeText(host.getResources().getString(StringRes.cancel));
        dialog.setOnConfirmListener(new ServiceLoadListener(this, task));
        dialog.show();
    }

    final void scheduleDeferredAction() {
        // Runs UpdateTask on the handler after 3 seconds. onDestroy drops it if it is still
        // pending.
        handler.postDelayed(new UpdateTask(this), 3000L);
    }

    final void dismissProgressDialog() {
        // Does nothing if the dialog was never shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
