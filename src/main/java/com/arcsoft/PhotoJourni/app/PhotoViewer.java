/*
 * Drives a full-screen photo and video viewer drawn on a GL surface. onInit reads the launch
 * arguments, picks the album list from the media cache by source type, and wires a PhotoView, a
 * PhotoAdapter slide controller and a message handler together. Menu actions and taps arrive
 * through onMenuItemClick and onTouchAt, while updateCurrentItem refreshes the action bar, title
 * and GIF playback whenever the shown item changes. Editor results come back through
 * onActivityResult, which merges new files into displayList and itemList and re-points the
 * adapter. attachToHost unwinds the info panel, show mode and slideshow states before finishing
 * with a result intent, and handler message 1 drives the controls' auto-hide.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.media.AlbumInfo;
import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CacheService;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.ExifData;
import com.arcsoft.PhotoJourni.media.PhotoAlbum;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.PhotoJourni.opengl.GLRootView;
import com.arcsoft.PhotoJourni.opengl.GLView;
import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.pagecache.PhotoAdapter;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.ActionPrompt;
import com.arcsoft.PhotoJourni.thumbcache.DensityUtil;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.OperationListener;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.ExifDialog;
import com.arcsoft.PhotoJourni.ui.InfoListView;
import com.arcsoft.PhotoJourni.ui.NewActionBar;
import com.arcsoft.PhotoJourni.ui.NewActionBarBottom;
import com.arcsoft.PhotoJourni.ui.PhotoView;
import com.arcsoft.PhotoJourni.ui.PhotoViewListener;
import com.arcsoft.PhotoJourni.ui.ResumeAnimation;
import com.arcsoft.PhotoJourni.ui.SelectionListener;
import com.arcsoft.PhotoJourni.ui.TitleBarLayout;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PhotoViewer extends ActivityDelegate implements OperationListener, SelectionListener, PhotoViewListener {
  /**
   * EXIF tag names copied unchanged from the source file to the edited copy in copyExifData.
   * FNumber is not in this list because it is rewritten as a rational before being stored.
   */
  private static final String[] exifTags = new String[] {
    "DateTime", "Make", "Model", "Flash", "GPSLatitude", "GPSLongitude",
    "GPSLatitudeRef", "GPSLongitudeRef", "GPSAltitude", "GPSAltitudeRef",
    "GPSTimeStamp", "GPSDateStamp", "WhiteBalance", "FocalLength", "GPSProcessingMethod"
  };
  static final String logTag = PhotoViewer.class.getSimpleName();
  /**
   * Filled from resources in onInit and appended by getPositionText. Being static, it is shared by
   * every instance and holds whatever the most recent onInit stored.
   */
  private static String pageTitleSuffix;
  /**
   * Request id returned by cloudManager.favoriteCloudItem when onTouchAt asks for a cloud video
   * stream.
   */
  int pendingRequestId;
  /**
   * GL content pane for this viewer. onInit adds the PhotoView to it, and onResume installs it on
   * the root view every time the viewer resumes.
   */
  final GLView glListener = new GlLayoutListener(this);

  GLRootView glRootView;

  /**
   * Step to take once a cloud download finishes. updateCurrentItem sets it to 1 when a photo fetch
   * starts, the edit action sets it to 2 for a photo with no local path, and a Google Drive video
   * tap sets it to 3.
   */
  int nextAction = 1;
  /**
   * Cloud service key from the arguments. It is compared with "facebook", "flickr" and "instagram"
   * to choose the list source and the action bar modes, and to replace deletion with a toast.
   */
  private String cloudIndex;
  private RelativeLayout rootLayout;

  boolean refreshNeeded = false;

  /**
   * Taken from the editor result's "return-list-check" extra. Returned items are merged into the
   * lists only when it is true.
   */
  private boolean listChanged = false;
  /**
   * Index into itemList.items of the item on screen. It stays -1 until onInit reads it from the
   * arguments.
   */
  int currentIndex = -1;
  /**
   * Both showControls and hideControls return early when this already matches the requested state,
   * so repeated calls do nothing extra.
   */
  private boolean controlsVisible = true;
  /**
   * Gates showing the controls through isReady, and onPlaybackReady sets it back to true. Being
   * volatile, a write made on one thread is seen by readers on another.
   */
  private volatile boolean ready = true;
  /**
   * Last item passed to updateCurrentItem. That method compares by reference and returns early
   * when the item has not changed.
   */
  PhotoItem currentItem = null;
  /**
   * Album whose items the adapter pages through; currentIndex indexes into it.
   */
  PhotoAlbum itemList = null;
  /**
   * 1 is normal browsing, 2 is entered from the play-show action and 3 is set in onInit for source
   * type 110. attachToHost returns 2 to 1, and returns 3 to 1 unless the source type is 110, in
   * which case it exits.
   */
  int viewState = 1;
  /**
   * True while show mode or the slideshow hides the controls. It is set and cleared together with
   * handler message 10 being queued or removed.
   */
  boolean tempHidden = false;
  /**
   * Working copy of the album's items. Editor results are merged into it, and resetItemList copies
   * it back into itemList.
   */
  ArrayList<PhotoItem> displayList = new ArrayList<PhotoItem>();
  PhotoView photoView;
  private int folderIndex = -1;
  /**
   * Launch source code from "key_src_type". Its ranges (below 200, 200 to 216, 300 and up) and
   * single values such as 110, 208 and 214 select which album is loaded, which action bar modes
   * apply and how the return index is computed.
   */
  int sourceType = 100;
  private String cloudId;
  private String cloudFolderId;
  private String cloudName = null;
  private String cloudAccountName = null;
  private PhotoItem pendingItem = null;
  private AlertDialog alertDialog = null;
  ArrayList<PhotoItem> selectedItems = new ArrayList<PhotoItem>();
  private ArrayList<Long> removedIds = null;
  private ArrayList<Long> deletedIds = new ArrayList<Long>();
  private HashSet<Long> idSet = new HashSet<Long>();
  boolean infoShown = false;
  private boolean onlyRotate = false;
  private boolean keepOriginal = false;

  private Dialog dialog = null;
  boolean cloudFetched = false;
  /**
   * Registered in onResume for the download-finished broadcast. onPause unregisters it only when
   * resumed is set, so each registration is matched by one unregistration.
   */
  private DownloadFinishedReceiver downloadReceiver = new DownloadFinishedReceiver(this);

  private Calendar calendar = MediaUtils.getGreenwichCalendar();

  /**
   * Items taken out of itemList by delete results, or replaced when the editor kept the original.
   * On final back they are handed to dataManager.setSelection with pendingRemoved and then
   * cleared.
   */
  ArrayList<PhotoItem> removedItems = new ArrayList<PhotoItem>();
  /**
   * For source types 208 and 305, finishWithResult subtracts its size from displayList's size to
   * cap the returned index.
   */
  private ArrayList<PhotoItem> pendingRemoved = new ArrayList<PhotoItem>();

  private ProgressDialog progressDialog = null;

  private ActionDialog loadingDialog;

  private ActionDialog deleteDialog = null;

  /**
   * The PhotoAdapter created in onInit, held through its controller type. It is cast back to
   * PhotoAdapter wherever reloading, cache clearing or album resetting is needed.
   */
  PhotoTaskController slideController;

  int savedCount;
  int pendingCount;

  /**
   * Items of the current album, used when itemList is the timeline; displayList is filled from
   * these instead.
   */
  ArrayList<PhotoItem> folderItems;
  /**
   * Background task decoding the current GIF. updateCurrentItem cancels it and drops it whenever
   * the shown item changes, so at most one runs from there.
   */
  CancellableTask gifTask;
  GifPlayer gifSource;
  /**
   * Per-storage entries offered by the delete dialog when the current item has several copies.
   */
  private ArrayList<PendingItem> shareTargets;
  /**
   * Progress dialog for a cloud video stream request. It is created once on first use and reused
   * afterwards.
   */
  ActionDialog videoDialog;
  CloudManager cloudManager;
  Handler handler;
  NewActionBar actionBar;
  private TitleBarLayout titleBar;
  CacheService dataManager;
  private InfoListView infoView;
  private PhotoAdapter photoAdapter;

  /**
   * When true, scheduleAutoHide only clears message 1 and queues no new auto-hide.
   */
  private boolean hideDisabled;

  /**
   * True between onResume and onPause; it guards unregistering downloadReceiver.
   */
  boolean resumed;

  /**
   * Read from "treat-back-as-up". It makes the final back exit through navigateUp instead of the
   * base attachToHost.
   */
  private boolean treatBackAsUp;

  /**
   * When set, one back press is consumed and the flag is cleared.
   */
  private boolean skipNextBack;

  /**
   * When set and the list is not empty, onPause fetches a ResumeAnimation on the GL thread and
   * stores it in the navigator under "resume_animation".
   */
  boolean animatePending;

  /**
   * Pops this state only when the settings stack holds more than one state, so an up navigation
   * from the sole state does nothing.
   */
  private void navigateUp() {
    if (host.getSettings().getStateCount() > 1)
      super.attachToHost();
  }

  /**
   * Builds the result for the previous state from the clamped currentIndex and refreshNeeded. In
   * film mode the pending data is set to null instead.
   */
  private void finishWithResult() {
    // For source types 300 and above the media cache is flushed before the result leaves.
    if (sourceType >= 300) {
      dataManager.flush();
    }
    if (photoView.isFilmMode()) {
      setPendingData(null);
      return;
    }
    Intent intent = new Intent();
    // Clamps to the last valid index; for example, with 10 items and currentIndex 12, the hint
    // becomes 9.
    if (currentIndex >= displayList.size()) {
      currentIndex = (-1 + displayList.size());
    }
    // For these two source types the trailing pendingRemoved entries are excluded. With 10 items,
    // 2 pending and currentIndex 9, the limit is 8 and the hint becomes 7.
    if (sourceType == 208 || sourceType == 305) {
      int index = displayList.size() - pendingRemoved.size();
      if (currentIndex >= index) {
        currentIndex = (index - 1);
      }
    }
    intent.putExtra("return-index-hint", currentIndex);
    intent.putExtra("return-refresh-check", refreshNeeded);
    setPendingData(intent);
  }

  /**
   * Replaces itemList's contents with displayList and flushes the cache. attachToHost calls it for
   * source type 208 on exit.
   */
  private void resetItemList() {
    itemList.items.clear();
    itemList.items.addAll(displayList);
    dataManager.flush();
  }

  /**
   * Collects every file of every folder the cache reports, resets itemList to displayList, then
   * inserts the returned files at currentIndex. When folders is null it returns without touching
   * either list.
   */
  private void mergeReturnedItems() {
    ArrayList<PhotoItem> newList = new ArrayList<PhotoItem>();
    ArrayList<AlbumInfo> folders = dataManager.getFolders();
    if (folders == null) return;
    for (AlbumInfo album : folders) {
      newList.addAll(album.files);
    }
    itemList.items.clear();
    itemList.items.addAll(displayList);
    // With nothing returned, itemList already equals displayList, so the rebuild below is skipped.
    if (newList.isEmpty()) return;
    // In the 200 to 216 range each returned item not already present is considered. Otherwise only
    // the first returned item is inserted at currentIndex, with no duplicate check.
    if (sourceType >= 200 && sourceType <= 216) {
      for(PhotoItem item : newList) {
        if(!itemList.items.contains(item)){
          if(!keepOriginal && item.syncState == 0) {
            // Each inserted item not already in the list moves currentIndex forward unless the
            // original was kept. For example, with currentIndex 4 and one new item, the index
            // becomes 5 and the new item lands right after the edited one. With keepOriginal the
            // original has already left displayList, so the item is inserted at 4 in its place.
            currentIndex += 1;
          }
          // Only items with syncState 0 are inserted, and the index above advances only for
          // those items.
          if (item.syncState == 0) {
            itemList.items.add(currentIndex, item);
          }
        }
      }
      newList.clear();
    } else {
      PhotoItem item = newList.get(0);
      itemList.items.add(currentIndex, item);
    }
    // displayList is rebuilt from the merged itemList so both lists agree, and the caller's
    // itemList.items.get(currentIndex) sees the new order.
    displayList.clear();
    displayList.addAll(itemList.items);
  }

  /**
   * Shows a new ActionDialog of kind 8 with its progress reset. Back cannot dismiss it;
   * cancellation goes through LoadingCancelListener.
   */
  private void showLoadingDialog() {
    loadingDialog = new ActionDialog((Activity) host,8);
    loadingDialog.resetProgress();
    loadingDialog.setCancelable(false);
    loadingDialog.setCancelListener(new LoadingCancelListener(this));
    loadingDialog.show();
  }

  /**
   * Static helper for code that holds a viewer reference; it has the same effect as
   * dismissVideoDialog.
   */
  static void hideProgressDialog(PhotoViewer browser) {
    if (browser.videoDialog != null)
      browser.videoDialog.dismiss();
  }

  /**
   * One-based position text; for example, currentIndex 2 in a 10-item list gives "3/10" followed
   * by the suffix. It returns null when there is no list.
   */
  final String getPositionText() {
    if (itemList == null || itemList.items == null) return null;
    return (1 + currentIndex) + "/" + itemList.items.size() + pageTitleSuffix;
  }

  /**
   * Formats dateAdded as a medium-length date in the US locale, whatever the device locale is.
   */
  private static String formatDate(PhotoItem photo) {
    Locale locale = Locale.US;
    return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(photo.dateAdded);
  }

  /**
   * Wraps an ACTION_VIEW intent in a chooser titled "open with". A null uri is ignored, and a
   * missing handler is silently absorbed.
   */
  private void openWithChooser(Uri uri, String type) {
    if (uri == null) return;
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    intent.setDataAndType(uri, type);
    try {
      ((Activity) host).startActivity(Intent.createChooser(intent, host.getResources().getString(StringRes.open_with)));
    } catch (ActivityNotFoundException ex) {
      // do nothing
    }
  }

  /**
   * Switches the viewer to a new item, then updates the share state, action bar mode, favor state,
   * cloud fetch, title and GIF playback. The reference check makes repeated calls with the same
   * item do nothing, and null clears currentItem before any UI update.
   */
  void updateCurrentItem(PhotoItem item) {
    if (currentItem == item) return;
    currentItem = item;
    if (currentItem == null) return;
    if (sourceType < 200) {
      updateShareState();
    }
    photoView.setCurrentItem(currentItem);
    // Favor state shows a thumbnail fetch in progress first, then whether the item is cached.
    if (currentItem instanceof CloudPhotoItem) {
      actionBar.setMode(101);
      if (cloudManager.hasPendingThumb((CloudPhotoItem) currentItem)) {
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ING);
      } else if (dataManager.isCached(currentItem)) {
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
      } else {
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
      }
    } else if (currentItem instanceof ThumbnailItem) {
      actionBar.setMode(2);
      if (dataManager.isCached(currentItem)) {
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
      } else {
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_OFF);
      }
    }
    // For these source types, a cloud photo with no local copy starts a background fetch.
    // Otherwise the loading indicator is cleared.
    if ((sourceType > 300 || sourceType == 101 || sourceType == 102 || sourceType == 103 || sourceType == 105
        || sourceType == 106 || sourceType == 214) && currentItem instanceof CloudPhotoItem) {
      CloudPhotoItem cloudItem = (CloudPhotoItem) currentItem;
      // cloud photos without a local copy are fetched in the background
      if (cloudItem.cachedPath == null && "photo".equals(cloudItem.mimeType)) {
        Uri uri = Uri.parse("content://download/screen/progress");
        Intent intent = new Intent("com.arcsoft.PhotoJourni.download_screen_begin", uri);
        host.getContext().sendBroadcast(intent);
        CloudManager.getInstance().openDownloadedFile(cloudItem);
        nextAction = 1;
        if (photoView != null) {
          photoView.setLoading(true);
        }
      } else if (photoView != null) {
        photoView.setLoading(false);
      }
    }
    // In normal view the bottom bar is enabled only for videos and GIFs. Source type 214 manages
    // its own bar below.
    if (viewState == 1 && sourceType != 214) {
      if (!"video".equalsIgnoreCase(currentItem.mimeType) && !currentItem.groupName.equalsIgnoreCase("image/gif"))
        actionBar.setBottomBarEnabled(false);
      else actionBar.setBottomBarEnabled(true);
    }
    // Source type 214 shows the position text, and chooses mode 13 or 24 from the loaded flag,
    // matching the action_mark toggle.
    if (sourceType == 214) {
      String positionText = getPositionText();
      if (positionText != null) {
        setTitleText(positionText);
      }
      if (currentItem.isLoaded()) {
        actionBar.setMode(13);
      } else {
        actionBar.setMode(24);
      }
    } else {
      setTitleInfo(formatDate(currentItem), currentItem.title);
    }
    // The running GIF task is cancelled before a new GifPlayer and task are started, so playback
    // always belongs to the current item.
    if ("image/gif".equals(currentItem.groupName)) {
      if (gifTask != null) {
        gifTask.requestCancel();
        gifTask = null;
      }
      gifSource = new GifPlayer(currentItem);
      photoView.setGifPlayer(gifSource);
      gifTask = new CancellableTask(this, gifSource);
      gifTask.execute(new Void[0]);
      photoView.setGifPlaying(true);
    } else {
      if (gifTask != null) {
        gifTask.requestCancel();
        gifTask = null;
      }
      photoView.setGifPlaying(false);
    }
  }

  private void setTitleText(String text) {
    actionBar.setTitle(text);
  }

  private void setTitleInfo(String titleText, String info) {
    actionBar.setTitles(titleText, info);
  }

  /**
   * Copies selected EXIF fields from src to dst and sets the new dimensions and orientation 0. Any
   * failure, including an unreadable file, is swallowed, and one raised before saveAttributes
   * leaves dst unwritten.
   */
  private static void copyExifData(String src, String dst, int width, int height) {
    try {
      ExifInterface srcExif = new ExifInterface(src);
      ExifInterface dstExif = new ExifInterface(dst);

      dstExif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
      dstExif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
      dstExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(0));

      for (String tag : exifTags) {
        String value = srcExif.getAttribute(tag);
        if (value != null) {
          dstExif.setAttribute(tag, value);
        }
      }

      String aperture = srcExif.getAttribute("FNumber");
      if (aperture != null) {
        try {
          // Rounds to one decimal as a rational; for example, "2.8" gives 28.5, truncated to 28,
          // stored as "28/10". An unparsable value leaves FNumber uncopied.
          int rounded = (int) (Float.parseFloat(aperture) * 10.0f + 0.5f);
          dstExif.setAttribute("FNumber", String.valueOf(rounded) + "/10");
        } catch (NumberFormatException e) {
        }
      }

      dstExif.saveAttributes();
    } catch (Throwable t) {
    }
  }

  /**
   * Removes the item from the cache first, then deletes the MediaStore row whose _id is
   * getTimestamp() from the video or image table, chosen by the enabled flag. Only when at least
   * one row goes are the file at groupId and its then-empty folder deleted. It returns whether a
   * row was deleted.
   */
  boolean deleteFromMediaStore(PhotoItem photo) {
    ContentResolver contentResolver = host.getContext().getContentResolver();
    Uri uri = photo.enabled ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    if (host.getMediaStore().isCached(photo)) {
      host.getMediaStore().removeItem(photo);
    }
    boolean deleted;
    if (contentResolver.delete(uri, "_id=?", new String[] {String.valueOf(photo.getTimestamp())}) <= 0) {
      deleted = false;
    } else {
      host.getMediaStore().getKeyIndex(photo.getCacheKey());
      File file = new File(photo.groupId);
      file.delete();
      // remove the folder once its last file is gone
      if (file.getParentFile().isDirectory() && file.getParentFile().listFiles().length == 0) {
        file.getParentFile().delete();
      }
      deleted = true;
    }
    return deleted;
  }

  /**
   * Delegates deletion to the item with the current source type; any nonzero result counts as
   * success.
   */
  boolean deleteItem(PhotoItem photo) {
    return photo.delete(host, sourceType) != 0;
  }

  /**
   * Hides the controls only while playback is not ready.
   */
  void hideControlsIfNotReady() {
    if (!isReady()) {
      hideControls();
    }
  }

  /**
   * Shows the controls only once playback is ready.
   */
  void showControlsIfReady() {
    if (isReady()) {
      showControls();
    }
  }

  /**
   * Flags the list for reload on return; it always returns true.
   */
  boolean markRefreshNeeded() {
    refreshNeeded = true;
    return true;
  }

  /**
   * Chooses the action bar mode from where the item is stored. A lone "facebook" copy gives 203,
   * any unnamed copy (treated as local storage by the delete dialog) gives 201, and otherwise 202.
   * Items with several children are flattened into the view first.
   */
  final void updateShareState() {
    if (currentItem.children.size() > 1) {
      ArrayList<PhotoItem> items0 = PhotoView.flattenItems(currentItem.children);
      photoView.setItems(items0);
      if (items0.size() == 1 && "facebook".equals(items0.get(0).name))
        actionBar.setMode(203);
      else {
        boolean missingShareTarget = false;
        for (int index = 0; index < items0.size(); ++index) {
          if (items0.get(index).name == null) {
            missingShareTarget = true;
            break;
          }
        }
        if (missingShareTarget)
          actionBar.setMode(201);
        else
          actionBar.setMode(202);
      }
    } else {
      if ("facebook".equals(currentItem.name))
        actionBar.setMode(203);
      else if (currentItem.name != null)
        actionBar.setMode(202);
      else
        actionBar.setMode(201);
    }
  }

  /**
   * Shows the bars, hides the title bar, turns the renderer's enabled flag off (the reverse of
   * hideControls) and restarts the auto-hide timer. The overlay is skipped in show mode and while
   * info is shown.
   */
  final void showControls() {
    if (controlsVisible) return;
    controlsVisible = true;
    if (viewState != 2 && !infoShown) photoView.setOverlayVisible(controlsVisible);
    actionBar.setBarsVisible(true, false);
    titleBar.setBarVisibility(View.GONE);
    host.getGlRenderer().setEnabled(false);
    scheduleAutoHide();
  }

  boolean markCloudFetched() {
    cloudFetched = true;
    return true;
  }

  int resetNextAction() {
    nextAction = 1;
    return 1;
  }

  /**
   * Does nothing while the info panel is open, so the panel keeps its bars. Otherwise it hides
   * everything and cancels any pending auto-hide.
   */
  final void hideControls() {
    if (!controlsVisible) return;
    if (!infoShown) {
      controlsVisible = false;
      if (viewState != 2 && !infoShown) photoView.setOverlayVisible(controlsVisible);
      actionBar.setBarsVisible(false, false);
      titleBar.setBarVisibility(View.GONE);
      host.getGlRenderer().setEnabled(true);
      handler.removeMessages(1);
    }
  }

  /**
   * Removing message 1 first keeps only one auto-hide pending, due 3.5 seconds later.
   */
  private void scheduleAutoHide() {
    handler.removeMessages(1);
    if (!hideDisabled)
      handler.sendEmptyMessageDelayed(1, 3500L);
  }

  void dismissVideoDialog() {
    if (videoDialog != null) {
      videoDialog.dismiss();
    }
  }

  final boolean isReady() {
    return ready;
  }

  /**
   * Drops every pending handler message and stops the cloud sync timer before the base class marks
   * the state initialized.
   */
  @Override
  protected final void markInitialized() {
    if (handler != null) handler.removeCallbacksAndMessages(null);
    if (cloudManager != null) cloudManager.stopSyncTimer();
    super.markInitialized();
  }

  /**
   * what 1 follows a finished deletion: it reloads and clears the adapter, marks a refresh,
   * rebuilds displayList, and leaves when no items remain. what 2 shows a confirm dialog for the
   * selected item count.
   */
  @Override
  public final void onComplete(int what, int which) {
    if (what == 1) {
      items.clear();
      if (items != null) {
        ((PhotoAdapter)slideController).reloadItems();
        ((PhotoAdapter)slideController).clearCache();
        refreshNeeded = true;
        if (displayList != null) {
          displayList.clear();
          displayList.addAll(itemList.items);
        }
        if (itemList.items.size() <= 0)
          attachToHost();
      }
      return;
    }
    if (what != 2) return;
    MediaUtils.buildConfirmDialog(host, items.size(), this).show();
  }

  /**
   * Removes a successfully handled item from itemList and records it in removedItems. For example,
   * deleting index 4 of 5 leaves 4 items, so currentIndex moves to 3; deleting the only item
   * clamps it to 0.
   */
  @Override
  public final void onItemResult(int index, int what, int which) {
    if (what != 1) return;
    BaseMediaEntry item = items.get(index);
    PhotoItem photo = null;
    if(item instanceof PhotoItem) {
      photo = (PhotoItem) item;
    }
    boolean needRemove = false;
    if(cloudId != null && sourceType >= 301) {
      if(itemList.items.contains(photo)) {
        needRemove = itemList.items.remove(photo);
      }
    } else {
      if(itemList.items.contains(photo)) {
        needRemove = itemList.items.remove(photo);
      }
    }
    if(needRemove) {
      removedItems.add(photo);
      if (currentIndex == itemList.items.size()) {
        currentIndex -= 1;
        if (currentIndex < 0) {
          currentIndex = 0;
        }
      }
    }
  }

  /**
   * Request codes 4 and 5 come from the edit action (5 for cloud or dirty items, 4 otherwise), and
   * 6 only restores the action bar mode and favor state.
   */
  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
    default:
      return;
    case 6:
      if(actionBar != null){
        if(sourceType >= 300) {
          if ("facebook".equals(cloudIndex)) {
            actionBar.setMode(113);
          }else if (currentItem instanceof CloudPhotoItem) {
            actionBar.setMode(101);
          }else if (currentItem instanceof ThumbnailItem) {
            actionBar.setMode(2);
          }
        }else if(sourceType < 200) {
          if (currentItem instanceof CloudPhotoItem) {
            actionBar.setMode(101);
          }else if (currentItem instanceof ThumbnailItem) {
            actionBar.setMode(2);
          }
        }else {
          actionBar.setMode(2);
          if(currentItem.enabled || currentItem.groupName.equalsIgnoreCase("image/gif"))actionBar.setBottomBarEnabled(true);
          else actionBar.setBottomBarEnabled(false);
        }
        if(dataManager.isCached(currentItem))
          actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
      }
      break;
    case 5:
      actionBar.setTopBarVisible(false);
      if (data == null || resultCode != Activity.RESULT_OK) return;

      listChanged = data.getBooleanExtra("return-list-check", false);
      onlyRotate = data.getBooleanExtra("cur_photo_only_rotate",false);
      keepOriginal = data.getBooleanExtra("key_is_save_primeval_pic",false);
      if (listChanged){
        // The kept original leaves displayList before merging, so the edited result takes its
        // index.
        if(keepOriginal) {
          PhotoItem originalItem = itemList.items.get(currentIndex);
          removedItems.add(originalItem);
          if(displayList.contains(originalItem))
            displayList.remove(originalItem);
        }
        final boolean onlyRotateFinal = onlyRotate;
        mergeReturnedItems();
        // After the merge currentIndex points at the edited item, and the adapter is re-pointed to
        // it through its mediaKey.
        PhotoItem item = itemList.items.get(currentIndex);
        if (item instanceof ThumbnailItem){
          actionBar.setMode(2);
        }
        ((PhotoAdapter)slideController).setAlbum(itemList, currentIndex);
        ((PhotoAdapter)slideController).setMediaKey(item.mediaKey,currentIndex);
        photoView.refresh();
      }
      if (refreshNeeded)
        ((PhotoAdapter)slideController).reloadItems();
      break;
    case 4:
      actionBar.setTopBarVisible(false);
      if ((data == null) || (resultCode != Activity.RESULT_OK)) return;
      // A refresh request is only ever added by this result, never cleared.
      if (!refreshNeeded) refreshNeeded = data.getBooleanExtra("return-refresh-check", false);

      listChanged = data.getBooleanExtra("return-list-check", false);
      keepOriginal = data.getBooleanExtra("key_is_save_primeval_pic",false);
      if (listChanged) {
        if(keepOriginal) {
          PhotoItem originalItem = itemList.items.get(currentIndex);
          removedItems.add(originalItem);
          if(displayList.contains(originalItem))
            displayList.remove(originalItem);
        }
        mergeReturnedItems();
        PhotoItem item = itemList.items.get(currentIndex);
        ((PhotoAdapter)slideController).setAlbum(itemList, currentIndex);
        ((PhotoAdapter)slideController).setMediaKey(item.mediaKey,currentIndex);
        photoView.refresh();
      }
      if (refreshNeeded) {
        ((PhotoAdapter)slideController).reloadItems();
      }
      break;
    }
  }

  /**
   * Bar height follows orientation, so the info view's top margin is recomputed to stay below the
   * bar.
   */
  @Override
  protected final void onConfigurationChanged(Configuration newConfig) {
    int orientation = newConfig.orientation;
    if(actionBar!=null) actionBar.updateBarHeight(orientation);
    if (infoView != null) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      params.setMargins(0, actionBar.getBarHeight(), 0, 0);
      infoView.setLayoutParams(params);
      infoView.invalidate();
    }
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Reads the launch arguments, picks the album lists, builds the adapter when items exist and
   * creates the handler. Source type 110 starts directly in slideshow state with the controls
   * hidden.
   */
  @Override
  protected final void onInit(Bundle arguments, Bundle state) {
    Activity activity = (Activity) host;

    actionBar = host.getNewActionBar();
    titleBar = host.getTitleBar();

    rootLayout = (RelativeLayout) activity.findViewById(IdRes.root_layout);

    glRootView = (GLRootView) host.getGlRenderer();
    dataManager = host.getMediaStore();
    DensityUtil.init(activity);
    photoView = new PhotoView(host);
    photoView.setListener(this);

    glListener.addComponent(photoView);

    folderIndex = arguments.getInt("current_folder_index", 0);
    currentIndex = arguments.getInt("current_file_index", 0);
    sourceType = arguments.getInt("key_src_type", 0);
    cloudId = arguments.getString("key_cloud_id");
    cloudIndex = arguments.getString("current_cloud_index");
    cloudAccountName = arguments.getString("key_cloud_account_name");
    cloudName = arguments.getString("key_cloud_name");
    cloudManager = CloudManager.getInstance();
    photoView.setSourceType(sourceType);
    pageTitleSuffix = host.getResources().getString(StringRes.page_suffix);

    cloudFolderId = arguments.getString("key_cloud_folder_id");
    // The timeline branch serves 308, 309, 310, 301 and 101, unless the cloud is facebook or
    // flickr. There itemList is the timeline while displayList holds the album's items; the
    // preload thread receives the original index, and currentIndex is reset to 0.
    if ((sourceType != 308 && sourceType != 309 && sourceType != 310 && sourceType != 301 && sourceType != 101)
        || "facebook".equals(cloudIndex) || "flickr".equals(cloudIndex)) {
      // Source type 216 opens the default album at its last item; for example, 8 items give index
      // 7, and an empty album gives 0.
      if (sourceType == 216) {
        arguments.getStringArray("key_browser_paths");
        itemList = dataManager.getDefaultAlbum();
        if (itemList != null && itemList.items != null) {
          currentIndex = itemList.items.isEmpty() ? 0 : itemList.items.size() - 1;
          displayList.addAll(itemList.items);
        }
      } else {
        itemList = dataManager.getCurrentAlbum();
        displayList.addAll(itemList.items);
      }
    } else {
      itemList = dataManager.getTimeline();
      folderItems = dataManager.getCurrentAlbum().items;
      displayList.addAll(folderItems);
      int currentIndexPre = currentIndex;
      if (sourceType == 301 || sourceType == 101 || sourceType == 308 || sourceType == 313) {
        Thread preloadThread = new Thread(new PreloadRunnable(this, currentIndexPre));
        preloadThread.start();
      }
      currentIndex = 0;
    }

    // item is null for an empty list; the adapter is created only when there are items, so a
    // PhotoAdapter always has a starting mediaKey.
    PhotoItem item = (itemList == null || itemList.items.isEmpty() ? null
        : itemList.items.get(currentIndex));
    treatBackAsUp = arguments.getBoolean("treat-back-as-up", false);

    if (itemList != null && itemList.items.size() > 0) {
      photoAdapter = new PhotoAdapter(host, photoView, itemList, item.mediaKey, currentIndex);
      slideController = photoAdapter;
      photoView.setController(slideController);
      photoAdapter.setCallback(new PhotoActivityCallback(this));
    }

    handler = new PhotoHandler(this, glRootView);

    // The open animation rectangle applies only to a fresh start, not to a restore from saved
    // state.
    if (state == null)
      photoView.setOpenAnimationRect((Rect) arguments.getParcelable("open-animation-rect"));

    if (sourceType == 110) {
      photoView.setOverlayVisible(false);
      hideControls();
      viewState = 3;
      handler.sendEmptyMessageDelayed(10, 3000L);
      setTitleText(((Activity) host).getResources().getString(StringRes.slideshow_title));
      tempHidden = true;
      actionBar.setMode(10);
    }
    // Posted so the visibility runnable runs on the root view's thread after onInit returns.
    if (glRootView != null) glRootView.post(new VisibilityRunnable(this));
  }

  /**
   * Called by the per-storage delete dialog. Removal runs on a background thread, which receives
   * the progress dialog.
   */
  @Override
  public final void onSelected(ArrayList<PendingItem> selectedItems) {
    ActionDialog removeDialog = new ActionDialog((Activity)host, 6);
    removeDialog.setDialogTitle(host.getContext().getString(StringRes.removing_items));
    removeDialog.show();
    new RemoveItemsThread(this, selectedItems, removeDialog).start();
  }

  /**
   * Dispatches action bar items; every branch falls through to return true, so each click counts
   * as handled.
   */
  @Override
  protected final boolean onMenuItemClick(int itemId) {
    if (itemId == IdRes.action_back) {
      // Back leaves while holding the GL renderer lock, and finally releases it even if
      // attachToHost throws.
      GlRenderer glRenderer = host.getGlRenderer();
      glRenderer.lock();
      try {
        attachToHost();
      } finally {
        glRenderer.unlock();
      }
    } else if (itemId == IdRes.action_delete) {
      MediaUtils.isSupported();
      // For these clouds a toast is shown instead of a delete flow.
      if("facebook".equals(cloudIndex) || "instagram".equals(cloudIndex)){
        MediaUtils.showPluralToast((Activity) host,items.size(), cloudIndex);
      } else if (itemList != null && itemList.items != null) {
        items.clear();
        PhotoItem currentPhotoItem = itemList.items.get(currentIndex);
        items.add(currentPhotoItem);
        // Below source type 200, an item with several copies gets a storage picker. The local copy
        // is inserted first, third-party copies are listed when their name matches a resource
        // appKey, and facebook copies are left out.
        if (sourceType < 200 && currentItem.children.size() > 1) {
          ArrayList<PhotoItem> children = currentItem.children;
          ActionDialog shareDialog = new ActionDialog((Activity) host,3);
          shareDialog.setHint(host.getResources().getString(StringRes.delete_from_hint));
          ArrayList<PendingItem> items0 = new ArrayList<PendingItem>();
          List<CloudOptions> resourceItems = cloudManager.getResourceItems();
          for (int i = 0; i < children.size(); ++i) {
            PhotoItem photo = children.get(i);
            if (photo.name != null) {
              for (int j = 0; j < resourceItems.size(); j++) {
                if (resourceItems.get(j).appKey.equals(photo.name)) {
                  if (!"facebook".equals(photo.name)) {
                    PendingItem hb = new PendingItem();
                    hb.type = "is_third_party";
                    hb.cloudItem = resourceItems.get(j);
                    String cloudsize = CloudUtils.getFileKey((CloudPhotoItem) photo);
                    hb.name = cloudManager.getCloudSize(cloudsize);
                    hb.selected = false;
                    hb.photo = photo;
                    items0.add(hb);
                    break;
                  }
                }
              }
            } else {
              PendingItem hb = new PendingItem();
              hb.type = "local";
              hb.cloudItem = null;
              hb.name = host.getContext().getResources().getString(StringRes.local_storage);
              hb.selected = false;
              hb.photo = photo;
              items0.add(0, hb);
            }
          }
          shareTargets = items0;
          shareDialog.setEntries(shareTargets);
          shareDialog.setCancelable(true);
          shareDialog.setCanceledOnTouchOutside(false);
          shareDialog.setSelectionListener(this);
          shareDialog.setCancelListener(new ShareCancelListener(this));
          shareDialog.show();
        } else {
          ActionPrompt confirmDialog = new ActionPrompt(host);
          PhotoItem currentPhotoItem1 = itemList.items.get(currentIndex);
          // For a named copy with source type below 200, the message appends the storage name and
          // a question mark; otherwise a plain photo or video confirmation is used.
          String string = (currentPhotoItem1.name == null || sourceType >= 200) ?
              (currentPhotoItem1.mimeType.equals("video") ? ((Activity)host).getResources().getString(StringRes.delete_video_confirm) :
                  ((Activity)host).getResources().getString(StringRes.delete_photo_confirm)) :
              (currentPhotoItem1.mimeType.equals("video") ? ((Activity)host).getResources().getString(StringRes.delete_video_from)+" "+currentPhotoItem1.name+"?" :
                  ((Activity)host).getResources().getString(StringRes.delete_photo_from)+" "+currentPhotoItem1.name+"?");
          confirmDialog.show(itemId,string,this);
        }
        // The auto-hide is re-armed at 3 seconds while the dialog is up.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000L);
      }
    } else if (itemId == IdRes.action_share) {
      // Shares a content URI built from uploadTime as the row id, under the video or image table
      // chosen by the enabled flag.
      if (currentItem != null) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        Uri uri;
        if(currentItem.enabled){
          uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
              .appendPath(String.valueOf(currentItem.uploadTime)).build();
          intent.setType("video/*");
        }
        else {
          uri=MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
              .appendPath(String.valueOf(currentItem.uploadTime)).build();
          intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
          host.getContext().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
        }
      }
    } else if (itemId == IdRes.action_edit) {
      if(currentItem != null) {
        // With no local path the file is fetched first: nextAction 2 marks that editing follows,
        // and the loading dialog waits for it.
        if (currentItem.groupId == null) {
          cloudFetched = false;
          handler.removeMessages(1);
          nextAction = 2;
          showLoadingDialog();
        } else {
          Bundle params = new Bundle();
          params.putInt("cur_file_index", currentIndex);
          params.putInt("cur_src_list_mode", sourceType);
          // A cloud item is copied to its save path, its EXIF data is written and a MediaStore row
          // is inserted, then the editor opens the copy under request code 5.
          if (currentItem instanceof CloudPhotoItem) {
            dataManager.flush();
            PhotoItem photo2 = currentItem;
            String path1 = MediaUtils.buildSavePath((CloudPhotoItem) currentItem);
            File src = new File(currentItem.groupId);
            File dst = new File(path1);
            // The file is copied and a new MediaStore row inserted only when the destination is
            // missing, but EXIF data is written on every edit.
            boolean newCopy = !dst.exists();
            if (newCopy) CloudUtils.copyFile(src, dst);
            copyExifData(src.getAbsolutePath(), dst.getAbsolutePath(), photo2.previewWidth, photo2.previewHeight);
            // MediaStore date-added and date-modified columns are in seconds, so milliseconds are
            // divided by 1000.
            long seconds = System.currentTimeMillis() / 1000L;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, dst.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, dst.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, photo2.endTime);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, seconds);
            values.put(MediaStore.MediaColumns.DATE_ADDED, seconds);
            Intent intent = ((PhotoActivity) host).getIntent();
            String outputFormat = intent.getStringExtra("outputFormat");
            // Without an "outputFormat" extra, a PNG or GIF source gives PNG and anything else
            // JPEG.
            if (outputFormat == null) {
              if(photo2 instanceof PhotoItem){
                String sourceMimeType = photo2.groupName;
                if (!sourceMimeType.contains("png") &&
                    !sourceMimeType.contains("gif")) {
                  outputFormat= "JPEG";
                } else {
                  outputFormat = "PNG";
                }
              }else outputFormat= "JPEG";
            }
            String format = outputFormat.toLowerCase();
            String extension = "jpg";
            // PNG and GIF outputs both use the png extension and image/png; everything else is
            // saved as jpg with image/jpeg.
            if ((format.equals("png")) || (format.equals("gif"))) {
              extension = "png";
            }
            String mimeType = extension.equals("png") ? "image/png" : "image/jpeg";
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, currentItem.sortIndex);
            values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
            values.put(MediaStore.MediaColumns.SIZE, dst.length());
            values.put(MediaStore.MediaColumns.WIDTH, photo2.getPreviewWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, photo2.getPreviewHeight());
            // Coordinates are stored only when MediaUtils accepts them as valid.
            if (MediaUtils.isValidLatLng(photo2.latitude, photo2.longitude)) {
              values.put(MediaStore.Images.ImageColumns.LATITUDE, photo2.latitude);
              values.put(MediaStore.Images.ImageColumns.LONGITUDE, photo2.longitude);
            }
            if (newCopy) ((PhotoActivity) host).getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            params.putString("cur_file_is_cloud_item", "yes");
            params.putString("cur_photo_path", path1);
            host.getSettings().startStateForResult(PhotoBrowser.class, 5, params);
          } else {
            // A dirty item opens its own path under code 5; otherwise its list is dropped from the
            // cache and code 4 is used.
            if (currentItem.dirty) {
              dataManager.flush();
              params.putString("cur_file_is_cloud_item", "yes");
              params.putBoolean("cur_is_cloud_edited_image", true);
              params.putString("cur_photo_path", currentItem.groupId);
              host.getSettings().startStateForResult(PhotoBrowser.class, 5, params);
            } else {
              host.getMediaStore().removeItems(itemList.items);
              host.getSettings().startStateForResult(PhotoBrowser.class, 4, params);
            }
          }
        }
      }
    } else if (itemId == IdRes.action_play_show) {
      // Enters show mode once, hides the controls and queues message 10 after 3 seconds. Repeated
      // presses while hidden do nothing.
      if (!tempHidden) {
        if (viewState != 2) {
          photoView.setOverlayVisible(false);
          viewState = 2;
          setTitleText(((Activity) host).getResources().getString(StringRes.show_mode_title));
        }
        hideControls();
        tempHidden = true;
        handler.sendEmptyMessageDelayed(10, 3000L);
        actionBar.setMode(10);
      }
    } else if (itemId == IdRes.action_stop_show) {
      // Stops show playback by clearing message 10 and the auto-hide, and restores mode 9.
      if (tempHidden) {
        tempHidden = false;
        handler.removeMessages(10);
        handler.removeMessages(1);
        actionBar.setMode(9);
      }
    } else if (itemId == IdRes.action_exif) {
      // EXIF details are read from the item at currentIndex in itemList.
      ExifData data = new ExifData(itemList.items.get(currentIndex));
      new ExifDialog((PhotoActivity) host, data).show();
    } else if(itemId  == IdRes.action_favor) {
      Toast.makeText(host.getContext(),"favor clicked !!",Toast.LENGTH_SHORT).show();

    } else if (itemId == IdRes.action_download) {
      // Downloads the current cloud item unless storage is short or a file already exists at its
      // save path; transfer errors are forwarded through ErrorMessageForwarder.
      MediaUtils.isSupported();
      if(currentItem != null) {
        CloudPhotoItem cloudItem = (CloudPhotoItem)currentItem;
        String localPath = MediaUtils.buildSavePath(cloudItem);
        if (localPath != null) {
          if(!MediaUtils.hasEnoughStorage(cloudItem.duration)) ToastUtil.showToast((Activity) host, StringRes.insufficient_storage, 1);
          else if (new File(localPath).exists())
            ToastUtil.showToast((Activity)host, StringRes.already_downloaded, 1);
          else {
            TransferController transferController = TransferController.getInstance();
            transferController.startAllTasks(host.getContext());
            transferController.startDownloadFileList(host.getContext(), cloudItem,
                new ErrorMessageForwarder(this));
          }
        }
      }
    } else if (itemId == IdRes.action_info) {
      // The info view is created once, placed under the action bar with a top margin equal to the
      // bar height, and reused afterwards.
      if (itemList.items.get(currentIndex) == null) return true;
      if (infoView == null) {
        infoView = new InfoListView(host.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, actionBar.getBarHeight(), 0, 0);
        rootLayout.addView(infoView, params);
        infoView.setLabelProvider(dataManager);
      }
      infoView.showDetails(currentItem);
      infoView.refresh();
      actionBar.setMode(18);
      infoView.setShown(true);
      infoShown = true;
    }
    else if(itemId == IdRes.action_mark) {
      // Toggles the loaded flag; modes 13 and 24 follow the same pairing as updateCurrentItem.
      if(currentItem.isLoaded()) {
        currentItem.setLoaded(false);
        actionBar.setMode(24);
      } else {
        currentItem.setLoaded(true);
        actionBar.setMode(13);
      }
    }
    return true;
  }

  /**
   * wakeWaiters pairs with requestWait in onResume. Rendering pauses, message 6 and the auto-hide
   * are cancelled, and the view and adapter are stopped.
   */
  @Override
  public final void onPause() {
    host.getMediaStore().wakeWaiters();
    super.onPause();
    if (resumed) host.getContext().unregisterReceiver(downloadReceiver);
    resumed = false;
    glRootView.pauseRendering();
    handler.removeMessages(6);
    // The renderer lock is released while waiting so the GL thread can run the listener, and is
    // retaken in finally before the animation is stored.
    if ((animatePending) && (!itemList.items.isEmpty())) {
      GlRenderer glRenderer = host.getGlRenderer();
      WaitForResultListener listener = new WaitForResultListener(this, (byte) 0);
      glRenderer.unlock();
      ResumeAnimation animation;
      try {
        glRenderer.runOnGlThread(listener);
        animation = listener.awaitResult();
      } finally {
        glRenderer.lock();
      }
      host.getNavigator().put("resume_animation", animation);
    }
    photoView.pause();
    slideController.stop();
    handler.removeMessages(1);
  }

  /**
   * A tap on a video near the view's centre plays it; any other tap toggles the controls.
   */
  @Override
  public final void onTouchAt(int x, int y) {
    PhotoItem currentA = itemList.items.get(currentIndex);
    if (currentA == null) return;
    boolean onVideoCenter;
    if (!currentA.enabled && !"video".equals(currentA.mimeType) && !"audio".equals(currentA.mimeType)) {
      onVideoCenter = false;
    } else {
      int viewWidth = photoView.getViewWidth();
      int viewHeight = photoView.getViewHeight();
      // only a tap near the center of the view starts playback
      onVideoCenter = Math.abs(x - viewWidth / 2) * 12 <= viewWidth
          && Math.abs(y - viewHeight / 2) * 12 <= viewHeight;
    }
    if (onVideoCenter) {
      // A centre tap during hidden show mode first leaves that state and brings the controls back.
      if ((viewState == 2) && (tempHidden)) {
        tempHidden = false;
        handler.removeMessages(10);
        actionBar.setMode(9);
        showControls();
      }
      // A cloud video with a local path opens through the chooser. A Google Drive item without one
      // is downloaded first (nextAction 3); other clouds request a stream with a callback while
      // videoDialog shows.
      if (currentA instanceof CloudPhotoItem) {
        currentA.isLocal();
        String path = currentA.groupId;
        if (path != null) {
          File filePath = new File(currentA.groupId);
          Uri uri = Uri.fromFile(filePath);
          openWithChooser(uri, "video/*");
        } else if ("googledrive".equalsIgnoreCase(currentA.name)) {
          if (currentA != null) {
            if (currentA.groupId != null) {
              File filePath = new File(currentA.groupId);
              Uri uri = Uri.fromFile(filePath);
              openWithChooser(uri, "video/*");
            } else {
              cloudFetched = false;
              currentItem = ((CloudPhotoItem) currentA);
              Uri uri = Uri.parse("content://download/screen/progress");
              Intent intent = new Intent("com.arcsoft.PhotoJourni.download_screen_begin", uri);
              host.getContext().sendBroadcast(intent);
              CloudManager.getInstance().openDownloadedFile((CloudPhotoItem) currentA);
              showLoadingDialog();
              nextAction = 3;
            }
          }
        } else {
          if (videoDialog == null) {
            videoDialog = new ActionDialog((Activity)host,1);
            videoDialog.setDialogTitle(host.getResources().getString(StringRes.loading_video));
            videoDialog.setCancelable(true);
            videoDialog.setCanceledOnTouchOutside(true);
            videoDialog.setOnCancelListener(new ViewerCancelListener(this));
          }
          videoDialog.show();
          com.flurry.android.a.a("View - open video");
          if (currentA != null) {
            pendingRequestId = cloudManager.favoriteCloudItem(cloudId, currentA.url,
                new ViewerStreamMediaCallback(this, currentA));
          }
        }
      } else {
        // A local video opens as a MediaStore content URI whose id is getTimestamp().
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            currentA.getTimestamp());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        ((Activity)host).startActivity(intent);
      }
    } else {
      if(controlsVisible) hideControls();
      else if (isReady()) {
        showControls();
      }
      // In show mode with the controls just shown, they hide again after 3 seconds.
      if ( (viewState == 2) && (controlsVisible) && (tempHidden)) {
        handler.sendEmptyMessageDelayed(1, 3000L);
      }
    }
  }

  /**
   * Turning selection mode off empties the selection.
   */
  @Override
  public final void setSelectionMode(boolean enable) {
    if (!enable)
      items.clear();
  }

  /**
   * The requested orientation is portrait unless the host's lock is enabled, which gives sensor.
   * requestWait runs before super.onResume, message 6 follows after 250 ms, and the bars and title
   * are rebuilt for the current state.
   */
  @Override
  protected final void onResume() {
    if(!host.isLockEnabled())
      ((Activity) host).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    else  ((Activity) host).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    host.getMediaStore().requestWait();
    super.onResume();
    glRootView.resumeRendering();
    resumed = true;
    glRootView.setContentPane(glListener);
    host.getContext().registerReceiver(downloadReceiver, new IntentFilter("com.arcsoft.PhotoJourni.cloud.downloadfinished"));
    slideController.onStart();
    photoView.resume();
    handler.sendEmptyMessageDelayed(6, 250L);
    if (infoShown) {
      actionBar.setMode(18);
      actionBar.setBarsVisible(true, false);
    } else if ((viewState == 1) && (controlsVisible)) {
      // Source type 214 restores the position title and the loaded-flag mode, as updateCurrentItem
      // does.
      if (sourceType == 214) {
        if ((currentItem == null) || (currentItem.isLoaded())) {
          actionBar.setMode(13);
        } else actionBar.setMode(24);
        titleBar.setBarVisibility(View.GONE);
        actionBar.setBarsVisible(true, false);
        String titleText = getPositionText();
        if (getPositionText() != null) setTitleText(titleText);
        scheduleAutoHide();
      } else {
        if(sourceType > 300){
          if("facebook".equals(cloudIndex)){
            actionBar.setMode(113);
          }else if(currentItem instanceof CloudPhotoItem){
            actionBar.setMode(101);
          }else if(currentItem instanceof ThumbnailItem) {
            actionBar.setMode(2);
          }
        }else if(sourceType < 200){
          if (currentItem != null) updateShareState();
          if(currentItem instanceof CloudPhotoItem){
            actionBar.setMode(101);
          }else if(currentItem instanceof ThumbnailItem) {
            actionBar.setMode(2);
          }
        }else{
          actionBar.setMode(2);
        }
        if(currentItem != null){
          if(currentItem.mimeType.equals("video")||currentItem.groupName.equalsIgnoreCase("image/gif"))actionBar.setBottomBarEnabled(true);
          else actionBar.setBottomBarEnabled(false);
        }

        if(dataManager.isCached(currentItem))
          actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);

        titleBar.setBarVisibility(View.GONE);
        actionBar.setBarsVisible(true, false);
        String title = formatDate(itemList.items.get(currentIndex));
        setTitleInfo(title, itemList.items.get(currentIndex).title);
        scheduleAutoHide();
      }
    }
  }

  /**
   * Returns null when nothing is selected; otherwise only the PhotoItem entries of the selection.
   */
  @Override
  public final ArrayList<com.arcsoft.PhotoJourni.media.PhotoItem> getSelectedPhotos() {
    ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
    if (items.isEmpty()) return null;
    for (BaseMediaEntry item : items) {
      if (item instanceof PhotoItem)
        list.add((PhotoItem) item);
    }
    return list;
  }

  @Override
  public final void onStateChanged(boolean enable) {
    if(enable)
      ((Activity) host).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    super.onStateChanged(enable);
  }

  /**
   * Posts message 4, with arg1 set to 1 when the redraw is forced and 0 otherwise.
   */
  @Override
  public final void requestRedraw(boolean force) {
    handler.obtainMessage(4, force ? 1 : 0, 0).sendToTarget();
  }

  @Override
  public final ArrayList<BaseMediaEntry> getSelectedItems() {
    getSelectedPhotos();
    return items;
  }

  /**
   * Back handling, one layer per press: close the info panel, leave show mode, leave or finish the
   * slideshow, consume a skipped back, and finally exit with a result.
   */
  @Override
  protected final void attachToHost() {
    if (infoShown) {
      if (infoView != null)
        infoView.setShown(false);
      if(sourceType >= 300){
        if("facebook".equals(cloudIndex)){
          actionBar.setMode(113);
        }else{
          actionBar.setMode(101);
        }
      }else{
        actionBar.setMode(2);
      }
      if(currentItem.mimeType.equals("video")||currentItem.groupName.equalsIgnoreCase("image/gif"))actionBar.setBottomBarEnabled(true);
      else actionBar.setBottomBarEnabled(false);
      if(dataManager.isCached(currentItem))
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
      setTitleInfo(formatDate(itemList.items.get(currentIndex)), itemList.items.get(currentIndex).title);
      actionBar.setBarsVisible(true, false);
      scheduleAutoHide();
      infoShown = false;

    } else if (viewState == 2) {
      handler.removeMessages(10);
      viewState = 1;
      tempHidden = false;
      photoView.setOverlayVisible(true);
      if("facebook".equals(cloudIndex)){
        actionBar.setMode(113);
      }else{
        actionBar.setMode(2);
      }
      if(currentItem.enabled||currentItem.groupName.equalsIgnoreCase("image/gif"))actionBar.setBottomBarEnabled(true);
      else actionBar.setBottomBarEnabled(false);
      if(dataManager.isCached(currentItem))
        actionBar.setFavorState(NewActionBarBottom.FavorState.FAVOR_ON);
      setTitleInfo(formatDate(itemList.items.get(currentIndex)), itemList.items.get(currentIndex).title);
      showControls();
    } else if (viewState == 3) {
      handler.removeMessages(10);
      tempHidden = false;
      if(sourceType != 110) {
        viewState = 1;
        if(cloudIndex != null)actionBar.setMode(113);
        else  actionBar.setMode(2);
        if (currentItem.enabled||currentItem.groupName.equalsIgnoreCase("image/gif")) actionBar.setBottomBarEnabled(true);
        else actionBar.setBottomBarEnabled(false);
        setTitleInfo(formatDate(itemList.items.get(currentIndex)), itemList.items.get(currentIndex).title);
      }else{
        if (actionBar.isShown()) actionBar.setBarsVisible(false, false);
        ((Activity) host).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(sourceType == 208)
          resetItemList();
        finishWithResult();
        if (treatBackAsUp)
          navigateUp();
        else
          super.attachToHost();
      }
    } else if (skipNextBack) {
      skipNextBack = false;
    } else {
      if (actionBar.isShown()) actionBar.setBarsVisible(false, false);
      ((Activity) host).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      finishWithResult();
      if (sourceType == 208)
        resetItemList();

      dataManager.setSelection(removedItems,pendingRemoved);
      removedItems.clear();
      pendingRemoved.clear();

      if(treatBackAsUp)
        navigateUp();
      else
        super.attachToHost();
    }
  }

  /**
   * Posts message 2 on the handler.
   */
  @Override
  public final void onDataChanged() {
    handler.sendEmptyMessage(2);
  }

  /**
   * Marks playback ready, so isReady allows the controls, and posts message 5.
   */
  @Override
  public final void onPlaybackReady() {
    ready = true;
    handler.sendEmptyMessage(5);
  }

  @Override
  public final void pauseRender() {
    glRootView.pauseRendering();
  }

  /**
   * Restarts the 3.5 second auto-hide; unlike scheduleAutoHide it does not check hideDisabled, and
   * does nothing before the handler exists.
   */
  @Override
  public final void resetHideTimer() {
    if (handler != null) {
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1,3500L);
    }
  }

}
