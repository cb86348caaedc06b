/*
 * Keeps one shared record of the user's cloud accounts and syncs their file lists into the local
 * cache database. The in-memory list cloudFiles mirrors the CloudDao table. Account and file
 * requests go through cloudApi or CloudServiceClient; each returns an id, and requests with a
 * handle are stored in requestCallbacks so cancelRequest can find them. File and folder syncs
 * fetch pages of up to 100 entries, write the changes through the table singletons and notify a
 * CloudListener. They then ask for the next page, schedule a delayed retry on the handler, or
 * report completion. init must run first, since it sets the context, the database and the handler
 * that later calls use.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.ETC1Util;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.arcsoft.PhotoJourni.LocaleArrays;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.ThumbnailCache;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.CloudStorageFactory;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.ImageInfo;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton obtained through getInstance. Many fields are package-visible so the
 * callback classes built here (SyncCallCallback, MetaSyncCallback and so on) can read and update
 * the shared state.
 */
public final class CloudManager {
    /**
     * Issues account, web-login and file requests. Each call returns a RequestHandle whose
     * getStatus() value is used as the request id handed back to callers.
     */
    private final CloudClient cloudApi;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CloudManager instance = null;
    /**
     * Set by init; loadResourceItems, the broadcasts, CloudStorageFactory and the download jobs
     * all read it.
     */
    Context context = null;
    /**
     * Set by setApp and passed into every CloudPhotoItem built from a sync result.
     */
    ActivityHost app = null;
    /**
     * Holds the account name and token that isLoggedIn and isLoggedOut test; the token is sent as
     * the session id on every paged sync request.
     */
    final CloudSettings cloudAccount;
    /**
     * Created in init. Message 1 runs the auto refresh, 3 resumes the file-list paging, 4 resumes
     * the folder-item paging and 5 runs the account sync; checkSyncState removes message 2.
     */
    Handler handler = null;
    /**
     * Filled by the first getResourceItems call with every option except the "twitter" key, then
     * returned as-is on later calls.
     */
    private List<CloudOptions> resourceItems = null;
    /**
     * Receives progress of the folder-file sync begun by startSync; cloudListener below serves the
     * syncs begun by startFolderSync and startFolderSyncAlt.
     */
    CloudListener syncListener = null;
    CloudListener cloudListener = null;
    /**
     * Used only by getEtc1Texture; while it is null, that method sends metadata requests but
     * records none in bitmapRequests.
     */
    private Callback bitmapListener = null;
    /**
     * Maps a request id to the handle and listener of a cloudApi request, so cancelRequest can
     * cancel it later.
     */
    Map<Integer, Holder> requestCallbacks = null;
    /**
     * Keyed by mediaKey: an entry means a metadata fetch for that item's thumbnail is already in
     * flight, so the thumbnail getters return without sending another. Access goes through this
     * map's own monitor.
     */
    Map<String, ListenerHolder> bitmapRequests = null;
    /**
     * Null until ensureFileList, onCloudAdded or onCloudListLoaded fills it; resetAll sets it back
     * to null so the next lookup reloads from the database.
     */
    List<CloudPageKey> cloudFiles = null;
    /**
     * Remote file metadata keyed by mediaKey and held softly, so the collector may clear entries;
     * every reader checks the result of get() for null.
     */
    HashMap<String, SoftReference<com.arcsoft.arcintcloud.File>> fileCache = new HashMap<String, SoftReference<com.arcsoft.arcintcloud.File>>();
    /**
     * mediaKeys whose original-file download is under way; downloadFile returns early for a key
     * already in the set.
     */
    HashSet<String> downloadingIds = new HashSet<String>();
    private static long lastVisitTime = 0;
    /**
     * Pending favorite modes from setFavorite. hasPendingThumb and takeRotation look entries up by
     * item.url, and takeRotation removes the entry it reads.
     */
    HashMap<String, Integer> favoriteStates = new HashMap<String, Integer>();
    /**
     * Summary of the cloud most recently passed to onCloudAdded, returned by getLastRecord.
     */
    FileInfo lastDownloadInfo = null;
    /**
     * mediaKeys with a screen-size fetch in progress; fetchFileOnDemand uses it to avoid sending
     * the same request twice.
     */
    HashSet<String> pendingThumbIds = new HashSet<String>();
    /**
     * The cloud being paged. syncCloudFilesPage and syncCloudFolderItems send only when their
     * storage has this cloud's user id, and handler messages 3 and 4 resume with this field,
     * currentTimeStamp and currentSyncKey.
     */
    CloudStorage currentCloudItem;
    String currentTimeStamp;
    String currentSyncKey;
    /**
     * Set by scheduleAutoRefresh and raised by five minutes on each message 1, up to thirty
     * minutes.
     */
    long syncDelay;
    /**
     * Task returned by the last OriginalDownloadJob submission; deleteDownloadedFile starts,
     * releases and clears it.
     */
    Task<?> pendingDownload = null;
    /**
     * Taken from app.getAnalytics() in setApp and used here to submit download jobs with their
     * callbacks; stopSyncTimer stops it.
     */
    DataStore appSettings = null;
    /**
     * Exponent of the retry delay for pages that came back short with more data still pending; the
     * folder-sync starters reset it to 0.
     */
    int retryCount = 0;
    /**
     * Set by startBackgroundSync and cleared by startFolderSync and startFolderSyncAlt. It is
     * checked before each page request of the file and folder-item syncs and before each
     * continuation.
     */
    boolean stopped = false;
    int requestId = 0;
    /**
     * Set by markSyncPaused and cleared by startSync; stops the folder-file sync at its next
     * request or result.
     */
    boolean cancelled = false;
    /**
     * True while a startSync folder-file sync runs, so a second startSync call starts nothing;
     * cleared on completion or by markSyncPaused.
     */
    boolean syncing = false;

    @SuppressLint("UseSparseArrays")
    private CloudManager() {
        // Fetches the shared service client once for its effect and discards it, so it exists
        // before the first request is submitted.
        CloudServiceClient.getInstance();
        this.cloudApi = new CloudClient();
        this.cloudAccount = new CloudSettings();
        this.requestCallbacks = new HashMap<Integer, Holder>();
        this.bitmapRequests = new HashMap<String, ListenerHolder>();
    }

    /**
     * Asks the service for a one-shot sync of a cloud. The account token and the cloud's user id
     * travel in a CloudQuotaInfo, and SyncCallCallback gets the answer along with the timestamp
     * and filter. Returns the id from submitCallSync.
     */
    private int requestCloudList(CloudStorage storage,
            String timeStamp, String mimeFilter) {
        CloudQuotaInfo quotaInfo = new CloudQuotaInfo();
        quotaInfo.setQuotaTotal(this.cloudAccount.getAccountToken());
        quotaInfo.setQuotaUsed(storage.getUserId());
        return CloudServiceClient.getInstance().submitCallSync(
                quotaInfo,
                new SyncCallCallback(this, storage, timeStamp,
                        mimeFilter));
    }

    /**
     * Requests one page of the flat file list for a cloud. It returns 0 without sending when the
     * sync is stopped, no cloud is current, or the storage is not the current cloud.
     * MetaSyncCallback carries every argument so onSyncFilesResult can request the following page.
     */
    private int syncCloudFilesPage(
            final CloudStorage storage, final String timeStamp,
            final String mimeFilter, final boolean isFirstSync, final int offset) {
        int i = 0;
        if (!this.stopped && this.currentCloudItem != null) {
            String name0 = this.currentCloudItem.getUserId();
            String name = storage.getUserId();
            // A result that arrives after a newer start has replaced currentCloudItem with another
            // cloud fails this check, so the old sync stops paging instead of running alongside
            // the new one.
            if (name0.equals(name)) {
                final long requestTime = System.currentTimeMillis();
                CloudRequest request = new CloudRequest();
                request.setSessionId(this.cloudAccount.getAccountToken());
                request.setName(storage.getUserId());
                // Type "0" selects the flat listing; the parent id field carries the media
                // categories to include.
                request.setType("0");
                request.setParentId("photo,video,audio,other");
                // Builds the comma-separated field spec sent as the title: the file tag, then 11
                // "props:Name:type:group" entries for EXIF size, time, GPS, orientation, duration,
                // the favorite flag and the share-origin fields.
                String str = "";
                str = str + "tags:" + "filetag";
                str = str + "," + "props:Width:long:exif";
                str = str + "," + "props:Height:long:exif";
                str = str + "," + "props:DateTime:time:exif";
                str = str + "," + "props:GPSLatitude:double:exif";
                str = str + "," + "props:GPSLongitude:double:exif";
                str = str + "," + "props:Orientation:long:exif";
                str = str + "," + "props:Favorite:long:usertag";
                str = str + "," + "props:Id:string:sharefrom";
                str = str + "," + "props:Name:string:sharefrom";
                str = str + "," + "props:Permission:string:sharefrom";
                str = str + "," + "props:Duration:long:exif";

                request.setTitle(str);
                request.setDescription(timeStamp);
                // The page offset travels in the mime-type field as text, so offset 200 is sent as
                // "200".
                request.setMimeType(Integer.toString(offset));
                // Page size 100; the result handlers read a page shorter than 100 as the last page
                // of the current pass.
                request.setTag(Integer.toString(100));
                i = CloudServiceClient.getInstance().submitGetSubs(
                        request,
                         new MetaSyncCallback(this, requestTime, storage, timeStamp, mimeFilter, isFirstSync, offset));
                // Keeps the id of the newest page request so the sync in progress can be told
                // apart from earlier ones.
                this.requestId = i;
            }
        }

        return i;
    }

    /**
     * Requests one page of the folder-file listing used by startSync. Only the cancelled flag and
     * a null storage block it; it does not check currentCloudItem. FileDetailCallback hands the
     * page to onSyncFolderFilesResult.
     */
    private int syncCloudFolderFiles(
            CloudStorage storage,
            String timeStamp, boolean isFirstSync, int offset) {
        int i = 0;
        if ((!this.cancelled) && (storage != null)) {
            long l = System.currentTimeMillis();
            CloudRequest request = new CloudRequest();
            request.setSessionId(this.cloudAccount.getAccountToken());
            request.setName(storage.getUserId());
            // Type "2" with a shorter field spec: only the tag, the favorite flag and two
            // share-origin fields.
            request.setType("2");
            String str = "";
            str = str + "tags:" + "filetag";
            str = str + "," + "props:Favorite:long:usertag";
            str = str + "," + "props:Id:string:sharefrom";
            str = str + "," + "props:Name:string:sharefrom";
            request.setTitle(str);
            request.setDescription(timeStamp);
            request.setMimeType(Integer.toString(offset));
            request.setTag(Integer.toString(100));
            i = CloudServiceClient.getInstance().submitGetSubs(
                request,
                new FileDetailCallback(this, l, storage, timeStamp, isFirstSync, offset));
            this.requestId = i;
        }

        return i;
    }

    /**
     * Requests one page of the two-pass folder sync. withFiles false lists folders (type 2);
     * withFiles true lists files (type 1) with the full EXIF field spec. It uses the same stopped
     * and current-cloud checks as syncCloudFilesPage, and FolderItemsSyncCallback returns the page
     * to onSyncFolderItemsResult.
     */
    private int syncCloudFolderItems(
            CloudStorage storage, boolean withFiles, 
            String timeStamp, String mimeFilter, boolean isFirstSync, int offset) {
        int i = 0;
        if (!this.stopped && this.currentCloudItem != null) {
            String name0 = this.currentCloudItem.getUserId();
            String name = storage.getUserId();
            if (name0.equals(name)) {
                long l = System.currentTimeMillis();
                CloudRequest request = new CloudRequest();
                request.setSessionId(this.cloudAccount.getAccountToken());
                request.setName(storage.getUserId());
                String str = "";
                // The file pass asks for the same fields as the flat sync, so items from either
                // path fill the same columns.
                if (withFiles) {
                    request.setType(Integer.toString(1));
                    request.setParentId("photo,video,audio,other");
                    str = "";
                    str = str + "tags:" + "filetag";
                    str = str + "," + "props:Width:long:exif";
                    str = str + "," + "props:Height:long:exif";
                    str = str + "," + "props:DateTime:time:exif";
                    str = str + "," + "props:GPSLatitude:double:exif";
                    str = str + "," + "props:GPSLongitude:double:exif";
                    str = str + "," + "props:Orientation:long:exif";
                    str = str + "," + "props:Favorite:long:usertag";
                    str = str + "," + "props:Id:string:sharefrom";
                    str = str + "," + "props:Name:string:sharefrom";
                    str = str + "," + "props:Permission:string:sharefrom";
                    str = str + "," + "props:Duration:long:exif";
                    request.setTitle(str);
                } else {
                    request.setType(Integer.toString(2));
                    str = "";
                    str = str + "tags:" + "filetag";
                    str = str + "," + "props:Id:string:sharefrom";
                    str = str + "," + "props:Name:string:sharefrom";
                    str = str + "," + "props:Permission:string:sharefrom";
                    request.setTitle(str);
                }
                request.setDescription(timeStamp);
                request.setMimeType(Integer.toString(offset));
                request.setTag(Integer.toString(100));
                i = CloudServiceClient.getInstance().submitGetSubs(
                    request,
                    new FolderItemsSyncCallback(this,
                               l, storage, withFiles,timeStamp, mimeFilter, isFirstSync, offset));

                this.requestId = i;
            }
        }

        return i;
    }

    /**
     * Lazily creates the single instance; callers then need init and setApp before using it.
     */
    public static CloudManager getInstance() {
        if (instance == null)
            instance = new CloudManager();
        return instance;
    }

    // Picks the thumbnail whose pixel count is closest to the requested one.
    private static ImageInfo selectThumbnail(File item, int length) {
        // Returns null when there is no file or it has no child images; otherwise the returned
        // entry comes from the child list.
        ImageInfo best = null;
        if (item != null) {
            ArrayList<ImageInfo> ays = item.getChildren();
            if ((ays != null) && (!ays.isEmpty())) {
                int bestIndex = 0;
                int bestDelta = 0;
                final int listLength = ays.size();
                for (int index = 0; (index < listLength); index++) {
                    ImageInfo image = ays.get(index);
                    int i = image.getWidth();
                    int j = image.getHeight();
                    // Compares the image area with the requested pixel count; for a request of
                    // 160*160 = 25600, a 100x100 child differs by 15600 and a 200x200 child by
                    // 14400, so the 200x200 wins.
                    i = Math.abs(j * i - length);
                    if (index == 0)
                        bestDelta = i;
                    // Using <= lets a later child with the same distance replace an earlier one,
                    // so on a tie the last candidate is chosen.
                    if (i <= bestDelta) {
                        bestIndex = index;
                        bestDelta = i;
                    }
                }
                best = ays.get(bestIndex);
            }
        }
        return best;

    }

    /**
     * Queues the auto-refresh message 1, first removing any pending one so only a single refresh
     * is queued. A delay of 0 or less sends it at once and resets syncDelay to 0.
     */
    void scheduleAutoRefresh(long delay) {
        this.handler.removeMessages(1);
        Message message = this.handler.obtainMessage(1);
        if (delay <= 0L) {
            this.syncDelay = 0L;
            this.handler.sendMessage(message);
        } else {
            this.syncDelay = delay;
            this.handler.sendMessageDelayed(message, delay);
        }
    }

    /**
     * Runs on the handler built in init; the message codes are the ones described at the handler
     * field.
     */
    void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Each refresh raises the stored delay by five minutes, capped at thirty: starting
                // from 0 it reads 300000, 600000 and so on up to 1800000 after six refreshes.
                this.syncDelay += 300000L;
                if (this.syncDelay > 1800000L) {
                    this.syncDelay = 1800000L;
                }
                // Clouds with no folder id and folderState 0 still lack the app folder.
                // generateFolderId sets their state to 1 once a request is sent, so the next
                // refresh does not ask again.
                for (CloudRecord record : CloudDao.getInstance().queryAll(CacheDatabase.getInstance())) {
                    if (TextUtils.isEmpty(record.folderId) && record.folderState == 0) {
                        generateFolderId(CloudUtils.getItemKey(record));
                    }
                }
                break;
            case 3:
                // Resumes the file-list poll from the state saved before the delay. isFirstSync is
                // recomputed from the saved timestamp.
                this.requestId = syncCloudFilesPage(this.currentCloudItem, this.currentTimeStamp,
                        this.currentSyncKey, TextUtils.isEmpty(this.currentTimeStamp), 0);
                break;
            case 4:
                // Resumes the folder-item paging at offset 0 with withFiles false, using the saved
                // cloud, timestamp and filter. The file pass of onSyncFolderItemsResult also
                // schedules this message, so its retry starts again from the folder pass.
                this.requestId = syncCloudFolderItems(this.currentCloudItem, false, this.currentTimeStamp,
                        this.currentSyncKey, TextUtils.isEmpty(this.currentTimeStamp), 0);
                break;
            case 5:
                // Message 5 comes from scheduleAccountSync.
                syncAccountFiles();
                break;
            default:
                break;
        }
    }

    /**
     * Registers a newly connected cloud. It resumes any transfer tasks aimed at it, then either
     * updates an existing in-memory entry for the same account or adds a new one. Only a new entry
     * is inserted in CloudDao and gets an app-folder request through generateFolderId.
     */
    void onCloudAdded(CloudStorage cloud) {
        CloudRecord record = new CloudRecord();
        record.type = cloud.getProviderName();
        record.cloudId = cloud.getUserId();
        record.userId = cloud.getSessionKey();
        // A new record starts with no folder id, folder state 0, page 1 and size 0; handleMessage
        // case 1 picks up folder-state-0 records later.
        record.folderId = null;
        record.folderState = 0;
        record.page = 1;
        record.data = cloud.serialize();
        record.accessTime = System.currentTimeMillis();
        record.size = 0;
        ArrayList<TaskRecord> tasks = TaskTable.getInstance().getTasksByTargetCloudId(
                CacheDatabase.getInstance(), CloudUtils.getCloudKey(cloud));
        // Tasks already stored for this cloud key are paused in the table first, then handed one
        // by one to TransferController to resume.
        if (tasks != null && !tasks.isEmpty()) {
            TaskTable.getInstance().pauseTasksByCloudId(CacheDatabase.getInstance(), CloudUtils.getCloudKey(cloud));
            for (TaskRecord task : tasks) {
                TransferController.getInstance().resumeTask(this.context, task);
            }
        }
        CloudPageKey pageKey = new CloudPageKey();
        pageKey.page = record.page;
        pageKey.size = record.size;
        pageKey.account = cloud;
        if (this.cloudFiles != null) {
            for (CloudPageKey existing : this.cloudFiles) {
                // The same account is matched on provider name, session key and user memo; a match
                // refreshes the entry and its stored record and returns before any folder request.
                if (existing.account.getProviderName().equals(cloud.getProviderName())
                        && existing.account.getSessionKey().equals(cloud.getSessionKey())
                        && existing.account.getUserMemo().equals(cloud.getUserMemo())) {
                    FileInfo info = new FileInfo();
                    info.path = CloudUtils.getCloudKey(cloud);
                    info.name = cloud.getProviderName();
                    info.count = record.size;
                    this.lastDownloadInfo = info;
                    existing.page = record.page;
                    existing.size = record.size;
                    existing.account = cloud;
                    CloudDao.getInstance().updateRecord(CacheDatabase.getInstance(), record);
                    return;
                }
            }
        } else {
            // When cloudFiles is still null a fresh empty list is created here instead of loading
            // from the database; because the list is no longer null, ensureFileList will not load
            // the stored clouds into it later.
            this.cloudFiles = new ArrayList<CloudPageKey>();
        }
        this.cloudFiles.add(pageKey);
        FileInfo info = new FileInfo();
        info.path = CloudUtils.getCloudKey(cloud);
        info.name = cloud.getProviderName();
        info.count = record.size;
        this.lastDownloadInfo = info;
        CloudDao.getInstance().insertRecord(CacheDatabase.getInstance(), record);
        generateFolderId(CloudUtils.getCloudKey(cloud));
    }

    /**
     * Handles one page of the flat file list. It turns entries into CloudPhotoItems, writes
     * deletions and additions to the cache tables and tells cloudListener what matches the filter.
     * It then stores the new timestamp and requests the next page, schedules a delayed retry, or
     * reports completion.
     */
    void onSyncFilesResult(CloudStorage cloud, String timeStamp, String mimeFilter,
            boolean isFirstSync, int offset, SyncResult result) {
        String cloudKey = CloudUtils.getCloudKey(cloud);
        List<CloudFileDetail> entries = result.getEntries();
        int size;
        if (entries != null) {
            size = entries.size();
            List<PhotoItem> deletedList = new ArrayList<PhotoItem>();
            List<PhotoItem> addedList = new ArrayList<PhotoItem>();
            List<PhotoItem> deletedMatches = new ArrayList<PhotoItem>();
            List<PhotoItem> addedMatches = new ArrayList<PhotoItem>();
            long startTime = System.currentTimeMillis();
            for (CloudFileDetail entry : entries) {
                if (entry != null) {
                    // Status "2" marks a removed file and "1" an added or changed one; entries
                    // with any other status are skipped.
                    if ("2".equals(entry.getStatus())) {
                        CloudPhotoItem item = new CloudPhotoItem(this.app);
                        item.thumbUrl = cloud.getUserId();
                        item.name = cloud.getProviderName();
                        item.localPath = cloud.getSessionKey();
                        // The entry's type string must be an integer; a non-numeric value makes
                        // parseInt throw and ends the handling of this page.
                        item.rotation = Integer.parseInt(entry.getType());
                        item.applyFileDetail(entry);
                        deletedList.add(item);
                        // Every item goes to the database lists; only items passing
                        // matchesFileType go to the lists reported to the listener.
                        if (matchesFileType(mimeFilter, item)) {
                            deletedMatches.add(item);
                        }
                        continue;
                    }
                    if ("1".equals(entry.getStatus())) {
                        CloudPhotoItem item = new CloudPhotoItem(this.app);
                        item.thumbUrl = cloud.getUserId();
                        item.name = cloud.getProviderName();
                        item.localPath = cloud.getSessionKey();
                        item.rotation = Integer.parseInt(entry.getType());
                        item.applyFileDetail(entry);
                        addedList.add(item);
                        if (matchesFileType(mimeFilter, item)) {
                            addedMatches.add(item);
                        }
                    }
                }
            }
            String checkLog = "*****syncCloudInAllStep check status time = "
                    + (System.currentTimeMillis() - startTime) + "ms";
            long deleteStart = System.currentTimeMillis();
            // Deletions are skipped on a first sync (no stored timestamp), since nothing of this
            // cloud is cached yet to remove.
            if (deletedList.size() > 0 && !isFirstSync) {
                TableFile.getInstance().deleteAll(CacheDatabase.getInstance(), deletedList);
                CloudFolderDao.getInstance().deleteFolders(CacheDatabase.getInstance(), deletedList);
                ItemsInFolderTable.getInstance().deleteAll(CacheDatabase.getInstance(), deletedList);
                TagFileDao.getInstance().deleteByFiles(CacheDatabase.getInstance(), deletedList);
            }
            String deleteLog = "*****syncCloudInAllStep delete file time = "
                    + (System.currentTimeMillis() - deleteStart) + "ms";
            long addStart = System.currentTimeMillis();
            // Added items go to the file table, the folder table and the folder-membership table
            // in one bulk call each.
            if (addedList.size() > 0) {
                TableFile.getInstance().insertAll(CacheDatabase.getInstance(), addedList);
                CloudFolderDao.getInstance().saveAll(CacheDatabase.getInstance(), addedList);
                ItemsInFolderTable.getInstance().insertOrUpdateAll(CacheDatabase.getInstance(), addedList);
            }
            String addLog = "*****syncCloudInAllStep add file time = " + (System.currentTimeMillis() - addStart)
                    + "ms";
            if (this.cloudListener != null) {
                this.cloudListener.onSync(cloudKey, addedMatches, deletedMatches);
                if (result != null) {
                    // Passes the server's has-more flag on to the listener as given.
                    this.cloudListener.onRemove(result.getHasMore());
                }
            }
        } else {
            size = 0;
        }
        // The returned timestamp is persisted and also replaces the local value, so the next page
        // or retry asks for changes since this result.
        if (result != null && result.getTimeStamp() != null) {
            CloudDao.getInstance().updateTimestamp(CacheDatabase.getInstance(), cloud.getProviderName(),
                    cloud.getSessionKey(), result.getTimeStamp());
            timeStamp = result.getTimeStamp();
        }
        CloudDao.getInstance().updateSyncTime(CacheDatabase.getInstance(), cloud.getProviderName(),
                cloud.getSessionKey(), System.currentTimeMillis());
        if (!this.stopped) {
            // A full page of 100 entries means more may follow, so the next page is requested at
            // once at offset + size; for example offset 0 with 100 entries asks next for offset
            // 100.
            if (size < 100) {
                // A short page with has-more "1" means the server is still preparing data, so
                // paging resumes later from offset 0 through message 3 with the saved state.
                if (result.getHasMore().equals("1")) {
                    this.currentCloudItem = cloud;
                    this.currentTimeStamp = timeStamp;
                    this.currentSyncKey = mimeFilter;
                    this.handler.removeMessages(3);
                    Message message = this.handler.obtainMessage(3);
                    // exponential backoff capped at 20 seconds, plus up to one second of jitter
                    long jitter = (long) (Math.random() * 1000.0);
                    long backoff = (long) Math.pow(2.0, this.retryCount);
                    // Worked delays: retryCount 0 gives 1 s, 3 gives 8 s, 5 gives 2^5 = 32 capped
                    // to 20 s, each plus 0 to 999 ms of jitter.
                    long delay = (backoff > 20L ? 20L : backoff) * 1000L + jitter;
                    this.handler.sendMessageDelayed(message, delay);
                    this.retryCount++;
                    String delayLog = "delaySyncCloudFiles " + delay;
                } else {
                    String finishLog = "cloud " + cloudKey + " sync finished";
                    // Completion is reported as onError(1, cloudKey) followed by onRemove("0").
                    if (this.cloudListener != null) {
                        this.cloudListener.onError(1, cloudKey);
                        this.cloudListener.onRemove("0");
                    }
                }
            } else {
                syncCloudFilesPage(cloud, timeStamp, mimeFilter, isFirstSync, offset + size);
            }
        }
    }

    /**
     * Handles one page of the folder-file listing begun by startSync. Unlike the bulk handlers, it
     * writes each item to the table for its kind: rotation 1 rows are files and rotation 2 rows
     * are folders. Results that arrive after markSyncPaused are ignored.
     */
    void onSyncFolderFilesResult(CloudStorage cloud, String timeStamp, boolean isFirstSync,
            int offset, SyncResult result) {
        if (!this.cancelled) {
            int size = 0;
            String cloudKey = CloudUtils.getCloudKey(cloud);
            List<CloudFileDetail> entries = result.getEntries();
            if (entries != null) {
                size = entries.size();
                List<PhotoItem> deletedList = new ArrayList<PhotoItem>();
                List<PhotoItem> addedList = new ArrayList<PhotoItem>();
                List<PhotoItem> deletedItems = new ArrayList<PhotoItem>();
                List<PhotoItem> addedItems = new ArrayList<PhotoItem>();
                long startTime = System.currentTimeMillis();
                for (CloudFileDetail entry : entries) {
                    if (entry != null) {
                        if ("2".equals(entry.getStatus())) {
                            CloudPhotoItem item = new CloudPhotoItem(this.app);
                            item.thumbUrl = cloud.getUserId();
                            item.name = cloud.getProviderName();
                            item.localPath = cloud.getSessionKey();
                            item.rotation = Integer.parseInt(entry.getType());
                            item.applyFileDetail(entry);
                            deletedList.add(item);
                            deletedItems.add(item);
                            continue;
                        }
                        if ("1".equals(entry.getStatus())) {
                            CloudPhotoItem item = new CloudPhotoItem(this.app);
                            item.thumbUrl = cloud.getUserId();
                            item.name = cloud.getProviderName();
                            item.localPath = cloud.getSessionKey();
                            item.rotation = Integer.parseInt(entry.getType());
                            item.applyFileDetail(entry);
                            addedList.add(item);
                            addedItems.add(item);
                        }
                    }
                }
                String beforeLog = "before time =" + (System.currentTimeMillis() - startTime) + "ms";
                // As in the flat sync, deletions are skipped on a first sync; a removed file also
                // loses its tag links, while a removed folder loses only its folder record and
                // membership row.
                if (deletedList.size() > 0 && !isFirstSync) {
                    long deleteStart = System.currentTimeMillis();
                    for (PhotoItem item : deletedList) {
                        if (1 == item.rotation) {
                            TableFile.getInstance().deleteFile(CacheDatabase.getInstance(), item);
                            ItemsInFolderTable.getInstance().deleteItem(CacheDatabase.getInstance(), item);
                            TagFileDao.getInstance().deleteByFile(CacheDatabase.getInstance(), item);
                            continue;
                        }
                        if (2 == item.rotation) {
                            CloudFolderDao.getInstance().deleteFolderInfo(CacheDatabase.getInstance(), item);
                            ItemsInFolderTable.getInstance().deleteItem(CacheDatabase.getInstance(), item);
                        }
                    }
                    String deleteLog = "delete time consume = " + (System.currentTimeMillis() - deleteStart) + "ms";
                }
                if (addedList.size() > 0) {
                    long insertStart = System.currentTimeMillis();
                    for (PhotoItem item : addedList) {
                        if (1 == item.rotation) {
                            TableFile.getInstance().insert(CacheDatabase.getInstance(), item);
                            ItemsInFolderTable.getInstance().insertOrUpdate(CacheDatabase.getInstance(), item);
                            continue;
                        }
                        if (2 == item.rotation) {
                            CloudFolderDao.getInstance().saveFolder(CacheDatabase.getInstance(), item);
                            ItemsInFolderTable.getInstance().insertOrUpdate(CacheDatabase.getInstance(), item);
                        }
                    }
                    String insertLog = "insert time consume = " + (System.currentTimeMillis() - insertStart) + "ms";
                }
                // Here the listener gets every changed item, with no type filter.
                if (this.syncListener != null) {
                    this.syncListener.onSync(cloudKey, addedItems, deletedItems);
                }
            }
            if (result != null && result.getTimeStamp() != null) {
                timeStamp = result.getTimeStamp();
            }
            if (!this.cancelled) {
                if (size < 100) {
                    // A short page with more pending restarts at offset 0 immediately, without the
                    // backoff used by the other paging handlers, carrying the newer timestamp.
                    if (result.getHasMore().equals("1")) {
                        syncCloudFolderFiles(cloud, timeStamp, isFirstSync, 0);
                    } else {
                        String finishLog = "syncCloudFolder cloud " + cloudKey + " sync finished";
                        // Clearing syncing on completion lets the next startSync call begin a new
                        // pass.
                        this.syncing = false;
                        if (this.syncListener != null) {
                            this.syncListener.onError(1, cloudKey);
                        }
                    }
                } else {
                    syncCloudFolderFiles(cloud, timeStamp, isFirstSync, size + offset);
                }
            }
        }
    }

    /**
     * Handles one page of the two-pass folder sync. The folder pass (withFiles false) stores
     * folders and, once it ends, starts the file pass. The file pass compares entries against the
     * cached memberships before reporting them. Both passes page, retry and finish the same way as
     * onSyncFilesResult.
     */
    void onSyncFolderItemsResult(CloudStorage cloud, boolean withFiles, String timeStamp,
            String mimeFilter, boolean isFirstSync, int offset, SyncResult result) {
        String cloudKey = CloudUtils.getCloudKey(cloud);
        List<CloudFileDetail> entries = result.getEntries();
        CacheDatabase database = CacheDatabase.getInstance();
        int size;
        // An empty entry list counts as size 0, like a null one, so it goes straight to the paging
        // decision.
        if (entries != null && !entries.isEmpty()) {
            size = entries.size();
            List<PhotoItem> deletedList = new ArrayList<PhotoItem>();
            List<PhotoItem> addedList = new ArrayList<PhotoItem>();
            List<PhotoItem> deletedMatches = new ArrayList<PhotoItem>();
            List<PhotoItem> addedMatches = new ArrayList<PhotoItem>();
            long startTime = System.currentTimeMillis();
            for (CloudFileDetail entry : entries) {
                if (entry != null) {
                    if ("2".equals(entry.getStatus())) {
                        CloudPhotoItem item = new CloudPhotoItem(this.app);
                        item.thumbUrl = cloud.getUserId();
                        item.name = cloud.getProviderName();
                        item.localPath = cloud.getSessionKey();
                        item.rotation = Integer.parseInt(entry.getType());
                        item.applyFileDetail(entry);
                        deletedList.add(item);
                        if (matchesFileType(mimeFilter, item)) {
                            deletedMatches.add(item);
                        }
                        continue;
                    }
                    if ("1".equals(entry.getStatus())) {
                        CloudPhotoItem item = new CloudPhotoItem(this.app);
                        item.thumbUrl = cloud.getUserId();
                        item.name = cloud.getProviderName();
                        item.localPath = cloud.getSessionKey();
                        item.rotation = Integer.parseInt(entry.getType());
                        item.applyFileDetail(entry);
                        addedList.add(item);
                        if (matchesFileType(mimeFilter, item)) {
                            addedMatches.add(item);
                        }
                        continue;
                    }
                    // Status "0" entries whose parent is "@root" are top-level folders; they are
                    // saved as folders (rotation forced to 2) but not reported to the listener.
                    if ("0".equals(entry.getStatus()) && "@root".equals(entry.getParentId())) {
                        CloudPhotoItem item = new CloudPhotoItem(this.app);
                        item.thumbUrl = cloud.getUserId();
                        item.name = cloud.getProviderName();
                        item.localPath = cloud.getSessionKey();
                        item.rotation = 2;
                        item.applyFileDetail(entry);
                        CloudFolderDao.getInstance().saveFolder(CacheDatabase.getInstance(), item);
                    }
                }
            }
            String checkLog = "*****syncCloudInAllStep check status time = "
                    + (System.currentTimeMillis() - startTime) + "ms";
            if (withFiles) {
                // In the file pass, membership rows are soft-deleted and upserted first.
                // splitSyncStatus then reclassifies each item from the table's answer, and the
                // listener sees that result instead of the raw status.
                ItemsInFolderTable.getInstance().softDeleteAll(database, deletedList);
                ItemsInFolderTable.getInstance().insertOrUpdateAll(database, addedList);
                ArrayList<PhotoItem> addedStatus = new ArrayList<PhotoItem>();
                ArrayList<PhotoItem> deletedStatus = new ArrayList<PhotoItem>();
                splitSyncStatus(cloud, addedList, deletedList, addedStatus, deletedStatus);
                addedList.clear();
                deletedList.clear();
                addedList.addAll(addedStatus);
                deletedList.addAll(deletedStatus);
            } else if (cloud != null) {
                ItemsInFolderTable.getInstance().softDeleteAll(CacheDatabase.getInstance(), deletedList);
                CloudFolderDao.getInstance().saveAll(CacheDatabase.getInstance(), addedList);
                ItemsInFolderTable.getInstance().insertOrUpdateAll(CacheDatabase.getInstance(), addedList);
            }
            if (this.cloudListener != null) {
                this.cloudListener.onSync(cloudKey, addedList, deletedList);
                if (result != null) {
                    this.cloudListener.onRemove(result.getHasMore());
                }
            }
        } else {
            size = 0;
        }
        // Only the file pass persists the timestamp; the folder pass keeps it just for its own
        // next page, so the stored timestamp stays the file-list position.
        if (result != null && result.getTimeStamp() != null) {
            if (withFiles) {
                CloudDao.getInstance().updateTimestamp(CacheDatabase.getInstance(), cloud.getProviderName(),
                        cloud.getSessionKey(), result.getTimeStamp());
            }
            timeStamp = result.getTimeStamp();
        }
        CloudDao.getInstance().updateSyncTime(CacheDatabase.getInstance(), cloud.getProviderName(),
                cloud.getSessionKey(), System.currentTimeMillis());
        if (!this.stopped) {
            if (size < 100) {
                // Retries of either pass go through message 4, which resumes with withFiles false.
                if (result.getHasMore().equals("1")) {
                    this.currentCloudItem = cloud;
                    this.currentTimeStamp = timeStamp;
                    this.currentSyncKey = mimeFilter;
                    this.handler.removeMessages(4);
                    Message message = this.handler.obtainMessage(4);
                    // exponential backoff capped at 20 seconds, plus up to one second of jitter
                    long jitter = (long) (Math.random() * 1000.0);
                    long backoff = (long) Math.pow(2.0, this.retryCount);
                    long delay = (backoff > 20L ? 20L : backoff) * 1000L + jitter;
                    this.handler.sendMessageDelayed(message, delay);
                    this.retryCount++;
                    String delayLog = "onSyncUpdate delaySyncCloudFilesNew timeStamp = " + timeStamp;
                } else if (!withFiles) {
                    // folders are done; continue with the files
                    CloudRecord record = CloudDao.getInstance().findByTypeAndUser(CacheDatabase.getInstance(),
                            cloud.getProviderName(), cloud.getSessionKey());
                    String fileTimeStamp;
                    if (record != null) {
                        fileTimeStamp = record.timestamp;
                    } else {
                        String stateLog = "Bad state: DBCloudInfo == null, cloudID=" + cloudKey;
                        fileTimeStamp = timeStamp;
                    }
                    long syncStart = System.currentTimeMillis();
                    if (cloudKey != null) {
                        // Stale folder rows for this cloud are purged between the passes, after
                        // all folder pages have been applied.
                        ItemsInFolderTable.getInstance().purgeStaleFolders(CacheDatabase.getInstance(), cloudKey);
                    }
                    if (this.cloudListener != null) {
                        this.cloudListener.onRemove("0");
                    }
                    String syncLog = "*****syncCloudInAllStep syncExistFolderItems time = "
                            + (System.currentTimeMillis() - syncStart) + "ms";
                    // Starts the file pass at offset 0, reusing the first-sync flag decided when
                    // the folder pass began.
                    syncCloudFolderItems(cloud, true, fileTimeStamp, mimeFilter, isFirstSync, 0);
                    String startLog = "sync file start! timestamp = " + fileTimeStamp;
                } else {
                    String finishLog = "cloud " + cloudKey + " sync finished";
                    if (this.cloudListener != null) {
                        this.cloudListener.onError(1, cloudKey);
                        this.cloudListener.onRemove("0");
                    }
                }
            } else {
                // Full page: the same pass continues at offset + size.
                syncCloudFolderItems(cloud, withFiles, timeStamp, mimeFilter, isFirstSync, size + offset);
            }
        }
    }

    /**
     * Forgets one cloud: removes its first matching entry from cloudFiles and deletes its rows
     * from the cloud, file, image-cache, local-file and ToAic tables. An unknown id changes
     * nothing.
     */
    void removeCloud(String cloudId) {
        ensureFileList();
        int size = this.cloudFiles.size();
        List<CloudPageKey> files = this.cloudFiles;
        int index = 0;
        while (index < size) {
            CloudPageKey pageKey = files.get(index);
            if (pageKey == null || !cloudId.equals(CloudUtils.getCloudKey(pageKey.account))) {
                index++;
                continue;
            }
            // Removing by index is fine because the loop breaks right after, so the shifted list
            // is never iterated further.
            this.cloudFiles.remove(index);
            CloudDao.getInstance().deleteByTypeAndUser(CacheDatabase.getInstance(), pageKey.account.getProviderName(),
                    pageKey.account.getSessionKey());
            TableFile.getInstance().deleteByCloudType(CacheDatabase.getInstance(), pageKey.account.getProviderName(),
                    pageKey.account.getSessionKey());
            CloudImageCache.getInstance().delete(CacheDatabase.getInstance(), pageKey.account.getProviderName(),
                    pageKey.account.getSessionKey());
            LocalFileStore.getInstance().deleteByCloudId(CacheDatabase.getInstance(), CloudUtils.getCloudKey(pageKey.account));
            ToAicTable.getInstance().deleteByCloudId(CacheDatabase.getInstance(), CloudUtils.getCloudKey(pageKey.account));
            break;
        }
    }

    /**
     * Rebuilds the stored cloud list from a fresh server list. It cancels pending refresh and
     * account-sync messages and runs the account sync. It then replaces every CloudDao row,
     * keeping per-cloud state from matching old rows, and finally checks access and queues an
     * immediate refresh.
     */
    void onCloudListLoaded(ArrayList<CloudStorage> clouds) {
        this.handler.removeMessages(1);
        this.handler.removeMessages(5);
        syncAccountFiles();
        // Old records are read before deleteAll so their folder, paging and timestamp state can be
        // copied onto the new rows.
        ArrayList<CloudRecord> oldRecords = CloudDao.getInstance().queryAll(CacheDatabase.getInstance());
        CloudDao.getInstance().deleteAll(CacheDatabase.getInstance());
        if (clouds != null) {
            ArrayList<CloudStorage> uniqueClouds = new ArrayList<CloudStorage>();
            // Drops later clouds that repeat the session key and provider name of an earlier one:
            // for [A(p,s1), B(p,s1), C(q,s1)] only A and C remain.
            for (CloudStorage cloud : clouds) {
                if (uniqueClouds.isEmpty()) {
                    uniqueClouds.add(cloud);
                    continue;
                }
                boolean found = false;
                for (CloudStorage added : uniqueClouds) {
                    if (added.getSessionKey().equals(cloud.getSessionKey())
                            && added.getProviderName().equals(cloud.getProviderName())) {
                        found = true;
                    }
                }
                if (!found) {
                    uniqueClouds.add(cloud);
                }
            }
            ArrayList<CloudRecord> records = new ArrayList<CloudRecord>();
            this.cloudFiles = new ArrayList<CloudPageKey>();
            for (CloudStorage cloud : uniqueClouds) {
                if (cloud != null) {
                    CloudRecord record = new CloudRecord();
                    record.type = cloud.getProviderName();
                    record.cloudId = cloud.getUserId();
                    record.userId = cloud.getSessionKey();
                    // Clouds without a session key get neither a record nor an entry in
                    // cloudFiles.
                    if (record.userId != null) {
                        // A cloud with no old record keeps accessTime 0, so updateAccessState,
                        // which checks records older than a day, checks it at once.
                        record.accessTime = 0L;
                        record.size = 0;
                        try {
                            record.data = cloud.serialize();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // keep the stored state of clouds that were already known
                        for (CloudRecord old : oldRecords) {
                            if (!record.userId.equals(old.userId) || !record.type.equals(old.type)) {
                                continue;
                            }
                            record.folderId = old.folderId;
                            record.folderState = old.folderState;
                            record.page = old.page;
                            record.timestamp = old.timestamp;
                            record.extra = old.extra;
                            record.visitTime = old.visitTime;
                            record.size = old.size;
                            record.accessTime = old.accessTime;
                            break;
                        }
                        CloudPageKey pageKey = new CloudPageKey();
                        pageKey.page = record.page;
                        pageKey.size = record.size;
                        pageKey.account = cloud;
                        records.add(record);
                        this.cloudFiles.add(pageKey);
                    }
                }
            }
            // When no cloud survives, the table stays empty and no access check or refresh is
            // queued.
            if (records.size() > 0) {
                CloudDao.getInstance().insertRecords(CacheDatabase.getInstance(), records);
                updateAccessState();
                scheduleAutoRefresh(0L);
            }
        }
    }

    /**
     * Tells the app that a file download ended by broadcasting the file identity and path; a null
     * path is sent when the cloud is unknown. It also records the path on the item and applies the
     * EXIF rotation of the downloaded file.
     */
    void broadcastDownloadFinished(CloudPhotoItem item, String path) {
        if (item != null) {
            String identity = item.mediaKey;
            String str = "downloadFinishedBroadcast identity = " + identity;
            str = "downloadFinishedBroadcast path = " + path;

            Intent intent = new Intent(
                    "com.arcsoft.PhotoJourni.cloud.downloadfinished");
            intent.putExtra("key_cloud_file_identity", identity);
            intent.putExtra("key_path", path);
            // Storing the path in groupId lets openDownloadedFile and getThumbnailBitmap reuse the
            // file without a database lookup.
            item.groupId = path;
            this.context.sendBroadcast(intent);

            if (!TextUtils.isEmpty(path)) {
                try {
                    // The broadcast is already sent before the EXIF read, so receivers may see the
                    // item before its rotation is updated.
                    ExifInterface exifInterface = new ExifInterface(path);
                    int orientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, 0);
                    String orientationLog = "downloadFinishedBroadcast orientation " + orientation;
                    // Only the three rotation tags are mapped, to 90, 180 and 270 degrees, in both
                    // the file table and the item's sortIndex; normal, flipped or missing
                    // orientation leaves both unchanged.
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) { // 6
                        TableFile.getInstance().updateOrientation(
                                CacheDatabase.getInstance(), item.url,
                                item.localPath, 90);
                        item.sortIndex = 90;
                    }

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) { // 3
                        TableFile.getInstance().updateOrientation(
                                CacheDatabase.getInstance(), item.url,
                                item.localPath, 180);
                        item.sortIndex = 180;
                    }

                    if (orientation == ExifInterface.ORIENTATION_ROTATE_270) { // 8
                        TableFile.getInstance().updateOrientation(
                                CacheDatabase.getInstance(), item.url,
                                item.localPath, 270);
                        item.sortIndex = 270;
                    }

                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Reclassifies synced items by the cache's answer: new items go through syncItem and removed
     * ones through resolveDeleteStatus. Each ADD result is appended to addList and each DELETE
     * result to deletedList, whichever input it came from; other results are dropped.
     */
    private static void splitSyncStatus(
            CloudStorage item,
            List<PhotoItem> newList,
            List<PhotoItem> oldList,
            List<PhotoItem> addList,
            List<PhotoItem> deletedList) {
        // With no cloud, or both inputs empty, the method returns at once and leaves the output
        // lists as they were.
        if ((item != null) && (((newList != null) && (!newList.isEmpty()))
                || ((oldList != null) && (!oldList.isEmpty())))) {
            if (addList == null)
                addList = new ArrayList<PhotoItem>();
            if (deletedList == null)
                deletedList = new ArrayList<PhotoItem>();
            // The output lists are cleared before filling, so they must be different lists from
            // newList and oldList; onSyncFolderItemsResult passes fresh ones.
            addList.clear();
            deletedList.clear();
            CacheDatabase database = CacheDatabase.getInstance();
            Iterator<PhotoItem> iter0 = newList.iterator();
            while (iter0.hasNext()) {
                PhotoItem photoItem = iter0.next();
                TableFile.SYNC_STATUS syncStatus = ItemsInFolderTable
                        .getInstance().syncItem(database, photoItem);
                if (TableFile.SYNC_STATUS.ADD == syncStatus) {
                    addList.add(photoItem);
                } else if (TableFile.SYNC_STATUS.DELETE == syncStatus) {
                    deletedList.add(photoItem);
                }
            }

            Iterator<PhotoItem> iter1 = oldList.iterator();
            while (iter1.hasNext()) {
                PhotoItem photoItem = iter1.next();
                TableFile.SYNC_STATUS syncStatus = ItemsInFolderTable
                        .getInstance().resolveDeleteStatus(database, photoItem);
                if (TableFile.SYNC_STATUS.ADD == syncStatus) {
                    addList.add(photoItem);
                } else if (TableFile.SYNC_STATUS.DELETE == syncStatus) {
                    deletedList.add(photoItem);
                }
            }
        }
    }

    /**
     * Returns true once an hour (3600000 ms) or more has passed since the refresh time saved by
     * checkAndSync: 59 minutes gives false, 60 minutes gives true.
     */
    public static boolean isSyncStale(Activity activity) {
        long lastRefreshTime = MediaUtils.getLastRefreshTime(activity);
        final long l1 = System.currentTimeMillis();
        if (l1 - lastRefreshTime < 3600000L)
            return false;
        return true;
    }

    private static boolean matchesFileType(String imageType,
            CloudPhotoItem item) {
        boolean matchResult = true;
        if ((item.rotation != 2)
                && (!TextUtils.isEmpty(imageType))
                && (!imageType.equals("*/*"))) {
            if (imageType.equals("panorama")) {
                matchResult = item.isPanorama;
            } else {
                if (imageType.equals("image/*")) {
                    matchResult = "photo".equals(item.mediaType);
                } else if (imageType.equals("video/*")) {
                    matchResult = "video".equals(item.mediaType);
                } else {
                    if (imageType.equals("files")) {
                        if (("other".equals(item.mediaType))
                                || ("audio".equals(item.mediaType)))
                            matchResult = true;
                        else
                            matchResult = false;
                    } else
                        matchResult = imageType.equals(item.sourceId);
                }
            }
        }
        return matchResult;
    }

    /**
     * Starts the paged flat file sync at offset 0. The cloud, timestamp and filter are saved first
     * so a delayed retry can resume; no stored timestamp makes it a first sync. onStart fires only
     * when a request was actually sent (non-zero id).
     */
    int syncAllFiles(
            CloudStorage cloud, String timeStamp, String mimeFilter) {
        String str = "syncCloudFilesInAll TimeStamp " + timeStamp;
        int ret = 0;
        if (!this.stopped) {
            boolean bool = TextUtils.isEmpty(timeStamp);
            this.currentCloudItem = cloud;
            this.currentTimeStamp = timeStamp;
            this.currentSyncKey = mimeFilter;
            ret = syncCloudFilesPage(cloud, timeStamp,mimeFilter, bool, 0);
            if ((ret != 0) && (this.cloudListener != null))
                this.cloudListener.onStart(CloudUtils.getCloudKey(cloud));
        }
        return ret;
    }

    /**
     * Same one-shot sync request as requestCloudList, but its answer goes to
     * CallSyncResultCallback, which belongs to the folder-sync path.
     */
    private int requestCloudFolderList(CloudStorage cloud,
            String timeStamp, String mimeFilter) {
        CloudQuotaInfo quotaInfo = new CloudQuotaInfo();
        quotaInfo.setQuotaTotal(this.cloudAccount.getAccountToken());
        quotaInfo.setQuotaUsed(cloud.getUserId());
        return CloudServiceClient.getInstance().submitCallSync(
                quotaInfo,
                new CallSyncResultCallback(this, cloud, timeStamp, mimeFilter));
    }

    /**
     * Starts the two-pass folder sync with the folder pass at offset 0, saving the state that
     * message 4 resumes from; onStart fires only for a non-zero request id.
     */
    int syncFolderNew(
            CloudStorage storage,
            String timeStamp, String mimeFilter) {
        String str = "syncCloudFilesNew TimeStamp " + timeStamp;
        int i = 0;
        if (!this.stopped) {
            boolean bool = TextUtils.isEmpty(timeStamp);
            this.currentCloudItem = storage;
            this.currentTimeStamp = timeStamp;
            this.currentSyncKey = mimeFilter;
            i = syncCloudFolderItems(storage, false, timeStamp, mimeFilter, bool, 0);
            str = "sync folder start! timestamp = " + timeStamp;
            if ((i != 0) && (this.cloudListener != null))
                this.cloudListener.onStart(CloudUtils.getCloudKey(storage));
        }
        return i;
    }

    /**
     * Connects the account with the given credentials and records the handle with the listener;
     * returns 0 when no handle comes back.
     */
    private int loadCloudInfo(
            String email, String password,
            ProgressListener listener) {
        RequestHandle handle = this.cloudApi.connectAccount(
                this.context, email, password,
                new CloudShareListCallback(this));
        int i = 0;
        if (handle != null) {
            i = handle.getStatus();
            TaskPair pair = new TaskPair(handle,
                    listener);
            this.requestCallbacks.put(Integer.valueOf(i), pair);
        }
        return i;
    }

    /**
     * Returns the text before the first "-", so "abc-123" gives "abc"; a null id gives "", and the
     * id must contain "-" for substring to succeed.
     */
    public static String getCloudPrefix(String cloudID) {
        String str = "";
        if (cloudID != null)
            str = cloudID.substring(0, cloudID.indexOf("-"));
        return str;
    }

    /**
     * Replaces any pending account-sync message 5 with one due in five minutes.
     */
    void scheduleAccountSync() {
        this.handler.removeMessages(5);
        Message message = this.handler.obtainMessage(5);
        if (300000L <= 0L) {
            this.handler.sendMessage(message);
        } else {
            this.handler.sendMessageDelayed(message, 300000L);
        }
    }

    private int generateFolderId(String cloidID) {
        int i = 0;
        CloudStorage pCloudStorage = findCloudItem(cloidID);
        if (pCloudStorage == null) {
            String str = "generateFolderId:Invalid parameter. cloudID" + cloidID;
        } else {
            RequestHandle handle = this.cloudApi.setItemName(
                    pCloudStorage, "PhotoJourni", "@root",
                    new SyncFinishCallback(this, pCloudStorage));
            if (handle != null) {
                i = handle.getStatus();
                TaskPair pair = new TaskPair(handle,
                        null);
                this.requestCallbacks.put(Integer.valueOf(i), pair);
                CloudDao.getInstance().updateFolderState(
                        CacheDatabase.getInstance(),
                        pCloudStorage.getProviderName(),
                        pCloudStorage.getSessionKey(), 1);
            }
        }
        return i;
    }

    /**
     * Downloads the original of a non-folder item. If its cloud is unknown it clears the item's
     * download state and broadcasts a null path. Otherwise it starts a download job from cached
     * metadata, or first fetches the metadata through FileDownloadCallback.
     */
    private void downloadFile(CloudPhotoItem item) {
        com.arcsoft.arcintcloud.File file = null;
        String path = item.mediaKey;

        if (item.rotation != 2) {
            CloudStorage storage = findCloudItem(CloudUtils.getFileKey(item));
            if (storage == null) {
                // The id is removed under the set's lock so a later call can try again.
                synchronized (this.downloadingIds) {
                    this.downloadingIds.remove(path);
                }
                DownloadFileDao.getInstance().deleteByFileAndUser(
                        CacheDatabase.getInstance(), item.url,
                        item.localPath);
                broadcastDownloadFinished(item, null);
            } else {
                // Check and insert happen under one lock, so two callers for the same mediaKey
                // cannot both start a download.
                synchronized (this.downloadingIds) {
                    if (this.downloadingIds.contains(path))
                            return;
                    this.downloadingIds.add(path);
                }
                ThumbnailLoadCallback callback = new ThumbnailLoadCallback(this, path);
                synchronized (this.fileCache) {
                    if (this.fileCache.containsKey(path)) {
                        SoftReference<com.arcsoft.arcintcloud.File> reference = this.fileCache.get(path);
                        file = reference.get();
                    }
                }
                if (file != null) {
                    OriginalDownloadJob job = new OriginalDownloadJob(
                            item, storage, file,
                            this.context);
                    // Keeping the returned task lets deleteDownloadedFile deal with it later.
                    this.pendingDownload = this.appSettings.submit(job,
                            callback);
                } else {
                    this.cloudApi.fetchFile(
                            storage,
                            path,item.url,
                            new FileDownloadCallback(this, item, storage, callback, path));
                }
            }
        }
    }

    /**
     * Looks up an option by exact app key in a list rebuilt from resources on each call; returns
     * null when none matches.
     */
    private CloudOptions findResourceItem(String appKey) {
        List<CloudOptions> items = loadResourceItems();
        if (items != null) {
            for (CloudOptions options : items) {
                if (options.appKey.equals(appKey))
                    return options;
            }
        }
        return null;
    }

    public static void resetVisitTime() {
        lastVisitTime = 0L;
    }

    /**
     * Runs only with both account name and token present; ReconnectCallback handles the answer.
     */
    final void syncAccountFiles() {
        if (isLoggedIn())
            requestCloudSync(this.cloudAccount.getAccountName(), new ReconnectCallback(this));
    }

    /**
     * Sends an access check for every stored cloud whose last access is more than a day (86400000
     * ms) old. Records whose cloud is not in cloudFiles are skipped; each request with a handle is
     * tracked in requestCallbacks.
     */
    final void updateAccessState() {
        for (CloudRecord record : CloudDao.getInstance()
                .queryAll(CacheDatabase.getInstance())) {
            if ((record != null)
                    && (System.currentTimeMillis() - record.accessTime > 86400000L)) {
                String str = CloudUtils.getItemKey(record);
                CloudStorage storage = findCloudItem(str);
                if (storage == null) {
                    String err = "updateCloudAccessState:Invalid parameter. cloudID" + str;
                    continue;
                }
                RequestHandle handle = this.cloudApi.checkAccess(storage, new AccessStateCallback(this, storage));
                if (handle != null) {
                    int i = handle.getStatus();
                    TaskPair pair = new TaskPair(handle, null);
                    this.requestCallbacks.put(Integer.valueOf(i), pair);
                }
            }
        }
    }

    /**
     * Builds one CloudOptions per entry of the cloudKeys array from parallel string arrays read by
     * the same index, so every other array must be at least as long as keys. Icon names are turned
     * into drawable ids in the package that owns cloudKeys; getIdentifier gives 0 for a name it
     * cannot find.
     */
    private List<CloudOptions> loadResourceItems() {
        Resources resources = this.context.getResources();
        String packageName = resources.getResourcePackageName(LocaleArrays.cloudKeys);
        String[] names = null;
        String[] icons = null;
        String[] focusedIcons = null;
        String[] smallIcons = null;
        String[] hosts = null;
        String[] tokens = null;
        String[] keys = resources.getStringArray(LocaleArrays.cloudKeys);
        names = resources.getStringArray(LocaleArrays.cloudNames);
        icons = resources.getStringArray(LocaleArrays.cloudIcons);
        focusedIcons = resources.getStringArray(LocaleArrays.cloudIconsFocused);
        smallIcons = resources.getStringArray(LocaleArrays.cloudIconsSmall);
        hosts = resources.getStringArray(LocaleArrays.cloudHosts);
        tokens = resources.getStringArray(LocaleArrays.cloudTokens);
        int listLength = keys.length;
        List<CloudOptions> items = new ArrayList<CloudOptions>();
        for (int i = 0; i < listLength; i++) {
            CloudOptions options = new CloudOptions();
            options.appKey = keys[i];
            options.secret = names[i];
            options.type = resources.getIdentifier(
                    icons[i], "drawable", packageName);
            options.width = resources.getIdentifier(
                    focusedIcons[i], "drawable", packageName);
            options.height = resources.getIdentifier(
                    smallIcons[i], "drawable", packageName);
            options.host = hosts[i];
            options.token = tokens[i];
            items.add(options);
        }
        return items;
    }

    /**
     * Loads cloudFiles from CloudDao only while it is null. Records for which the storage factory
     * returns null are left out of memory but stay in the table.
     */
    final void ensureFileList() {
        if (this.cloudFiles == null) {
            ArrayList<CloudRecord> infos = CloudDao.getInstance().queryAll(CacheDatabase.getInstance());
            this.cloudFiles = new ArrayList<CloudPageKey>();
            for (CloudRecord info : infos) {
                CloudStorage storage = CloudStorageFactory
                        .createProvider(this.context,
                                info.type,
                                info.cloudId,
                                info.userId,
                                info.data
                                );
                if (storage != null) {
                    CloudPageKey pageKey = new CloudPageKey();
                    pageKey.page = info.page;
                    pageKey.account = storage;
                    pageKey.size = info.size;
                    this.cloudFiles.add(pageKey);
                }
            }
        }
    }

    /**
     * Counts rows for a known cloud by type code. 312 counts location tags across all clouds, 313
     * to 315 run the same per-user folder query, and any other code gives 0. An empty cursor or a
     * query error also gives 0, and the cursor is closed in every case.
     */
    public final int getItemCount(String cloudId, int type) {
        int result = 0;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage cloud = findCloudItem(cloudId);
            if (cloud != null) {
                Cursor cursor = null;
                switch (type) {
                case 312:
                    cursor = TableTag.getInstance().queryByType(
                            CacheDatabase.getInstance(), TableTag.TYPE.LOCATION);
                    break;
                case 313:
                    cursor = ItemsInFolderTable.getInstance()
                            .queryFoldersByUser(
                                    CacheDatabase.getInstance(),
                                    cloud.getProviderName(),
                                    cloud.getSessionKey());
                    break;
                case 314:
                    cursor = ItemsInFolderTable.getInstance()
                            .queryFoldersByUser(
                                    CacheDatabase.getInstance(),
                                    cloud.getProviderName(),
                                    cloud.getSessionKey());
                    break;
                case 315:
                    cursor = ItemsInFolderTable.getInstance()
                            .queryFoldersByUser(
                                    CacheDatabase.getInstance(),
                                    cloud.getProviderName(),
                                    cloud.getSessionKey());
                    break;
                default:
                    break;
                }
                try {
                    if ((cursor != null) && (cursor.moveToFirst())) {
                        result = cursor.getCount();
                    }
                } catch (Exception e) {
                    return result;
                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
            }
        }
        return result;
    }

    /**
     * Opens a web view for the cloud service whose resource app key is cloudId. It builds the
     * storage from that option's host and token and tracks the webAction request. Returns 0 when
     * the key, the storage or the handle is missing.
     */
    public final int openCloudView(String cloudId, WebView webView,
            ProgressListener listener) {
        int result = 0;
        CloudOptions resourceItem = findResourceItem(cloudId);
        if (resourceItem != null) {
            CloudStorage storage = CloudStorageFactory
                    .createProvider(this.context, cloudId, resourceItem.host,
                            resourceItem.token);
            if (storage != null) {
                RequestHandle handle = this.cloudApi.webAction(
                        storage, webView,
                        new CloudAccountCallback(this, storage));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Begins the folder-file sync for one cloud from its stored timestamp and sets syncing so
     * overlapping calls start nothing. The listener is replaced even when a sync is already
     * running. The return value is 0 in every case; progress comes only through the listener.
     */
    public final int startSync(String cloudId, CloudListener listener) {
        this.cancelled = false;
        this.syncListener = listener;
        if (!this.syncing)
            if (TextUtils.isEmpty(cloudId)) {
                String err = "Invalid parameter: cloudID" + cloudId;
            } else {
                CloudStorage cloud = findCloudItem(cloudId);
                if (cloud == null) {
                    String err = "Invalid parameter: cloudID" + cloudId;
                } else {
                    this.syncing = true;
                    CloudRecord info = CloudDao.getInstance().findByTypeAndUser(
                            CacheDatabase.getInstance(),
                            cloud.getProviderName(), cloud.getSessionKey());
                    if (info == null) {
                        String err = "Bad state: info == null, cloudID="
                                + cloudId;
                    } else {
                        String str1 = "visitTime " + lastVisitTime;
                        String timestamp = info.timestamp;
                        String str2 = "syncCloudFolder TimeStamp " + timestamp;
                        if (!this.cancelled) {
                            boolean bool = TextUtils.isEmpty(timestamp);
                            int i = syncCloudFolderFiles(cloud, timestamp, bool, 0);
                            if ((i != 0) && (this.syncListener != null)) {
                                this.syncListener.onStart(CloudUtils.getCloudKey(cloud));
                            }
                        }
                    }
                }
            }
        return 0;
    }

    /**
     * Signs in with an id token and tracks the request; returns 0 without a handle.
     */
    public final int fetchCloudInfo(String idToken,
            ProgressListener listener) {
        int result = 0;
        RequestHandle handle = this.cloudApi.signInWithToken(idToken,
                new CloudLoginCallback(this));
        if (handle != null) {
            result = handle.getStatus();
            TaskPair pair = new TaskPair(handle, listener);
            this.requestCallbacks.put(result, pair);
        }
        return result;
    }

    /**
     * Counts cached files of one cloud carrying the given tag; an unknown or empty cloud id gives
     * 0.
     */
    public final int setCloudFileTag(String cloudId, String tag) {
        int result = 0;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                result = TableFile.getInstance().countByCloudType(CacheDatabase.getInstance(),
					storage.getProviderName(),
					storage.getSessionKey(), tag);
            }
        }
        return result;
    }

    /**
     * Signs in with account id and token through cloudApi, tracked like the other handle requests.
     */
    public final int openCloudFile(String accountId, String accountToken,
            ProgressListener listener) {
        int result = 0;
        RequestHandle handle = this.cloudApi.signIn(this.context,
                accountId, accountToken,
                new LoginCallback(this));
        if (handle != null) {
            result = handle.getStatus();
            TaskPair pair = new TaskPair(handle,
                    listener);
            this.requestCallbacks.put(result, pair);
        }
        return result;
    }

    /**
     * Counts cached files of the cloud in one category for the given file name via
     * countFilesByMime; returns 0 for an unknown cloud.
     */
    public final int setCloudFileProperty(String cloudId, String category,
            String fileName) {
        int ret = 0;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                ret = ItemsInFolderTable.getInstance()
                        .countFilesByMime(
                                CacheDatabase.getInstance(), fileName,
                                storage.getProviderName(),
                                storage.getSessionKey(), category);
            }
        }
        return ret;
    }

    /**
     * Builds a storage from the three strings and starts its web login in the given view; returns
     * 0 if either the storage or the handle is missing.
     */
    public final int openCloudFolderView(String name, String password,
            String keyword, WebView webView, ProgressListener listener) {
        int result = 0;
        CloudStorage storage = CloudStorageFactory.createProvider(this.context, name, password, keyword);
        if (storage != null) {
            RequestHandle handle = this.cloudApi.startWebLogin(
                    this.context, storage, webView,
                    new CloudAlbumListCallback(this));
            if (handle != null) {
                result = handle.getStatus();
                TaskPair pair = new TaskPair(handle, listener);
                this.requestCallbacks.put(result, pair);
            }
        }
        return result;
    }

    /**
     * Issues setItemName on the cloud with the folder id and name; the answer goes to
     * PassthroughResultCallback and the listener is tracked with the handle.
     */
    public final int deleteCloudFolder(String cloudId, String name,
            String folderId, ProgressListener listener) {
        int result = 0;
        CloudStorage storage = findCloudItem(cloudId);
        if (storage != null) {
            RequestHandle handle = this.cloudApi.setItemName(
                    storage, folderId, name,
                    new PassthroughResultCallback(this));
            if (handle != null) {
                result = handle.getStatus();
                TaskPair pair = new TaskPair(handle, listener);
                this.requestCallbacks.put(result, pair);
            }
        }
        return result;
    }

    /**
     * Sends a password-reset request for the email, tracked like the other handle requests.
     */
    public final int requestPasswordReset(String email, ProgressListener listener) {
        int result = 0;
        RequestHandle handle = this.cloudApi.resetPassword(email,
                new PassthroughResultCallback(this));
        if (handle != null) {
            result = handle.getStatus();
            TaskPair pair = new TaskPair(handle, listener);
            this.requestCallbacks.put(result, pair);
        }
        return result;
    }

    /**
     * Sends a sign-up request with the four strings; AlbumListCallback receives the answer.
     */
    public final int requestCloudOp(String username, String password,
            String server, String options, ProgressListener listener) {
        int result = 0;
        RequestHandle handle = this.cloudApi.signUp(username, password,
                server, options, new AlbumListCallback(this));
        if (handle != null) {
            result = handle.getStatus();
            TaskPair pair = new TaskPair(handle,listener);
            this.requestCallbacks.put(result, pair);
        }
        return result;
    }

    /**
     * Submits a share request between two known clouds with the listed files. It needs stored
     * credentials (isLoggedIn or isLoggedOut) and both cloud ids found. The id from submitShare is
     * not stored in requestCallbacks, so cancelRequest passes it straight to the service client.
     */
    public final int moveCloudFiles(String cloudIdFrom, String cloudIdTo,
            String name, ArrayList<UploadItem> items, String tags,
            ProgressListener listener) {
        int result = 0;
        if (((isLoggedIn()) || (isLoggedOut()))
                && (!TextUtils.isEmpty(cloudIdFrom))
                && (findCloudItem(cloudIdFrom) != null)
                && (!TextUtils.isEmpty(cloudIdTo))
                && (findCloudItem(cloudIdTo) != null)) {
            List<CloudFileItem> items1 = new ArrayList<CloudFileItem>();
            CloudStorage source = findCloudItem(cloudIdFrom);
            CloudStorage dest = findCloudItem(cloudIdTo);
            String myId = "";
            String source_name = "";
            String dest_id = "";
            String dest_name = "";
            String dest_note = "";
            String tags_src = "";
            String tags_dest = "";
            myId = source.getUserId();
            // The resource option is looked up by the destination cloud's provider name; its host
            // and token fill the last two share fields.
            source_name = dest.getProviderName();
            dest_id = dest.getUserId();
            dest_name = dest.getPublicUrl();
            dest_note = dest.getSharedUrl();
            CloudOptions destRecord = findResourceItem(source_name);
            tags_src = destRecord.host;
            tags_dest = destRecord.token;

            // Each upload item becomes a CloudFileItem carrying only its cloud file id and file
            // name.
            for (int i = 0; i < items.size(); i++) {
                CloudFileItem desItem = new CloudFileItem();
                desItem.setFileId(items.get(i).cloudFileId);
                desItem.setFileName(items.get(i).fileName);
                items1.add(desItem);
            }
            CloudShareInfo info = new CloudShareInfo();
            info.setShareName(cloudAccount.getAccountId());
            info.setShareId(cloudAccount.getAccountToken());
            info.setShareStatus(name);
            info.setShareCode(myId);
            info.setShareExpire(tags);
            info.setShareUrl(source_name);
            info.setShareCover(dest_id);
            info.setShareOwner(dest_name);
            info.setShareDate(dest_note);
            info.setShareNote(tags_src);
            info.setShareType(tags_dest);
            info.setShareItems(items1);

            result = CloudServiceClient.getInstance().submitShare(info,
                            new CloudForwardCallback(this, listener));
        }
        return result;
    }

    /**
     * Starts syncing one cloud for cloudListener. It resets the retry count and stop flag, forgets
     * the current cloud and drops a pending message 3 so an earlier sync's retry cannot resume. It
     * then chooses the sync form and records the visit time.
     */
    public final int startFolderSync(String cloudId, String cloudMode,
            boolean isSwitchMode, CloudListener listener) {
        int result = 0;
        this.retryCount = 0;
        this.stopped = false;
        this.cloudListener = listener;
        this.currentCloudItem = null;
        this.handler.removeMessages(3);
        if (TextUtils.isEmpty(cloudId)) {
            String err = "Invalid parameter: cloudID" + cloudId;
        } else {
            CloudStorage cloud = findCloudItem(cloudId);
            if (cloud == null) {
                String err = "Invalid parameter: cloudID" + cloudId;
            } else {
                CloudRecord info = CloudDao.getInstance().findByTypeAndUser(
                        CacheDatabase.getInstance(),
                        cloud.getProviderName(), cloud.getSessionKey());
                if (info == null) {
                    String err = "Bad state: info == null, cloudID="
                            + cloudId;
                } else {
                    // A full sync request is sent in switch mode, on a first visit (visitTime 0),
                    // or when the last visit is over five hours (18000000 ms) old. A visit 6 hours
                    // ago therefore gets the full request and one 2 hours ago the paged sync.
                    if (isSwitchMode) {
                        result = requestCloudList(cloud, info.timestamp, cloudMode);
                        // onRemove("1") goes out right after a full-sync request; the paged path
                        // calls onStart itself instead.
                        this.cloudListener.onRemove("1");
                    } else {
                        String err = "visitTime " + info.visitTime;
                        if (info.visitTime == 0L) {
                            result = requestCloudList(cloud, info.timestamp, cloudMode);
                            this.cloudListener.onRemove("1");
                        } else if (System.currentTimeMillis() - info.visitTime > 18000000L) {
                            result = requestCloudList(cloud, info.timestamp, cloudMode);
                            this.cloudListener.onRemove("1");
                        } else {
                            result = syncAllFiles(cloud, info.timestamp, cloudMode);
                        }
                    }

                    // The visit time is updated whichever path ran, as long as the cloud record
                    // exists.
                    CloudDao.getInstance().updateVisitTime(
                            CacheDatabase.getInstance(),
                            cloud.getProviderName(), cloud.getSessionKey(),
                            System.currentTimeMillis());
                }
            }
        }
        return result;
    }

    /**
     * Lists a cloud's items with the mode and switch flag, tracked with the listener; needs stored
     * credentials and a known cloud.
     */
    public final int requestShareState(
            String cloudId, String cloudMode,
            boolean isSwitchMode, ProgressListener listener) {
        int result = 0;
        if (((isLoggedIn()) || (isLoggedOut())) && (!TextUtils.isEmpty(cloudId))) {
            CloudStorage cloud = findCloudItem(cloudId);
            if (cloud != null) {
                RequestHandle handle = this.cloudApi.listItems(
                        cloud, cloudMode,isSwitchMode,
                        new RequestCallbackRelay(this));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Returns a thumbnail bitmap for a photo or video item, trying in order the image cache, local
     * thumb or file paths, and a download through cached metadata. With no metadata it requests it
     * once per mediaKey and returns null; the bitmap then arrives later through the callback.
     * Folders and other media types return null.
     */
    public final Bitmap getThumbnailBitmap(CloudPhotoItem picture, Callback callback) {
        Bitmap retval = null;
        if ((picture != null) && (picture.rotation != 2)
                && (("photo".equals(picture.mediaType)) || ("video".equals(picture.mediaType)))) {
            CacheDatabase cache = CacheDatabase.getInstance();
            TableFile dao = TableFile.getInstance();
            CloudImageCache imageCache = CloudImageCache.getInstance();
            retval = imageCache.getCloudBitmap(cache, picture.url, picture.localPath);
            if (retval != null)
                return retval;
            // A cache miss also deletes the entry, so a stale record is cleared before the bitmap
            // is rebuilt.
            imageCache.deleteCloud(cache, picture.url, picture.localPath);
            String thumbPath = picture.description;
            String filePath = picture.groupId;
            // The database paths are read only when the item carries neither; an item with just
            // one of them keeps the other null.
            if ((thumbPath == null) && (filePath == null)) {
                thumbPath = dao.getThumbPath(cache, picture.url, picture.localPath);
                filePath = dao.getPath(cache, picture.url, picture.localPath);
            }
            if ((thumbPath != null) && (new java.io.File(thumbPath).exists())
                    || ((filePath != null) && (new java.io.File(filePath)
                            .exists()))) {
                picture.description = thumbPath;
                picture.groupId = filePath;
                try {
                    // Decoding uses the thumb path; out-of-memory is caught, a collection
                    // requested, and the method goes on with a null bitmap.
                    retval = BitmapFactory.decodeFile(picture.description);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                }
                if (retval != null) {
                    int width = retval.getWidth();
                    picture.width = width;
                    int height = retval.getHeight();
                    picture.height = height;
                    imageCache.putCloudBitmap(CacheDatabase.getInstance(),
                            picture.url, picture.localPath, picture.name,
                            retval);
                    return retval;
                }
            }
            File file = null;
            synchronized (fileCache) {
                if (fileCache.containsKey(picture.mediaKey)) {
                    SoftReference<File> reference = fileCache.get(picture.mediaKey);
                    file = reference.get();
                }
            }
            if (file != null) {
                // Asks for the child image nearest one grid cell's area, columnWidth squared
                // pixels.
                int i = MediaUtils.columnWidth * MediaUtils.columnWidth;
                ImageInfo imageInfo = selectThumbnail(file, i);
                if (imageInfo != null) {
                    try {
                        long l1 = System.currentTimeMillis();
                        InputStream input = imageInfo.openStream();
                        String openLog = "getThumbnailBitmap openThumbnailInput time = "
                                + (System.currentTimeMillis() - l1) + "ms";
                        long l2 = System.currentTimeMillis();
                        String str0 = file.getItemId();
                        // Cache name is the file id plus the chosen size, for example
                        // "abc_256x256", so each size of a file has its own cache file.
                        String str1 = str0 + "_" + imageInfo.getWidth()
                                + "x" + imageInfo.getHeight();
                        picture.description = ThumbnailCache.saveToCache(input, str1);
                        String saveLog = "getThumbnailBitmap donwload time = "
                                + (System.currentTimeMillis() - l2) + "ms";
                        // The new thumb path is written back to the file table before decoding, so
                        // later calls find it even if decoding fails.
                        dao.updateThumbPath(cache, picture.url, picture.localPath, picture.description);
                        if (picture.description != null) {
                            try {
                                retval = BitmapFactory.decodeFile(picture.description);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                System.gc();
                            }
                            if (retval != null) {
                                int width = retval.getWidth();
                                picture.width = width;
                                int height = retval.getHeight();
                                picture.height = height;
                                imageCache.putCloudBitmap(CacheDatabase.getInstance(), picture.url, picture.localPath, picture.name, retval);
                            }
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            } else {
                // An entry already in bitmapRequests means a fetch for this mediaKey is pending,
                // so no second request goes out.
                synchronized (this.bitmapRequests) {
                    if (this.bitmapRequests.containsKey(picture.mediaKey))
                        return retval;
                }
                CloudStorage storage = findCloudItem(
                        CloudUtils.getFileKey(picture));
                if (storage != null) {
                    // As in getEtc1Texture: the request and its record are one step under the lock.
                    synchronized (this.bitmapRequests) {
                        RequestHandle handle = this.cloudApi.fetchFile(
                                storage, picture.mediaKey, picture.url,
                                        new ThumbnailFileDetailCallback(this));
                        if (handle != null) {
                            ListenerHolder holder = new ListenerHolder(
                                    handle, callback);
                            this.bitmapRequests.put(picture.mediaKey,
                                    holder);
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Linear search of cloudFiles by cloud key, loading the list first when needed; returns null
     * when no entry matches.
     */
    public final CloudStorage findCloudItem(String cloudId) {
        CloudStorage result = null;
        ensureFileList();
        Iterator<CloudPageKey> iterator = this.cloudFiles.iterator();
        while (iterator.hasNext()) {
            CloudPageKey pageKey = iterator.next();
            if ((pageKey != null)
                    && (cloudId.equals(CloudUtils
                            .getCloudKey(pageKey.account)))) {
                result = pageKey.account;
                break;
            }
        }
        return result;

    }

    /**
     * Stored in the account settings; getSyncCount reads it back.
     */
    public final void setSyncInterval(int interval) {
        this.cloudAccount.setShareTimes(interval);
    }

    /**
     * Reloads account data with stored credentials; when a request is actually sent, the current
     * time is saved as the refresh time that isSyncStale reads.
     */
    public final void checkAndSync(Activity activity, DataFlags flags) {
        int result = 0;
        if ((isLoggedIn()) || (isLoggedOut())) {
            result = loadCloudInfo(this.cloudAccount.getAccountName(), this.cloudAccount.getAccountToken(),new CloudNotifyCallback(this, flags));
            if (result != 0) {
                MediaUtils.saveRefreshTime(activity, System.currentTimeMillis());
            }
        }
    }

    /**
     * Sets the context first because the settings load, database setup and later calls need it,
     * then prepares the tag and folder-state tables. The handler is created before any account
     * request is sent, and stored credentials trigger an account load with CloudSyncCallback.
     */
    public final void init(Context context) {
        this.context = context;

        this.cloudAccount.load(this.context);
        CacheDatabase.initialize(this.context);
        TableTag.getInstance().getOrCreateFavor(CacheDatabase.getInstance());
        CloudDao.getInstance().resetFolderStates(CacheDatabase.getInstance());
        this.handler = new CloudHandler(this);
        if ((isLoggedIn()) || (isLoggedOut())) {
            loadCloudInfo(this.cloudAccount.getAccountName(),
                    this.cloudAccount.getAccountToken(),
                    new CloudSyncCallback(this, context));
        }
    }

    /**
     * Must run before any download: downloadFile and fetchFileOnDemand submit jobs to appSettings.
     */
    public final void setApp(ActivityHost app) {
        this.app = app;
        this.appSettings = this.app.getAnalytics();
    }

    public final void setBitmapListener(Callback listener) {
        this.bitmapListener = listener;
    }

    /**
     * Sends a "rename" operation for the item's file id. The request's own callback is
     * PassthroughResultCallback, while the stored pair holds UploadStatusCallback as its listener;
     * the request id is not returned.
     */
    public final void renameCloudFile(CloudPhotoItem item, String name, DataFlags flags) {
        int i = 0;
        String itemId = CloudUtils.getFileKey(item);
        String str2 = item.url;
        UploadStatusCallback callback = new UploadStatusCallback(
                this, item, name, flags);
        if (((isLoggedIn()) || (isLoggedOut()))
                && (!TextUtils.isEmpty(itemId))) {
            CloudStorage storage = findCloudItem(itemId);
            if (storage != null) {
                RequestHandle handle = this.cloudApi
                        .createAccount(storage.getUserId(), "rename",
                                str2, name, "", "", "",
                                new PassthroughResultCallback(this));
                if (handle != null) {
                    i = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, callback);
                    this.requestCallbacks.put(Integer.valueOf(i), pair);
                }
            }
        }
    }

    /**
     * Updates the size of every in-memory entry with the same provider and session key; the
     * database record is not touched.
     */
    protected final void updateDownloadProgress(CloudStorage storage, int size) {
        if (this.cloudFiles != null) {
            Iterator<CloudPageKey> iterator = this.cloudFiles.iterator();
            while (iterator.hasNext()) {
                CloudPageKey pageKey = iterator.next();
                if (!pageKey.account.getProviderName().equals(storage.getProviderName()))
                     continue;
                if (pageKey.account.getSessionKey().equals(storage.getSessionKey()))
                    pageKey.size = size;
            }
        }
    }

    /**
     * Splits the key into user id and provider, and only when both are non-empty wraps the
     * callback in a CloudSyncListener and starts the folder-file sync.
     */
    public final void loadCloudFile(String cloudId, ResultCallback callback) {
        if (!TextUtils.isEmpty(cloudId)) {
            String[] strings = CloudUtils.splitKeyPair(cloudId);
            if (strings != null) {
                String userID = strings[0];
                String provider = strings[1];
                if ((!TextUtils.isEmpty(userID))
                        && (!TextUtils.isEmpty(provider))) {
                    CloudSyncListener proxy = new CloudSyncListener(this, cloudId, provider, userID, callback);
                    startSync(cloudId, proxy);
                }
            }
        }
    }

    /**
     * Sends a "create" operation on the cloud with the name and type; the ResultCodeCallback is
     * stored as the listener of the tracked request.
     */
    public final void createCloudFolder(String name, String accountType,
            String accountId, DataFlags flags) {
        int result = 0;
        ResultCodeCallback callback = new ResultCodeCallback(
                this, flags);
        if (((isLoggedIn()) || (isLoggedOut()))
                && (!TextUtils.isEmpty(accountId))) {
            CloudStorage storage = findCloudItem(accountId);
            if (storage != null) {
                RequestHandle handle = this.cloudApi
                        .createAccount(storage.getUserId(),
                                "create", name, accountType, "", "", "",
                                new PassthroughResultCallback(this));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, callback);
                    this.requestCallbacks.put(Integer.valueOf(result), pair);
                }
            }
        }
    }

    /**
     * Sorts the list in place by DateComparator, then clears the stored share expiry.
     */
    protected final void sortAndFlush(List<NamedItem> libTag) {
        Collections.sort(libTag, new DateComparator(this));
        for (NamedItem item : libTag) {
        }
        this.cloudAccount.clearUnlimitedShareExpire();
    }

    /**
     * True while favoriteStates holds an entry for the item's url; nothing is removed.
     */
    public final boolean hasPendingThumb(CloudPhotoItem item) {
        String identity = item.url;
        if ((this.favoriteStates != null)
                && (this.favoriteStates.containsKey(identity)))
            return true;
        return false;
    }

    /**
     * Returns and removes the stored mode for the item's url, or 1 when there is none.
     */
    public final int takeRotation(CloudPhotoItem item) {
        int type = 1;
        String identity = item.url;
        if ((this.favoriteStates != null)
                && (this.favoriteStates.containsKey(identity))) {
            type = this.favoriteStates.get(identity).intValue();
            this.favoriteStates.remove(identity);
        }
        return type;
    }

    /**
     * Same lookup as openCloudView, but runs the web logout in the given view with
     * CloudMatchCallback.
     */
    public final int openCloudViewAlt(String name, WebView webView,
            ProgressListener listener) {
        int result = 0;
        CloudOptions resourceItem = findResourceItem(name);
        if (resourceItem != null) {
            CloudStorage storage = CloudStorageFactory
                    .createProvider(this.context, name, resourceItem.host,
                            resourceItem.token);
            if (storage != null) {
                RequestHandle handle = this.cloudApi.webLogout(
                        this.context, storage, webView,
                        new CloudMatchCallback(this, storage));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Fetches account data for the cloud with a CloudDeleteCallback bound to this id; returns 0
     * for an unknown cloud or no handle.
     */
    public final int fetchCloudFolder(String folderId,
            ProgressListener listener) {
        int result = 0;
        if (!TextUtils.isEmpty(folderId)) {
            CloudStorage storage = findCloudItem(folderId);
            if (storage != null) {
                RequestHandle handle = this.cloudApi.fetchAccount(
                        storage, new CloudDeleteCallback(this, folderId));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Counts cached folders of the cloud matching the file name; 0 for an unknown cloud.
     */
    public final int setCloudFileName(String cloudId, String fileName) {
        int result = 0;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                result = ItemsInFolderTable.getInstance().countFolders(
                            CacheDatabase.getInstance(),
                            storage.getProviderName(),
                            storage.getSessionKey(), fileName);
            }
        }
        return result;
    }

    /**
     * Sends a "delete" operation for the file name; returns 0 without credentials, for an unknown
     * cloud, or with no handle.
     */
    public final int deleteCloudItem(String cloudId,
            String fileName, ProgressListener listener) {
        boolean type0 = ((!isLoggedIn()) && (!isLoggedOut())) ? true : false;
        if ((type0) || (TextUtils.isEmpty(cloudId))) {
            return 0;
        }
        CloudStorage storage = findCloudItem(cloudId);
        if (storage == null) {
            return 0;
        }
        RequestHandle handle = this.cloudApi.createAccount(
                storage.getUserId(), "delete", fileName, "", "", "", "",
                new PassthroughResultCallback(this));
        if (handle != null) {
            int result = handle.getStatus();
            TaskPair pair = new TaskPair(
                    handle, listener);
            this.requestCallbacks.put(result, pair);
            return result;
        }
        return 0;
    }

    /**
     * Submits a task operation that carries the account token, the given token, id and type; the
     * returned id is not tracked, so cancelRequest forwards it to the service client.
     */
    public final int createShareLink(String accountId, String accountToken,
            String accountType, ProgressListener listener) {
        boolean bool = ((!isLoggedIn()) && (!isLoggedOut())) ? true : false;
        if ((bool) || (TextUtils.isEmpty(accountId)))
            return 0;
        CloudAccountInfo accountInfo = new CloudAccountInfo();
        accountInfo.setUserId(cloudAccount.getAccountToken());
        accountInfo.setToken3(accountToken);
        accountInfo.setUserName(accountId);
        accountInfo.setCloudId(accountType);
        return CloudServiceClient.getInstance().submitTaskOperation(
                    accountInfo,
                    new CloudForwardCallback(this, listener));
    }

    /**
     * Requests folder items with the four strings; RemoveStatusCallback gets the source value.
     */
    public final int requestCloudOpAlt(String source,
            String code, String account, String albumDesc,
            ProgressListener listener) {
        int result = 0;
        RequestHandle handle = this.cloudApi.getFolderItems(
                source, code, account, albumDesc,
                new RemoveStatusCallback(this, source));
        if (handle != null) {
            result = handle.getStatus();
            TaskPair pair = new TaskPair(handle,
                    listener);
            this.requestCallbacks.put(result, pair);
        }
        return result;
    }

    /**
     * Folder-first variant of startFolderSync: it drops a pending message 4, uses the same
     * visit-time rules with a five-hour cutoff, and chooses between the one-shot folder-list
     * request and the two-pass paged sync.
     */
    public final int startFolderSyncAlt(String cloudId,
            String cloudMode, boolean isSwitchOn, CloudListener listener) {
        int ret = 0;
        this.retryCount = 0;
        this.stopped = false;
        this.cloudListener = listener;
        this.currentCloudItem = null;
        this.handler.removeMessages(4);
        if (TextUtils.isEmpty(cloudId)) {
            String str1 = "Invalid parameter: cloudID" + cloudId;
        } else {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage == null) {
                String str1 = "Invalid parameter: cloudID" + cloudId;
            } else {
                CloudRecord info = CloudDao.getInstance().findByTypeAndUser(
                        CacheDatabase.getInstance(), storage.getProviderName(),
                        storage.getSessionKey());
                if (info == null) {
                    String str1 = "Bad state: info == null, cloudID="
                            + cloudId;
                } else {
                    if (isSwitchOn) {
                        ret = requestCloudFolderList(storage, info.timestamp, cloudMode);
                        this.cloudListener.onRemove("1");
                    } else {
                        String str1 = "visitTime " + info.visitTime;
                        if (info.visitTime == 0L) {
                            ret = requestCloudFolderList(storage, info.timestamp, cloudMode);
                            this.cloudListener.onRemove("1");
                        } else if (System.currentTimeMillis() - info.visitTime > 18000000L) {
                            ret = requestCloudFolderList(storage, info.timestamp, cloudMode);
                            this.cloudListener.onRemove("1");
                        } else {
                            ret = syncFolderNew(storage, info.timestamp, cloudMode);
                        }
                    }

                    CloudDao.getInstance().updateVisitTime(
                            CacheDatabase.getInstance(),
                            storage.getProviderName(), storage.getSessionKey(),
                            System.currentTimeMillis());
                }
            }
        }
        return ret;
    }

    public final ActivityHost getApp() {
        return this.app;
    }

    /**
     * Returns the resource label for a cloud, matched by the known account's provider name or, if
     * the cloud is unknown, by the text before "-". Returns null for a null id and "" when no
     * option matches. Every option is scanned, so the last match wins.
     */
    public final String getCloudTitle(String cloudId) {
        String str2 = null;
        if (cloudId != null) {
            CloudPageKey pageKey = null;
            ensureFileList();
            Iterator<CloudPageKey> iter = this.cloudFiles.iterator();
            while (iter.hasNext()) {
                CloudPageKey candidate = iter.next();
                if ((candidate != null) && (cloudId.equals(CloudUtils.getCloudKey(candidate.account)))) {
                    pageKey = candidate;
                    break;
                }
            }
            String service = getCloudPrefix(cloudId);
            str2 = "";
            if (pageKey == null) {
                Iterator<CloudOptions> resIter = getResourceItems().iterator();
                while (resIter.hasNext()) {
                    CloudOptions item = resIter.next();
                    if (service.equals(item.appKey))
                        str2 = item.secret;
                }
            } else {
                Iterator<CloudOptions> resIter = getResourceItems().iterator();
                while (resIter.hasNext()) {
                    CloudOptions item = resIter.next();
                    if (pageKey.account.getProviderName()
                            .equals(item.appKey))
                        str2 = item.secret;
                }
            }
        }
        return str2;
    }

    /**
     * Cancels a request by id. A tracked entry is removed; a TaskPair cancels its handle and any
     * other holder is cancelled by its index through the service client. Ids never tracked, such
     * as those from the submit* calls, go straight to the service client.
     */
    public final void cancelRequest(int requestId) {
        if (this.requestCallbacks.containsKey(Integer.valueOf(requestId))) {
            Holder holder = this.requestCallbacks.remove(Integer.valueOf(requestId));
            if (holder != null) {
                if (holder instanceof TaskPair) {
                    if (((TaskPair) holder).source != null)
                        ((TaskPair) holder).source.cancel();
                } else {
                    CloudServiceClient.getInstance().cancelRequests(holder.index);
                }
            }
        } else
            CloudServiceClient.getInstance().cancelRequests(requestId);
    }

    /**
     * Requests the cloud's photos through CloudCallback, tracked with the listener.
     */
    public final int fetchCloudItem(String cloudId, ProgressListener listener) {
        int result = 0;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                RequestHandle handle = this.cloudApi
                        .getPhotos(storage, new CloudCallback(
                                this));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(handle,
                            listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Fetches one item of the cloud through RequestCallbackRelay; returns 0 without credentials,
     * for an unknown cloud or with no handle.
     */
    public final int favoriteCloudItem(String cloudId,
            String fileName, ProgressListener listener) {
        boolean type0 = ((!isLoggedIn()) && (!isLoggedOut())) ? true : false;
        if ((type0) || (TextUtils.isEmpty(cloudId))) {
            return 0;
        }
        CloudStorage storage = findCloudItem(cloudId);
        if (storage == null) {
            return 0;
        }
        RequestHandle handle = this.cloudApi.fetchItem(
                storage, fileName,
                new RequestCallbackRelay(this));
        if (handle != null) {
            int result = handle.getStatus();
            TaskPair pair = new TaskPair(
                    handle, listener);
            this.requestCallbacks.put(result, pair);
            return result;
        }
        return 0;
    }

    /**
     * Sets the favorite mode of a file. The mode is stored in favoriteStates first, which blocks a
     * second call for the same file name: it returns 0 while one is pending. setMode must be
     * numeric text, because new Integer throws otherwise; KeyedCompletionCallback receives the
     * file name.
     */
    @SuppressLint("UseValueOf")
	public final int setFavorite(String cloudId, String fileName,
            String setMode, ProgressListener listener) {
        int result = 0;
        if (((isLoggedIn()) || (isLoggedOut()))
                && (!TextUtils.isEmpty(cloudId))) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                synchronized (this.favoriteStates) {
                    if (this.favoriteStates.containsKey(fileName))
                        return result;
                    this.favoriteStates.put(fileName, new Integer(setMode));
                }
                RequestHandle handle = this.cloudApi
                        .createAccount(storage.getUserId(),
                                "favorite_set", fileName, "", "", "", setMode,
                                new KeyedCompletionCallback(this, fileName));
                if (handle != null) {
                    result = handle.getStatus();
                    TaskPair pair = new TaskPair(
                            handle, listener);
                    this.requestCallbacks.put(result, pair);
                }
            }
        }
        return result;
    }

    /**
     * Submits a feedback message; the id comes from the service client and is not tracked here.
     */
    public final int createCloudRequest(String email, String name,
            String content, String version, ProgressListener listener) {
        int result = 0;
        FeedbackRequest request = new FeedbackRequest();
        request.setEmail(email);
        request.setName(name);
        request.setContent(content);
        request.setVersion(version);
        result = CloudServiceClient
                .getInstance()
                .submitFeedback(request,
                        new ForwardingProgressCallback(this, listener));
        return result;
    }

    /**
     * Builds an ETC1 texture for a non-folder item from cached metadata. It downloads the nearest
     * thumbnail, scales it to the canvas, compresses it and caches it. With no metadata it
     * requests it once per mediaKey and returns null; without a bitmapListener the request is not
     * recorded, so later calls send it again.
     */
    public final ETC1Util.ETC1Texture getEtc1Texture(CloudPhotoItem item) {
        ETC1Util.ETC1Texture retval = null;
        if ((item != null) && (item.rotation != 2)) {
            CacheDatabase cache = CacheDatabase.getInstance();
            TableFile dao = TableFile.getInstance();
            CloudImageCache imageCache = CloudImageCache.getInstance();
            File file = null;
            synchronized (this.fileCache) {
                if (this.fileCache.containsKey(item.mediaKey)) {
                    SoftReference<File> reference = this.fileCache
                            .get(item.mediaKey);
                    file = reference.get();
                }
            }
            if (file != null) {
                int i = MediaUtils.columnWidth * MediaUtils.columnWidth;
                ImageInfo imageInfo = selectThumbnail(file, i);
                if (imageInfo != null) {
                    try {
                        long l1 = System.currentTimeMillis();
                        InputStream input = imageInfo
                                .openStream();
                        String openLog = "getETC1Texture openThumbnailInput"
                                + (System.currentTimeMillis() - l1);
                        long l2 = System.currentTimeMillis();
                        String identity = file.getItemId();
                        String path = identity + "_"
                                + imageInfo.getWidth() + "x"
                                + imageInfo.getHeight();
                        item.description = ThumbnailCache.saveToCache(
                                input, path);
                        String saveLog = "getETC1Texture donwload" + (System.currentTimeMillis() - l2);
                        dao.updateThumbPath(cache, item.url, item.localPath,
                                item.description);
                        if (item.description != null) {
                            // The item loads its own bitmap from the saved thumbnail at the
                            // MediaManager size before the width and height are recorded.
                            Bitmap originBmp = item.loadBitmap(MediaManager.thumbSize, MediaManager.thumbRows);
                            if (originBmp != null) {
                                int width = originBmp.getWidth();
                                item.width = width;
                                int height = originBmp.getHeight();
                                item.height = height;
                            }
                            Bitmap	bitmap = MediaUtils.fitBitmapToCanvas(originBmp);
                            if (bitmap != null) {
                                retval = MediaUtils.toEtc1Texture(bitmap);
                                ByteBuffer buffer = retval.getData();
                                imageCache.putCloudTexture(CacheDatabase.getInstance(),
                                        item.url, retval, item.name,
                                        item.localPath, item.width, item.height);
                                // The scaled bitmap is recycled once compressed, and the buffer is
                                // rewound so the returned texture is read from its start.
                                bitmap.recycle();
                                buffer.position(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (("photo".equals(item.mediaType)) || ("video".equals(item.mediaType))) {
                    item.version = 1;
                    CloudImageCache.getInstance().markCloudFlag(CacheDatabase.getInstance(),
                            item.url, item.localPath);
                }
            } else {
                synchronized (this.bitmapRequests) {
                    if (this.bitmapRequests.containsKey(item.mediaKey)) {
                        return retval;
                    }
                }
                CloudStorage storage = findCloudItem(CloudUtils
                        .getFileKey(item));
                if (storage != null) {
                    // An answer from another thread waits on this lock until the request is recorded.
                    synchronized (this.bitmapRequests) {
                        RequestHandle handle = this.cloudApi.fetchFile(
                                storage, item.mediaKey,item.url,
                                        new FileDetailLoadCallback(this));
                        if ((handle != null)
                                && (this.bitmapListener != null)) {
                            ListenerHolder holder = new ListenerHolder(handle, this.bitmapListener);
                            this.bitmapRequests.put(item.mediaKey, holder);
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Returns the label of the first option with this app key, or "" if none; options are taken
     * from getResourceItems, so "twitter" always gives "".
     */
    public final String getResourceLabel(String appKey) {
        String secret = "";
        Iterator<CloudOptions> iter = getResourceItems().iterator();
        while (iter.hasNext()) {
            CloudOptions item = iter.next();
            if (appKey.equals(item.appKey)) {
                secret = item.secret;
                break;
            }
        }
        return secret;
    }

    /**
     * With stored credentials and no network, drops any pending message 2.
     */
    public final void checkSyncState() {
        if ((this.context != null) && (!isLoggedIn())) {
            isLoggedOut();
        }
        if ((this.context != null) && ((isLoggedIn()) || (isLoggedOut()))
                && (!CloudUtils.isNetworkAvailable(this.context))) {
            this.handler.removeMessages(2);
        }
    }

    /**
     * Submits a "share" status query for the cloud id under the account token; the id is not
     * tracked, so cancelling goes straight to the service client.
     */
    public final int shareCloudItem(String cloudId, ProgressListener listener) {
        int result = 0;
        if (((isLoggedIn()) || (isLoggedOut()))
                && (!TextUtils.isEmpty(cloudId))) {
            UploadParams params = new UploadParams();
            params.setName(this.cloudAccount.getAccountToken());
            params.setKey("share");
            params.setPath(cloudId);
            CloudServiceClient client = CloudServiceClient.getInstance();
            result = client.submitQueryTaskStatus(params,
                    new CloudForwardCallback(this, listener));
        }
        return result;
    }

    public final String getAccountId() {
        return (this.cloudAccount.getAccountName());
    }

    /**
     * Reuses the downloaded copy if the path from the item or the file table exists, broadcasting
     * it at once; otherwise starts downloadFile.
     */
    public final void openDownloadedFile(CloudPhotoItem item) {
        String path = item.groupId;
        if (path == null)
            path = TableFile.getInstance().getPath(
                    CacheDatabase.getInstance(),
                    item.url,
                    item.localPath);
        if ((path != null) && (new java.io.File(path).exists())) {
            broadcastDownloadFinished(item, path);
        } else {
            downloadFile(item);
        }
    }

    public final int getSyncCount() {
        return this.cloudAccount.getShareTimes();
    }

    /**
     * Unlike most requests, this needs isLoggedIn: both name and token must be set, so a token
     * with a null name returns 0.
     */
    public final int requestCloudSync(String paramString,
            ProgressListener paramProgressListener) {
        int i = 0;
        boolean bool = isLoggedIn() ? false : true;
        if (bool) {
            return i;
        }
        AccessTokenHolder localProgressPair = new AccessTokenHolder();
        localProgressPair.setToken2(paramString);
        CloudServiceClient localCloudServiceClient = CloudServiceClient
                .getInstance();
        i = localCloudServiceClient.submitQueryPurchase(localProgressPair,
                new FolderListCallback(this, paramProgressListener));
        return i;
    }

    /**
     * Returns the stored cloud's user memo, or null for an empty or unknown id.
     */
    public final String getCloudSize(String cloudId) {
        String str = null;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                str = storage.getUserMemo();
            }
        }
        return str;
    }

    /**
     * Same flow as downloadFile for the screen-size copy: an existing screen file is broadcast, an
     * unknown cloud broadcasts a null path, and pendingThumbIds keeps one fetch per mediaKey.
     * Cached metadata leads straight to a ScreennailDownloadJob; otherwise the metadata is fetched
     * first.
     */
    public final void fetchFileOnDemand(CloudPhotoItem item) {
        com.arcsoft.arcintcloud.File file = null;
        String screenPath = item.albumName;
        String tag = item.mediaKey;
        if (item.rotation != 2) {
            if (screenPath == null)
                screenPath = TableFile.getInstance().getScreenPath(CacheDatabase.getInstance(), item.url, item.localPath);
            if ((screenPath != null) && (new java.io.File(screenPath).exists())) {
                broadcastDownloadFinished(item, screenPath);
            } else {
                CloudStorage storage = findCloudItem(CloudUtils
                        .getFileKey(item));
                if (storage == null) {
                    synchronized (this.pendingThumbIds) {
                        this.pendingThumbIds.remove(item.mediaKey);
                    }
                    DownloadFileDao.getInstance().deleteByFileAndUser(
                            CacheDatabase.getInstance(),item.url,item.localPath);
                    broadcastDownloadFinished(item, null);
                } else {
                    synchronized (this.pendingThumbIds) {
                        if (this.pendingThumbIds.contains(tag))
                            return;
                        this.pendingThumbIds.add(tag);
                    }
                    UploadCompleteCallback callback = new UploadCompleteCallback(this);
                    synchronized (this.fileCache) {
                        if (this.fileCache.containsKey(tag)) {
                            SoftReference<com.arcsoft.arcintcloud.File> reference = this.fileCache.get(tag);
                            file = reference.get();
                        }
                    }
                    if (file != null) {
                        ScreennailDownloadJob job = new ScreennailDownloadJob(
                                item, storage, file,
                                this.context);
                        this.appSettings.submit(job, callback);
                    } else {
                        this.cloudApi.fetchFile(
                                storage,tag,item.url,
                                new ThumbnailDownloadCallback(this,
                                         item, storage,callback));
                    }
                }
            }
        }
    }

    /**
     * Returns the cloud's used space, or 0 for an empty or unknown id.
     */
    public final long getCloudFileSize(String cloudId) {
        long l = 0L;
        if (!TextUtils.isEmpty(cloudId)) {
            CloudStorage storage = findCloudItem(cloudId);
            if (storage != null) {
                l = storage.getUsedSpace();
            }
        }
        return l;
    }

    public final void clearCloudCache() {
        this.cloudAccount.clearUnlimitedShareExpire();
    }

    /**
     * Starts and releases the pending download task first, then clears the stored path before
     * deleting the file, so the table no longer points at it.
     */
    public final void deleteDownloadedFile(CloudPhotoItem item) {
        if (this.pendingDownload != null) {
            this.pendingDownload.start();
            this.pendingDownload.release();
            this.pendingDownload = null;
        }
        String path = TableFile.getInstance().getPath(CacheDatabase.getInstance(), item.url,item.localPath);
        if (path != null) {
            TableFile.getInstance().updatePath(CacheDatabase.getInstance(), item.url, item.localPath, null);
            new java.io.File(path).delete();
        }
    }

    public final long getLastSyncTime() {
        return this.cloudAccount.getUnlimitedShareExpire();
    }

    /**
     * True only when both name and token are non-empty.
     */
    public final boolean isLoggedIn() {
        String str1 = this.cloudAccount.getAccountName();
        String str2 = this.cloudAccount.getAccountToken();
        return (!(TextUtils.isEmpty(str1)) && (!(TextUtils.isEmpty(str2))));
    }

    /**
     * True when the name is null and the token non-empty. The two checks together accept any
     * non-empty token unless the name is "", so name "" with a token passes neither.
     */
    public final boolean isLoggedOut() {
        String str1 = this.cloudAccount.getAccountName();
        String str2 = this.cloudAccount.getAccountToken();
        return ((str1 == null) && (!(TextUtils.isEmpty(str2))));
    }

    /**
     * Clears the credentials, the in-memory list and the cloud table; cloudFiles must be non-null
     * here, and setting it to null makes the next lookup reload from the now empty table.
     */
    public final void resetAll() {
        this.cloudAccount.clear();
        this.cloudFiles.clear();
        this.cloudFiles = null;
        CloudDao.getInstance().deleteAll(CacheDatabase.getInstance());
    }

    public final FileInfo getLastRecord() {
        return this.lastDownloadInfo;
    }

    /**
     * The filtered list is built on the first call and the same list object is returned after
     * that, so callers share it.
     */
    public final List<CloudOptions> getResourceItems() {
        List<CloudOptions> list = loadResourceItems();
        if (resourceItems == null) {
            resourceItems = new ArrayList<CloudOptions>();
            for (int i = 0; i < list.size(); i++) {
                CloudOptions options = list.get(i);
                if (!options.appKey.equals("twitter"))
                    resourceItems.add(options);
            }
        }
        return resourceItems;
    }

    /**
     * Unfiltered and rebuilt on each call, "twitter" included.
     */
    public final List<CloudOptions> getResourceItemsAll() {
        return loadResourceItems();
    }

    /**
     * One summary per known cloud with its key, provider name and stored size.
     */
    public final List<FileInfo> getRecentRecords() {
        ensureFileList();
        List<FileInfo> records = new ArrayList<FileInfo>();
        for (CloudPageKey pageKey : cloudFiles) {
            FileInfo record = new FileInfo();
            record.path = CloudUtils.getCloudKey(pageKey.account);
            record.name = pageKey.account.getProviderName();
            record.count = pageKey.size;
            records.add(record);
        }
        return records;
    }

    /**
     * Drops a pending message 3, starts CloudStartThread, then sets stopped, so in-flight paging
     * results stop sending requests.
     */
    public final void startBackgroundSync() {
        if (this.handler != null) {
            this.handler.removeMessages(3);
        }
        CloudStartThread thread = new CloudStartThread(this);
        thread.start();

        this.stopped = true;
    }

    /**
     * Stops the folder-file sync at its next step and allows startSync to run again.
     */
    public final void markSyncPaused() {
        this.cancelled = true;
        this.syncing = false;
    }

    public final void stopSyncTimer() {
        if (this.appSettings != null) {
            this.appSettings.stop();
        }
    }

    /**
     * Empties each cache and tracking set under its own lock; afterwards the same items can be
     * requested again.
     */
    public final void clearAllCaches() {
        synchronized (this.fileCache) {
            this.fileCache.clear();
        }
        synchronized (this.bitmapRequests) {
            this.bitmapRequests.clear();
        }
        synchronized (this.pendingThumbIds) {
            this.pendingThumbIds.clear();
        }
        synchronized (this.downloadingIds) {
            this.downloadingIds.clear();
        }
    }
}
