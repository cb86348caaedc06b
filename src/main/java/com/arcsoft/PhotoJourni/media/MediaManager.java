/*
 * Loads photos and videos from the Android MediaStore and from a cloud-file cache database, turns
 * them into item objects, and groups them by day and by location name for display. Local loads
 * count the matching rows first. They then read pages of 100 rows, fill each item through
 * fillFromCursor, record it in TableFile, and hand each page to addItems, which feeds groupByDate
 * and splitGroup. Favorite and tag lists come from TagFileDao, and links whose media row no longer
 * exists are deleted along the way; countByType answers counts for numeric collection codes.
 * Instances are made through create(), which loads location stamps when the cache directory is
 * ready, and release() cancels the background tasks and closes the stores. The shared Calendar,
 * cached selection clauses, bucketMap/bucketIds and dateGroups are instance state that these
 * methods read and rewrite.
 */
package com.arcsoft.PhotoJourni.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.cloud.Callback;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.CloudImageCache;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.CloudFolderDao;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.thumbcache.DataStore;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.PhotoJourni.util.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MediaManager implements TaskListener<Boolean> {

    protected static final String TAG = MediaManager.class.getSimpleName();

    protected static final String[] IMAGE_PROJECTION = new String[]{
            BaseColumns._ID,
            Media.DATA,
            Media.DATE_MODIFIED,
            Media.MIME_TYPE,
            Media.BUCKET_ID,
            Media.BUCKET_DISPLAY_NAME,
            Images.ImageColumns.ORIENTATION,
            Images.ImageColumns.LATITUDE,
            Images.ImageColumns.LONGITUDE,
            Images.ImageColumns.DATE_TAKEN,
            Images.ImageColumns.TITLE,
            Images.ImageColumns.SIZE,
    };

    private static final Uri imageUri = Media.EXTERNAL_CONTENT_URI;
    /**
     * Column order is part of the contract, because fillFromCursor reads by position: 0 id, 1
     * path, 2 date modified in seconds, 3 MIME type, 6 orientation, 7 latitude, 8 longitude, 9
     * date taken, 10 title, 11 size. Reordering or inserting a column here shifts every field it
     * fills.
     */
    static final String[] IMAGE_COLUMNS = new String[]{
            BaseColumns._ID,
            Media.DATA,
            Images.Media.DATE_MODIFIED,
            Images.Media.MIME_TYPE,
            Images.Media.BUCKET_ID,
            Images.Media.BUCKET_DISPLAY_NAME,
            Images.ImageColumns.ORIENTATION,
            Images.ImageColumns.LATITUDE,
            Images.ImageColumns.LONGITUDE,
            Images.ImageColumns.DATE_TAKEN,
            Images.ImageColumns.TITLE,
            Images.ImageColumns.SIZE,
    };

    private static final Uri videoUri = Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Keeps the image layout for positions 0 to 11, with duration at 6 where images have
     * orientation; fillFromCursor skips orientation for videos. Duration appears again at 12
     * because fillFromCursor reads position 12 for any row whose MIME type starts with video/, and
     * the image projection has no such column.
     */
    static final String[] VIDEO_COLUMNS = new String[]{
            BaseColumns._ID,
            Video.Media.DATA,
            Video.Media.DATE_MODIFIED,
            Video.Media.MIME_TYPE,
            Video.Media.BUCKET_ID,
            Video.Media.BUCKET_DISPLAY_NAME,
            Video.Media.DURATION,
            Images.ImageColumns.LATITUDE,
            Images.ImageColumns.LONGITUDE,
            Images.ImageColumns.DATE_TAKEN,
            Video.Media.TITLE,
            Video.Media.SIZE,
            Video.Media.DURATION,
    };

    private static String externalRoot = Environment
            .getExternalStorageDirectory().toString();
    private static String cameraDir = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString()
            + "/Camera";
    protected static String screenshotDir = Environment
            .getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString()
            + "/Screenshots";

    /**
     * Static sizes written by every constructor call from MathUtils.computeThumbSize, so the last
     * instance built sets them for all. Columns, rows and count all equal thumbSize, and
     * bufferSize is thumbSize squared over two.
     */
    public static int thumbSize = 0;
    public static int thumbCols = 0;
    public static int thumbRows = 0;
    public static int thumbCount = 0;
    public static int bufferSize = 0;

    protected ActivityHost host;
    protected Context context;
    private CloudManager cloudClient;
    private Callback cloudSource;
    private byte[] buffer;
    /**
     * True when CacheConfig.CACHE_DIR already existed or could be created; create() loads location
     * stamps only in that case.
     */
    private boolean dirReady = false;

    /**
     * Receives what 110 when an item with valid coordinates has no location name yet, and what 200
     * (arg1 = number of tag rows) and 202 around loadTagItems.
     */
    protected Handler uiHandler = new EventHandler(this);
    ContentResolver resolver = null;

    /**
     * One Calendar shared by groupByDate and formatDate: each use sets its time and formats it at
     * once, so day keys follow the zone this calendar was created with.
     */
    protected Calendar calendar = MediaUtils.getGreenwichCalendar();

    private volatile boolean stopped = false;

    protected boolean autoRefresh = true;

    /**
     * Stale flags are set by invalidateCaches; countByType(201) uses imageCache.load() only when
     * the cache is not stale and has a loader.
     */
    private EmptyAlbum imageCache = new EmptyAlbum();
    private EmptyAlbum bucketCache = new EmptyAlbum();
    private EmptyAlbum videoCache = new EmptyAlbum();
    private EmptyAlbum favorCache = new EmptyAlbum();
    private EmptyAlbum locationCache = new EmptyAlbum();
    private EmptyAlbum tagCache = new EmptyAlbum();
    private EmptyAlbum allCache = new EmptyAlbum();

    final int MODE_DATE = 1;
    final int MODE_LOCATION = 2;
    final int MODE_TAG = 3;
    final int MODE_FAVOR = 4;

    /**
     * These listings and the index maps below are cleared in pairs by invalidateCaches for modes
     * 207, 209, 210, 211 and 106.
     */
    protected ArrayList<PhotoAlbum> allListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> locationListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> imageListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> bucketListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> imageBucketListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> tagListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> favorListings = new ArrayList<PhotoAlbum>();
    protected ArrayList<PhotoAlbum> videoListings = new ArrayList<PhotoAlbum>();

    private HashMap<Long, PhotoItem> locationIndexById = new HashMap<Long, PhotoItem>();
    private HashMap<Long, PhotoItem> imageIndexById = new HashMap<Long, PhotoItem>();
    private HashMap<Long, PhotoItem> bucketIndexById = new HashMap<Long, PhotoItem>();
    private HashMap<Long, PhotoItem> videoIndexById = new HashMap<Long, PhotoItem>();
    private HashMap<String, PhotoItem> imageIndexByPath = new HashMap<String, PhotoItem>();
    private HashMap<String, PhotoItem> videoIndexByPath = new HashMap<String, PhotoItem>();
    private HashMap<String, PhotoItem> tagIndexByPath = new HashMap<String, PhotoItem>();
    private HashMap<String, PhotoItem> favorIndexByPath = new HashMap<String, PhotoItem>();
    private HashMap<Long, PhotoItem> favorIndexById = new HashMap<Long, PhotoItem>();

    /**
     * Stays null unless create() ran with the cache directory ready; addLocationStamp checks for
     * null and locks on this list while adding.
     */
    protected ArrayList<LocationStamp> locationStamps;
    private int scanOffset = 0;
    private int scanCount = 0;
    /**
     * Insertion-ordered keys of bucketMap; updateBuckets keeps the two in step, and openAlbum
     * accepts only keys present in bucketMap.
     */
    private ArrayList<String> bucketIds = new ArrayList<String>();
    protected HashMap<String, AlbumEntry> bucketMap = new HashMap<String, AlbumEntry>();
    protected boolean imagesLoaded = false;
    protected boolean videosLoaded = false;
    protected boolean locationLoaded = false;
    protected boolean favorLoaded = false;
    private EmptyAlbum imageQueryCache = new EmptyAlbum();
    private EmptyAlbum videoQueryCache = new EmptyAlbum();
    private EmptyAlbum tagQueryCache = new EmptyAlbum();
    private EmptyAlbum favorQueryCache = new EmptyAlbum();
    private EmptyAlbum locationQueryCache = new EmptyAlbum();

    /**
     * Bucket ids that buildSelection turns into cached WHERE clauses; imageBucketIds feeds codes
     * 199 and 201 to 204, and videoBucketIds feeds 205.
     */
    private HashSet<Integer> imageBucketIds = new HashSet<Integer>();
    private HashSet<Integer> videoBucketIds = new HashSet<Integer>();
    private HashSet<Integer> favorBucketIds = new HashSet<Integer>();

    /**
     * Each clause is built once, on the first call where its bucket set is non-empty, and is then
     * reused as it stands.
     */
    private QueryArgs imageSelection = null;
    private QueryArgs allSelection = null;
    private QueryArgs videoSelection = null;
    private QueryArgs gifSelection = null;
    private QueryArgs videoBucketSelection = null;

    /**
     * Cleared by clearRefreshing; volatile so a write made on one thread is seen by the others.
     */
    volatile boolean refreshing = false;

    /**
     * DISTINCT in the projection makes the cursor hold one row per bucket, so getCount() in
     * countByType gives the number of buckets.
     */
    private static final String[] DISTINCT_BUCKET_COLUMNS = new String[]{
            "DISTINCT bucket_id"
    };

    protected DataStore closer;

    private static String[] cachedNamesA = null;
    private static String[] cachedNamesB = null;

    /**
     * Both tasks are cancelled with interruption by release(); cancelRefresh cancels only
     * refreshTask and keeps the reference.
     */
    private CommandTask refreshTask;
    LocationFetchTask loadTask;
    Integer pageSize;
    String pageToken;

    ProgressListener thumbnailIndex;
    MediaListener locationIndex;
    TaskCallback taskCallback;

    private PhotoAlbum primaryList;
    private PhotoAlbum secondaryList;
    /**
     * Reused by buildSelectedAlbum: each non-empty call clears and refills this same instance.
     */
    private PhotoAlbum selectedAlbum;
    private SQLiteDatabase database;
    /**
     * Built by addToGroups and reset to null by clearDateGroups.
     */
    private ArrayList<AlbumInfo> dateGroups;
    SyncCallback syncTask;
    /**
     * Reused by loadBuckets and returned by getSelectionResult; null until loadBuckets first runs.
     */
    private BucketMediaRemover selectionResult;

    Geocoder geocoder;

    /**
     * Takes a key of the form prefix/id, such as the "local/42" keys that fillFromCursor writes,
     * and deletes the local entry with id 42 from CloudImageCache. A null key or one without a
     * slash does nothing. Text after the first slash that is not a number in int range throws
     * NumberFormatException. Always returns 0.
     */
    public static int deleteLocalItem(String item) {
        if (item != null) {
            if (item.contains("/")) {
                String id = item.substring(item.indexOf("/") + 1);
                if (id != null) {
                    long mediaId = Integer.valueOf(id);
                    CloudImageCache.getInstance().deleteLocal(
                            CacheDatabase.getInstance(), mediaId);
                }
            }
        }
        return 0;
    }

    /**
     * Fills item from the MediaStore row whose id is item.getTimestamp(). The image table is tried
     * first, and the video table only if no image row was found or filling from it threw. Returns
     * the same item when that id is at least 1, even if neither table had the row, and null
     * otherwise.
     */
    private ThumbnailItem loadItemDetails(ThumbnailItem item) {
        ThumbnailItem thumbAll = null;

        if ((item != null)) {
            long mediaId = item.getTimestamp();

            if (mediaId >= 1) {
                Cursor cursor = null;
                boolean example = true;
                Uri uri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        mediaId);

                cursor = context.getContentResolver().query(
                        uri, IMAGE_COLUMNS, null, null, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        // fillFromCursor returns true once it has filled the item, so example
                        // turns false and the video lookup is skipped; an exception leaves it
                        // true.
                        example = !fillFromCursor(item, cursor);
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }

                if (example) {
                    uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            mediaId);

                    cursor = context.getContentResolver().query(uri,
                            VIDEO_COLUMNS, null, null,
                            null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            fillFromCursor(item, cursor);
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }

                thumbAll = item;
            }
        }

        return thumbAll;
    }

    /**
     * Returns the first stamp in list order that MediaUtils.isWithinDistance accepts. Returns null for a
     * null item or invalid coordinates. locationStamps must be non-null, which create() guarantees
     * only when the cache directory is ready.
     */
    static LocationStamp findNearbyStamp(MediaManager manager, PhotoItem item) {
        if (item != null && MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
            for (LocationStamp stamp : manager.locationStamps) {
                if (MediaUtils.isWithinDistance(item.latitude, item.longitude,
                        stamp.point.latitude, stamp.point.longitude)) {
                    return stamp;
                }
            }
        }

        return null;
    }

    /**
     * Sizes the shared thumbnail statics and the byte buffer, makes sure the cache directory
     * exists, and opens the geocoder and the DataStore. locationStamps is left for create() to
     * fill.
     */
    public MediaManager(ActivityHost model) {
        host = model;
        this.context = model.getContext();
        cloudClient = host.getCloudManager();
        thumbSize = MathUtils.computeThumbSize(MediaUtils.columnWidth);
        thumbCols = thumbSize;
        thumbRows = thumbSize;
        thumbCount = thumbSize;
        // For example, a thumbSize of 200 gives a 200 × 200 / 2 = 20000 byte buffer.
        bufferSize = thumbSize * thumbCols / 2;
        buffer = new byte[bufferSize];

        // dirReady is true when the directory already exists or mkdirs succeeds, and false only
        // when creation fails.
        File destDir = new File(CacheConfig.CACHE_DIR);
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                dirReady = false;
            } else {
                dirReady = true;
            }
        } else {
            dirReady = true;
        }

        geocoder = new Geocoder(host.getContext());

        // The resolver is taken through a cast, so the host must be an Activity; any other
        // ActivityHost throws ClassCastException here.
        resolver = ((Activity) host).getContentResolver();

        closer = new DataStore();

    }

    /**
     * Builds the LocalFolderCache subclass and, when its cache directory is ready, loads the saved
     * location tags as stamps. A null tag list becomes an empty list so findNearbyStamp can
     * iterate it; with no directory the field stays null.
     */
    public static MediaManager create(ActivityHost host) {
        MediaManager pmm = new LocalFolderCache(host);

        if (pmm.dirReady) {
            pmm.locationStamps = TableTag.getInstance().listTags(CacheDatabase.getInstance());

            if (pmm.locationStamps == null) {
                pmm.locationStamps = new ArrayList<LocationStamp>();
            }
        }

        return pmm;
    }

    public static String buildFolderPath(CloudPhotoItem photoItem) {
        String folderpath = photoItem.url;
        ArrayList<String> tmpItems = new ArrayList<String>();
        while (true) {
            folderpath = ItemsInFolderTable.getInstance().getParentFolderId(
                    CacheDatabase.getInstance(), folderpath);

            if ("@root".equalsIgnoreCase(folderpath) || folderpath == null) {
                break;
            }

            tmpItems.add(0, CloudFolderDao.getInstance().getFolderName(
                    CacheDatabase.getInstance(), folderpath, photoItem.localPath));
        }

        // Names are joined with "/", with a leading slash and none after the last name.
        String parsedPath = "/";

        for (int i = 0; i < tmpItems.size(); i++) {
            parsedPath += tmpItems.get(i);

            if (i != tmpItems.size() - 1) {
                parsedPath += "/";
            }
        }

        return parsedPath;
    }

    /**
     * Splits one day's group into display groups carrying the same date and time. Photos and
     * videos with a location go into one group per location, matched case-insensitively and kept
     * in first-seen order. Those without a location share one groupType 0 group, and items of any
     * other mediaType form a groupType 1 group. Returned order is location groups, then the
     * no-location group, then the other group, with empty groups left out. Example: [photo@Paris,
     * video without location, photo@PARIS] gives [Paris with 2 items, no-location with 1]. Null or
     * empty input returns null.
     */
    private static List<AlbumInfo> splitGroup(AlbumInfo ai, boolean userId) {
        List<AlbumInfo> dateGroups = null;

        if ((ai != null) && (ai.files != null) && !ai.files.isEmpty()) {
            dateGroups = new ArrayList<AlbumInfo>();
            AlbumInfo tmp = new AlbumInfo();
            tmp.date = ai.date;
            tmp.time = ai.time;
            tmp.groupType = 0;
            // fromUser records which list passed to addItems the items came from: 1 for userItems,
            // 0 otherwise.
            tmp.fromUser = (userId) ? 1 : 0;
            tmp.files = new ArrayList<PhotoItem>();
            AlbumInfo info = new AlbumInfo();

            info.date = ai.date;
            info.time = ai.time;
            info.groupType = 1;
            info.fromUser = (userId) ? 1 : 0;
            info.files = new ArrayList<PhotoItem>();

            for (PhotoItem pi : ai.files) {
                if (!"photo".equals(pi.mediaType)
                        && !"video".equals(pi.mediaType)) {
                    info.files.add(pi);
                    continue;
                }

                if (null != pi.location) {
                    boolean found = false;

                    for (int i = 0; i < dateGroups.size(); i++) {
                        if (pi.location.equalsIgnoreCase(dateGroups.get(i).location)) {
                            dateGroups.get(i).files.add(pi);
                            found = true;

                            break;
                        }
                    }

                    if (!found) {
                        AlbumInfo group = new AlbumInfo();
                        group.date = ai.date;
                        group.time = ai.time;
                        group.groupType = 0;
                        group.fromUser = (userId) ? 1 : 0;
                        group.location = pi.location;
                        group.files = new ArrayList<PhotoItem>();
                        group.files.add(pi);
                        dateGroups.add(group);
                    }
                } else {
                    tmp.files.add(pi);
                }
            }

            if (!tmp.files.isEmpty()) {
                dateGroups.add(tmp);
            }

            if (!info.files.isEmpty()) {
                dateGroups.add(info);
            }
        }

        return dateGroups;
    }

    /**
     * Cancels both tasks with interruption, closes the database and releases the DataStore,
     * nulling each field so a second call does nothing. instance must not be null.
     */
    public static void release(MediaManager instance) {
        if (instance.refreshTask != null) {
            instance.refreshTask.cancel(true);
            instance.refreshTask = null;
        }

        if (instance.loadTask != null) {
            instance.loadTask.cancel(true);
            instance.loadTask = null;
        }

        if (instance.database != null) {
            instance.database.close();
            instance.database = null;
        }

        if (instance.closer != null) {
            instance.closer.release();
            instance.closer = null;
        }
    }

    /**
     * Ignores invalid coordinates, a stampId of zero or less, and a manager whose stamp list was
     * never created. Otherwise it appends a stamp with the address while holding the list's lock.
     */
    static void addLocationStamp(MediaManager manager, double latitude, double longitude,
                                 long stampId, String address) {
        if (MediaUtils.isValidLatLng(latitude, longitude) && stampId > 0L
                && manager.locationStamps != null) {
            synchronized (manager.locationStamps) {
                LocationStamp stamp = new LocationStamp(new GeoPoint(latitude, longitude), stampId);
                stamp.address = address;
                manager.locationStamps.add(stamp);
            }
        }
    }

    /**
     * Loads the images and then the videos of one bucket; a null bucketId loads the whole library,
     * because loadImageBucket and loadVideoBucket then drop the bucket filter.
     */
    static void loadLocalMedia(MediaManager manager, String bucketId) {
        manager.loadImageBucket(bucketId);
        manager.loadVideoBucket(bucketId);
    }

    // Loads the cached files of a cloud folder (filtered by the given type mask)
    // in pages of 100 and starts a sync of that folder.
    private static void loadCloudFolder(MediaManager manager, String relateId,
                                        TaskCallback callback, int typeMask) {
        // relateId must split through CloudUtils.splitKeyPair into a non-empty user id and folder
        // id; anything else loads nothing and starts no sync.
        if (!TextUtils.isEmpty(relateId)) {
            String[] pair = CloudUtils.splitKeyPair(relateId);
            if (pair != null) {
                String userId = pair[0];
                String folderId = pair[1];
                if (!TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(folderId)) {
                    Cursor cursor = TableFile.getInstance().queryByFileType(
                            CacheDatabase.getInstance(), userId, folderId, typeMask);

                    if (cursor != null) {
                        cursor.getCount();
                    }

                    int limit = manager.pageSize;
                    String token = manager.pageToken;

                    // The sync request is issued before any cached row is read, and whether or not
                    // the query returned rows.
                    manager.requestSync(relateId, callback);

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                                int count = 0;

                                do {
                                    // Rows that TableFile.fromCursor turns into null are skipped
                                    // and do not count toward the batch.
                                    PhotoItem item = TableFile.fromCursor(cursor, manager.host);

                                    if (item != null) {
                                        if (MediaUtils.isValidLatLng(item.latitude, item.longitude)
                                                && item.location == null) {
                                            // An item with coordinates but no location name
                                            // signals the UI handler with what 110; one message is
                                            // sent per such item.
                                            manager.uiHandler.sendEmptyMessage(110);
                                        }

                                        list.add(item);
                                        ++count;
                                    }

                                    // Batches of 100 go to addItems as they fill, and the
                                    // remainder goes after the loop. For example, 250 usable rows
                                    // arrive as 100, 100 and 50.
                                    if (count == 100) {
                                        manager.addItems(list, null);
                                        list = new ArrayList<PhotoItem>();
                                        count = 0;
                                    }
                                } while (cursor.moveToNext());

                                if (!list.isEmpty()) {
                                    manager.addItems(list, null);
                                }
                            }
                        } catch (Exception e) {

                        } finally {
                            // An exception ends the read quietly; batches already passed to
                            // addItems stay delivered.
                            MediaUtils.closeQuietly(cursor);
                        }
                    }

                    limit = manager.pageSize;
                    token = manager.pageToken;
                }
            }
        }
    }

    /**
     * Passes type mask 15 to TableFile.queryByFileType; loadCloudItemsOfMask2, 4 and 9 differ only
     * in the mask they pass.
     */
    static void loadAllCloudItems(MediaManager manager, String relateId, TaskCallback callback) {
        loadCloudFolder(manager, relateId, callback, 15);
    }

    static void postItems(MediaManager manager, List<PhotoItem> items, List<PhotoItem> userItems) {
        manager.addItems(items, userItems);
    }

    private void requestSync(String relateId, TaskCallback taskCallback) {
        if (!TextUtils.isEmpty(relateId)) {
            String[] pair = CloudUtils.splitKeyPair(relateId);
            if (pair != null) {
                String userId = pair[0];
                String folderId = pair[1];
                if (!TextUtils.isEmpty(userId)
                        && !TextUtils.isEmpty(folderId)) {
                    SyncCallback pending = syncTask;

                    cloudClient.startFolderSync(relateId, "*/*", false,
                            new SyncListener(this, taskCallback));
                }
            }
        }
    }

    /**
     * Groups the ordinary items and then the user items by day; splitGroup marks groups built from
     * the second list with fromUser 1. Null or empty lists are skipped.
     */
    private void addItems(List<PhotoItem> items, List<PhotoItem> userItems) {
        if ((items != null) && !items.isEmpty()) {
            groupByDate(items, false);
        }

        if ((userItems != null) && !userItems.isEmpty()) {
            groupByDate(userItems, true);
        }
    }

    /**
     * Groups items into runs of consecutive items that share the same day key from the shared
     * calendar, and hands each finished run to splitGroup. Only neighbours merge, so input that is
     * not in date order can yield several groups for one day. Example: days D1, D1, D2, D1 make
     * three groups of 2, 1 and 1 items.
     */
    private void groupByDate(List<PhotoItem> files, boolean userItems) {
        if ((files != null) && !files.isEmpty()) {
            String lastCycle = null;
            AlbumInfo ai = null;

            for (PhotoItem pi : files) {
                // Cloud folders (fileType 2) are skipped; buildSelectedAlbum files these under
                // folders.
                if ((pi instanceof CloudPhotoItem)
                        && (pi.fileType == 2)) {
                    continue;
                }

                // displayTime is in milliseconds, as fillFromCursor sets it; the day key uses the
                // same pattern as formatDate, so keys from both compare equal.
                calendar.setTimeInMillis(pi.displayTime);

                String thisCycle = (String) DateFormat.format(
                        "yyyy-MMMM-dd", calendar);

                // Same day as the previous item, compared ignoring case, so the item joins the
                // open group.
                if ((lastCycle != null) && (ai != null)
                        && lastCycle.equalsIgnoreCase(thisCycle)) {
                    if (ai.files == null) {
                        ai.files = new ArrayList<PhotoItem>();
                    }

                    ai.files.add(pi);
                } else {
                    // A new day closes the open group first; the new group then starts with this
                    // item.
                    if (ai != null) {
                        List<AlbumInfo> portions = splitGroup(ai, userItems);

                        if (portions != null && !portions.isEmpty()) {
                            for (AlbumInfo info : portions) {
                                String key = TAG;
                                String value = "load data update date = " + info.date
                                        + " location = " + info.location;
                                int limit = pageSize;
                                String token = pageToken;
                            }
                        }
                    }

                    ai = new AlbumInfo();
                    ai.time = pi.displayTime;
                    ai.date = thisCycle;
                    ai.files = new ArrayList<PhotoItem>();
                    ai.files.add(pi);
                    lastCycle = thisCycle;
                }
            }

            // The last run is never closed inside the loop, so it is split here.
            if ((ai != null) && (ai.files != null)) {
                List<AlbumInfo> portions = splitGroup(ai, userItems);

                if (portions != null && !portions.isEmpty()) {
                    for (AlbumInfo info : portions) {
                        String key = TAG;
                        String value = "load data update date = " + info.date
                                + " location = " + info.location;
                        int limit = pageSize;
                        String token = pageToken;
                    }
                }
            }
        }
    }

    /**
     * True when the images table, or failing that the videos table, has a row with this _id. Ids
     * of zero or less return false without a query, and a query that throws counts as not found.
     */
    private boolean existsInMediaStore(long rowId) {
        boolean exists = false;

        if (rowId > 0l) {
            Cursor c = resolver.query(imageUri, new String[]{
                    BaseColumns._ID
            }, "_id=?", new String[]{
                    String.valueOf(rowId)
            }, null);

            if (c != null) {
                try {
                    exists = c.moveToFirst();
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(c);
                }
            }

            if (!exists) {
                c = resolver.query(videoUri,
                        new String[]{
                                MediaStore.MediaColumns._ID
                        }, "_id=?", new String[]{
                                String.valueOf(rowId)
                        }, null);

                if (c != null) {
                    try {
                        exists = c.moveToFirst();
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(c);
                    }
                }
            }
        }

        return exists;
    }

    /**
     * Copies the current row into existing by column position, for either projection above. It
     * returns true whenever both arguments are non-null, whatever the row holds, and false when
     * either is null. It also queries the tag tables, so each call does database work beyond
     * reading the cursor.
     */
    private static boolean fillFromCursor(final ThumbnailItem existing,
                                          Cursor cursor) {
        boolean example = true;

        if ((existing != null) && (cursor != null)) {
            existing.mediaId = cursor.getInt(0);
            // Keys take the form "local/<id>", which deleteLocalItem and deleteBucket parse back.
            existing.itemKey = "local/" + cursor.getInt(0);
            existing.path = cursor.getString(1);
            existing.dateTaken = cursor.getLong(9);
            existing.dateModified = cursor.getLong(2);

            // Date taken is already in milliseconds, while date modified is in seconds and is
            // scaled: 1700 s becomes 1700000 ms. When both are zero, displayTime keeps its earlier
            // value.
            if (existing.dateTaken > 0L) {
                existing.displayTime = existing.dateTaken;
            } else if (existing.dateModified > 0L) {
                existing.displayTime = existing.dateModified * 1000l;
            }

            existing.mimeType = cursor.getString(3);

            // Only the MIME type decides video versus photo; a null MIME type counts as photo.
            if ((existing.mimeType != null)
                    && existing.mimeType.startsWith("video/")) {
                existing.isVideo = true;
                existing.mediaType = "video";
                existing.duration = cursor.getInt(12);
            } else {
                existing.mediaType = "photo";
            }

            if (!existing.isVideo) {
                existing.orientation = cursor.getInt(6);

                // Orientation is kept only at 0, 90, 180 or 270 degrees; any other value, such as
                // 45, becomes 0.
                if ((existing.orientation != 0) && (existing.orientation != 90)
                        && (existing.orientation != 270)
                        && (existing.orientation != 180)) {
                    existing.orientation = 0;
                }
            }

            existing.title = cursor.getString(10);
            existing.latitude = cursor.getDouble(7);
            existing.longitude = cursor.getDouble(8);
            existing.size = cursor.getLong(11);
            existing.favorite = isFavor(existing);

            // When the file has tags, only the first tag id is used, and that tag's name becomes
            // the item's location.
            long[] tagsOfItem = TagFileDao.getInstance().getTagIdsOfFile(CacheDatabase.getInstance(), existing);

            if (tagsOfItem != null) {
                existing.tagId = tagsOfItem[0];
                long tagId = tagsOfItem[0];
                existing.location = TableTag.getInstance().getNameById(CacheDatabase.getInstance(), tagId);
            }
        } else {
            example = false;
        }

        return example;
    }

    /**
     * Counts tag rows of type LOCATION; a failed query is logged and counts as 0.
     */
    public static int countLocations() {
        int size = 0;
        Cursor cursor = null;
        try {
            cursor = TableTag.getInstance().queryByType(CacheDatabase.getInstance(), TableTag.TYPE.LOCATION);

            if (cursor != null) {
                size = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return size;
    }

    /**
     * Parses the id after the first slash, as deleteLocalItem does. For a positive id it removes
     * the local cached image, the item's tag links and its TableFile rows, and returns the number
     * of TableFile rows deleted. A missing slash or an id of 0 returns 0; a non-numeric id throws
     * NumberFormatException.
     */
    public static int deleteBucket(String item) {
        int rows = 0;

        if (item != null) {

            if (item.contains("/")) {
                String id = item.substring(item.indexOf("/") + 1);

                if (id != null) {
                    long bucketId = Integer.valueOf(id);

                    if (bucketId > 0l) {
                        CloudImageCache.getInstance().deleteLocal(
                                CacheDatabase.getInstance(), bucketId);

                        TagFileDao.getInstance().deleteByLocalFileId(CacheDatabase.getInstance(), bucketId);

                        rows = TableFile.getInstance().deleteByLocalMediaId(
                                CacheDatabase.getInstance(), bucketId);
                    }
                }
            }
        }

        return rows;

    }

    /**
     * Inserts a favorite tag link for the item and returns what the insert reports; a null item
     * returns 0.
     */
    public static long countFavorTags(PhotoItem photoItem) {
        long affected = 0l;

        if (photoItem != null) {
            affected = TagFileDao.getInstance().insert(
                    CacheDatabase.getInstance(), photoItem,
                    TableTag.favorTagId, TableTag.TYPE.FAVOR);
        }

        return affected;
    }

    /**
     * Day key in the same "yyyy-MMMM-dd" pattern as groupByDate, taken from the shared calendar.
     */
    private String formatDate(long timestamp) {
        calendar.setTimeInMillis(timestamp);
        return (String) DateFormat.format("yyyy-MMMM-dd", calendar);
    }

    static void loadImages(MediaManager manager, String bucketId) {
        manager.loadImageBucket(bucketId);
    }

    static void loadCloudItemsOfMask2(MediaManager manager, String relateId, TaskCallback callback) {
        loadCloudFolder(manager, relateId, callback, 2);
    }

    /**
     * Maps folder paths to MediaStore bucket ids with findBucketIdByPath, dropping paths that
     * resolve to 0 and dropping duplicates. The result follows HashSet order, not input order. It
     * is null when no path resolves or the input is null or empty.
     */
    @SuppressLint("NewApi")
    private long[] resolveBucketIds(String[] bucketPaths) {
        long[] bucketIds = null;

        if (bucketPaths != null && bucketPaths.length > 0) {
            // turn bucket paths into ids with mediastore content provider
            HashSet<Long> tmpSet = new HashSet<Long>();
            for (String path : bucketPaths) {
                final long bucketId = findBucketIdByPath(path);
                if (bucketId != 0) {
                    tmpSet.add(bucketId);
                }
            }

            if (!tmpSet.isEmpty()) {
                bucketIds = new long[tmpSet.size()];
                int index = 0;

                final Object[] ids = tmpSet.toArray();

                for (int i = 0; i < ids.length; i++) {
                    bucketIds[index++] = (Long) ids[i];
                }
            }
        }

        return bucketIds;
    }

    /**
     * Builds and caches a WHERE clause over the bucket ids for a collection code. Each id adds
     * "bucket_id=? OR ", and the literal 0 closes the chain, so the last id needs no special
     * handling. Example for code 201 with ids {5, 7}: "(bucket_id=? OR bucket_id=? OR 0) AND
     * (media_type=? OR media_type=?)" with arguments 5, 7, 1, 3. Returns null for an unknown code
     * or an empty id set; an empty set is not cached, so the next call tries again.
     */
    private QueryArgs buildSelection(int type) {
        QueryArgs query = null;

        switch (type) {
            case 201:
                if (imageSelection == null) {
                    if ((imageBucketIds != null) && !imageBucketIds.isEmpty()) {
                        int size = imageBucketIds.size();
                        String[] args = new String[size + 2];
                        StringBuilder example = new StringBuilder();
                        example.append("(");

                        int bucketIndex = 0;

                        for (Integer id : imageBucketIds) {
                            example.append("bucket_id=? OR ");
                            args[bucketIndex++] = id.toString();
                        }

                        example.append("0) AND (").append("media_type=? OR media_type=?)");
                        // 1 and 3 are MediaStore's image and video media_type values, placed after
                        // the bucket ids to match the order of the placeholders.
                        args[size] = "1";
                        args[size + 1] = String.valueOf(3);
                        imageSelection = new QueryArgs(example.toString(), args);
                    }
                }

                query = imageSelection;

                break;
            case 203:
                if (videoSelection == null) {
                    if ((imageBucketIds != null) && !imageBucketIds.isEmpty()) {
                        String[] args = new String[imageBucketIds.size()];
                        StringBuilder example = new StringBuilder();
                        example.append("(");

                        int bucketIndex = 0;

                        for (Integer id : imageBucketIds) {
                            example.append("bucket_id=? OR ");
                            args[bucketIndex++] = id.toString();
                        }

                        example.append("0)");
                        videoSelection = new QueryArgs(example.toString(), args);
                    }
                }

                query = videoSelection;

                break;
            case 205:
                if (videoBucketSelection == null) {
                    if ((videoBucketIds != null) && !videoBucketIds.isEmpty()) {
                        String[] args = new String[videoBucketIds.size()];
                        StringBuilder example = new StringBuilder();
                        example.append("(");

                        int bucketIndex = 0;

                        for (Integer id : videoBucketIds) {
                            example.append("bucket_id=? OR ");
                            args[bucketIndex++] = id.toString();
                        }

                        example.append("0)");
                        videoBucketSelection = new QueryArgs(example.toString(),
                                args);
                    }
                }

                query = videoBucketSelection;

                break;
            case 204:
                if (gifSelection == null) {
                    if ((imageBucketIds != null) && !imageBucketIds.isEmpty()) {
                        String[] args = new String[imageBucketIds.size() + 1];
                        StringBuilder example = new StringBuilder();
                        example.append("(");

                        int bucketIndex = 0;

                        for (Integer id : imageBucketIds) {
                            example.append("bucket_id=? OR ");
                            args[bucketIndex++] = id.toString();
                        }

                        example.append("0)").append(" AND mime_type=?");
                        // bucketIndex equals the set size here, so the MIME argument fills the
                        // last slot.
                        args[bucketIndex] = "image/gif";
                        gifSelection = new QueryArgs(example.toString(), args);
                    }
                }

                query = gifSelection;

                break;
            // Codes 199 and 202 share one clause with bucket ids only, with no media type or MIME
            // filter.
            case 199:
            case 202:
                if (allSelection == null) {
                    if ((imageBucketIds != null) && !imageBucketIds.isEmpty()) {
                        String[] args = new String[imageBucketIds.size()];
                        StringBuilder example = new StringBuilder();
                        example.append("(");

                        int bucketIndex = 0;

                        for (Integer id : imageBucketIds) {
                            example.append("bucket_id=? OR ");
                            args[bucketIndex++] = id.toString();
                        }

                        example.append("0)");
                        allSelection = new QueryArgs(example.toString(), args);
                    }
                }

                query = allSelection;

                break;
            default:
                break;
        }

        return query;
    }

    /**
     * Lists the images and then the videos of one bucket, each table sorted by date taken
     * ascending. Each row only sets mediaId on a new local item, which is kept when isLocal()
     * returns true. Returns null when neither table has a row; a failing row ends that table's
     * read.
     */
    private List<PhotoItem> queryBucketItems(long bucketId) {
        List<PhotoItem> items = null;
        Cursor cursor = null;

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendQueryParameter("distinct", "true")
                .build();
        final ContentResolver resolver = context.getContentResolver();

        cursor = resolver
                .query(uri,
                        IMAGE_COLUMNS, "bucket_id = ?", new String[]{
                                String.valueOf(bucketId)
                        }, "datetaken ASC");

        if ((cursor != null) && cursor.moveToFirst()) {
            try {
                items = new ArrayList<PhotoItem>();

                do {
                    LocalPhotoItem pi = new LocalPhotoItem(host);
                    pi.mediaId = cursor.getInt(0);

                    if (pi.isLocal()) {
                        items.add(pi);
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {

            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        } else {
            MediaUtils.closeQuietly(cursor);
        }

        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendQueryParameter("distinct", "true")
                .build();

        cursor = resolver
                .query(uri,
                        VIDEO_COLUMNS, "bucket_id = ?", new String[]{
                                String.valueOf(bucketId)
                        }, "datetaken ASC");

        if ((cursor != null) && cursor.moveToFirst()) {
            try {
                if (items == null) {
                    items = new ArrayList<PhotoItem>();
                }

                do {
                    LocalVideoItem vi = new LocalVideoItem(host);
                    vi.mediaId = cursor.getInt(0);

                    if (vi.isLocal()) {
                        items.add(vi);
                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {

            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        } else {
            MediaUtils.closeQuietly(cursor);
        }

        return items;
    }

    static void loadVideos(MediaManager manager, String bucketId) {
        manager.loadVideoBucket(bucketId);
    }

    static void loadCloudItemsOfMask4(MediaManager manager, String relateId, TaskCallback callback) {
        loadCloudFolder(manager, relateId, callback, 4);
    }

    /**
     * Returns false without a query when the item is null or the favorite tag id is not positive.
     */
    public static boolean isFavor(PhotoItem photoItem) {
        boolean affected = false;
        final long favorTagId = TableTag.favorTagId;

        if (photoItem != null && favorTagId > 0L) {
            affected = TagFileDao.getInstance().existsForTag(
                    CacheDatabase.getInstance(), photoItem, favorTagId);
        }

        return affected;
    }

    /**
     * Removes the item's favorite tag link and returns what the delete reports.
     */
    public static int countTags(PhotoItem photoItem) {
        return TagFileDao.getInstance().deleteByFileAndTag(
                CacheDatabase.getInstance(), photoItem,
                TableTag.favorTagId);
    }

    static void loadCloudItemsOfMask9(MediaManager manager, String relateId, TaskCallback callback) {
        loadCloudFolder(manager, relateId, callback, 9);
    }

    public static void prepare() {
    }

    /**
     * Looks up an image, not a video, by exact _data path and builds a local item carrying only
     * its id before isLocal() runs. Returns null when the path is null, no row matches, or the
     * query throws.
     */
    private LocalPhotoItem loadItemByPath(String path) {
        LocalPhotoItem item = null;
        Cursor cursor = null;

        if (path != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    .buildUpon().appendQueryParameter("distinct", "true")
                    .build();

            cursor = resolver.query(
                    uri, IMAGE_COLUMNS, "_data=?", new String[]{
                            path
                    }, null);

            try {
                if ((cursor != null) && cursor.moveToFirst()) {
                    item = new LocalPhotoItem(host);
                    item.mediaId = cursor.getLong(0);
                    item.isLocal();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        return item;
    }

    public static void pause() {
    }

    public static void resume() {
    }

    /**
     * For a cloud item keyed by url and localPath, this drops its download record, sets its path
     * in TableFile to null and deletes its cached cloud image. item must not be null.
     */
    public static void removeItem(PhotoItem item) {
        DownloadFileDao.getInstance().deleteByFileAndUser(CacheDatabase.getInstance(), item.url, item.localPath);
        TableFile.getInstance().updatePath(CacheDatabase.getInstance(), item.url, item.localPath, null);
        CloudImageCache.getInstance().deleteCloud(CacheDatabase.getInstance(), item.url, item.localPath);
    }

    /**
     * Loads images in pages of 100, newest first by date taken and then by date modified. Folders
     * whose display name starts with a dot and files of size 0 are skipped, and the load can be
     * limited to one bucket. Each row is filled, recorded in TableFile and grouped through
     * addItems one page at a time.
     */
    private void loadImageBucket(String bucketId) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendQueryParameter("distinct", "true")
                .build();
        Cursor cursor = null;
        String where = "bucket_display_name NOT LIKE ? AND _size>?";
        String[] args = new String[]{
                ".%", "0"
        };
        int count = 0;
        int totalPages = 0;

        if (bucketId != null) {
            where += " AND bucket_id=?";
            args = new String[]{
                    ".%", "0", bucketId
            };
        }

        cursor = resolver
                .query(uri,
                        new String[]{
                                "COUNT(_id)"
                        }, where, args, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);

                    if (count > 0) {
                        // Pages are count / 100 + 1: 250 rows give 3 pages at offsets 0, 100 and
                        // 200. Exactly 200 rows also give 3, and the last page is empty and adds
                        // nothing.
                        totalPages = (count / 100) + 1;
                    }
                }
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        int limit = pageSize;
        String token = pageToken;

        if (totalPages > 0) {
            for (int i = 0; i < totalPages; i++) {
                cursor = null;
                // The LIMIT offset,count is appended to the sort order string, because this query
                // call has no separate limit argument.
                cursor = resolver
                        .query(uri,
                                IMAGE_COLUMNS, where, args,
                                new StringBuilder()
                                        .append(
                                                "datetaken DESC, date_modified DESC LIMIT ")
                                        .append(i * 100).append(",100")
                                        .toString());

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            ArrayList<PhotoItem> thumbnailItem = new ArrayList<PhotoItem>();
                            ThumbnailItem thumb = null;

                            do {
                                thumb = new ThumbnailItem(host);

                                // Rows are only grouped here; an item whose TableFile insert
                                // returns 0 or less is still added to the page.
                                if (fillFromCursor(thumb, cursor)) {
                                    if ((TableFile.getInstance().insert(
                                            CacheDatabase.getInstance(), thumb) > 0)
                                            && MediaUtils.isValidLatLng(thumb.latitude,
                                            thumb.longitude)) {
                                        // what 110 goes out only for items whose insert succeeded,
                                        // that have valid coordinates and that have no location
                                        // name.
                                        if (thumb.location == null) {
                                            uiHandler
                                                    .sendEmptyMessage(110);
                                        }
                                    }

                                    thumbnailItem.add(thumb);
                                }
                            } while (cursor.moveToNext());

                            // Each page is grouped as one batch. An exception earlier in the page
                            // skips this call, and the loop goes on with the next page.
                            addItems(thumbnailItem, null);
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        limit = pageSize;
        token = pageToken;
    }

    /**
     * One-item group for addToGroups, keyed by the item's day and location, with groupType and
     * fromUser both 0.
     */
    private AlbumInfo newDateGroup(PhotoItem pi) {
        AlbumInfo dc = new AlbumInfo();
        dc.time = pi.displayTime;
        dc.date = formatDate(pi.displayTime);
        dc.groupType = 0;
        dc.fromUser = 0;
        dc.location = pi.location;
        dc.files = new ArrayList<PhotoItem>();
        dc.files.add(pi);

        return dc;
    }

    /**
     * Same paging and grouping as loadImageBucket over the video table, but without the size
     * filter, so zero-size videos are included.
     */
    private void loadVideoBucket(String bucketId) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                .buildUpon().appendQueryParameter("distinct", "true")
                .build();
        Cursor cursor = null;
        String where = "bucket_display_name NOT LIKE ?";
        String[] args = new String[]{
                ".%"
        };
        int count = 0;
        int totalPages = 0;

        if (bucketId != null) {
            where += " AND bucket_id=?";
            args = new String[]{
                    ".%", bucketId
            };
        }

        cursor = resolver
                .query(uri,
                        new String[]{
                                "COUNT(_id)"
                        }, where, args, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);

                    if (count > 0) {
                        totalPages = (count / 100) + 1;
                    }
                }
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }

        int limit = pageSize;
        String token = pageToken;

        if (totalPages > 0) {
            for (int i = 0; i < totalPages; i++) {
                cursor = null;
                cursor = resolver
                        .query(uri,
                                VIDEO_COLUMNS, where, args,
                                new StringBuilder()
                                        .append(
                                                "datetaken DESC, date_modified DESC LIMIT ")
                                        .append(i * 100).append(",100")
                                        .toString());

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            ArrayList<PhotoItem> thumbnailItem = new ArrayList<PhotoItem>();
                            ThumbnailItem thumb = null;

                            do {
                                thumb = new ThumbnailItem(host);

                                if (fillFromCursor(thumb, cursor)) {
                                    if ((TableFile.getInstance().insert(
                                            CacheDatabase.getInstance(), thumb) > 0)
                                            && MediaUtils.isValidLatLng(thumb.latitude,
                                            thumb.longitude)) {
                                        if (thumb.location == null) {
                                            uiHandler
                                                    .sendEmptyMessage(110);
                                        }
                                    }

                                    thumbnailItem.add(thumb);
                                }
                            } while (cursor.moveToNext());

                            addItems(thumbnailItem, null);
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        limit = pageSize;
        token = pageToken;
    }

    /**
     * Finds the bucket whose folder is exactly rootPath. It takes the first image, by path
     * ascending, whose path starts with rootPath, and accepts its bucket id only if that file's
     * parent directory equals rootPath; otherwise the video table is tried the same way. Example:
     * rootPath "/sdcard/DCIM" with first match "/sdcard/DCIM/Camera/a.jpg" gives 0, because the
     * parent is "/sdcard/DCIM/Camera". Returns 0 when nothing matches.
     */
    private long findBucketIdByPath(String rootPath) {
        long bucketId = 0;
        Cursor cursor = null;

        if (!TextUtils.isEmpty(rootPath)) {
            String[] columns = new String[]{
                    MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATA
            };
            String where = MediaStore.Images.ImageColumns.DATA + " LIKE ?";
            String[] args = new String[]{
                    rootPath + "%"
            };
            String sortBy = MediaStore.Images.ImageColumns.DATA + " ASC LIMIT 0,1";

            // Only the first row in path order is checked, so when a file in a subfolder sorts
            // before every file directly in rootPath, this table yields 0.
            cursor = resolver.query(imageUri, columns,
                    where, args, sortBy);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        String dir = cursor.getString(1);

                        if (!TextUtils.isEmpty(dir)) {
                            final String prefix = dir.substring(0, dir.lastIndexOf("/"));

                            if (rootPath.equals(prefix)) {
                                bucketId = cursor.getLong(0);
                            }
                        }
                    }
                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
            }

            if (bucketId == 0) {
                // The image column names are reused on the video table, where bucket_id and _data
                // have the same names.
                cursor = resolver.query(videoUri,
                        columns, where, args, sortBy);

                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            String dir = cursor.getString(1);

                            if (!TextUtils.isEmpty(dir)) {
                                final String prefix = dir.substring(0,
                                        dir.lastIndexOf("/"));

                                if (rootPath.equals(prefix)) {
                                    bucketId = cursor.getLong(0);
                                }
                            }
                        }
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }

        return bucketId;
    }

    /**
     * Always returns false after clearing the flag.
     */
    static boolean clearRefreshing(MediaManager manager) {
        manager.refreshing = false;
        return false;
    }

    /**
     * Loads every favorite-tagged file, reading the media id from column 1 of each tag row. Ids
     * still present in MediaStore are filled through loadItemDetails and grouped in batches of
     * 100. Ids no longer present have their cached entries and tag links deleted through the
     * "local/<id>" key.
     */
    static void loadFavorItems(MediaManager manager) {
        Cursor c = TagFileDao.getInstance().queryByTagId(CacheDatabase.getInstance(),
                TableTag.favorTagId, null, null);

        if (c != null) {
            c.getCount();
        }

        int limit = manager.pageSize;
        String token = manager.pageToken;

        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();
                    long fileId = 0;
                    int where = 0;

                    do {
                        fileId = c.getLong(1);

                        if (fileId > 0) {
                            if (manager.existsInMediaStore(fileId)) {
                                ThumbnailItem item = new ThumbnailItem(manager.host);
                                item.mediaId = fileId;
                                manager.loadItemDetails(item);
                                list.add(item);
                                ++where;
                            } else {
                                // tags referred to an inexistent item
                                String path = "local" + File.separator + fileId;
                                // File.separator is "/" on Android, so the key has the form that
                                // deleteBucket and deleteLocalItem parse.
                                deleteBucket(path);
                                deleteLocalItem(path);
                            }
                        }

                        // where counts only kept items, so deleted ids do not fill a batch.
                        if ((where == 100)) {
                            manager.addItems(list, null);
                            list = new ArrayList<PhotoItem>();
                            where = 0;
                        }
                    } while (c.moveToNext());

                    if (!list.isEmpty()) {
                        manager.addItems(list, null);
                    }
                }
            } catch (Exception e) {

            } finally {
                MediaUtils.closeQuietly(c);
            }
        }

        limit = manager.pageSize;
        token = manager.pageToken;
    }

    /**
     * The people, group, scene, EXIF and location indexes, and the tag albums as a whole, are not
     * kept here: their reload commands load nothing.
     */
    static void reloadPeople(MediaManager manager) {
    }

    static void reloadGroup(MediaManager manager) {
    }

    static void reloadScene(MediaManager manager) {
    }

    static void reloadExif(MediaManager manager) {
    }

    static void reloadLocation(MediaManager manager) {
    }

    static void reloadAll() {
    }

    static void fetchTagAlbumItem() {
    }

    static void beginLocalLoad(MediaManager manager) {
        int limit = manager.pageSize;
        String token = manager.pageToken;
    }

    static void beforeImageLoad() {
    }

    /**
     * A null bucket means every image bucket.
     */
    static void loadAllImages(MediaManager manager) {
        manager.loadImageBucket(null);
        int limit = manager.pageSize;
        String token = manager.pageToken;
    }

    static void beforeVideoLoad() {
    }

    /**
     * A null bucket means every video bucket.
     */
    static void loadAllVideos(MediaManager manager) {
        manager.loadVideoBucket(null);
        int limit = manager.pageSize;
        String token = manager.pageToken;
    }

    static void endLocalLoad(MediaManager manager) {
        int limit = manager.pageSize;
        String token = manager.pageToken;
    }

    static void endLoad(MediaManager manager) {
        int limit = manager.pageSize;
        String token = manager.pageToken;
    }

    /**
     * Returns a count for a collection code, or 0 for an unknown code or when a query fails or
     * returns no cursor. 199 and 202 count images outside dot-named folders with size above 0; 201
     * is the image cache's value or 199 plus 203; 203 counts every video with no filter; 204
     * counts GIFs in the known image buckets. 207 counts location tags and 208 favorite tag rows.
     * 209 to 211 count distinct buckets holding images and videos, images only, or videos only.
     * 212 and 213 count favorite photos and videos.
     */
    @SuppressLint("NewApi")
    public final int countByType(int collectionType) {
        int rows = 0;

        Cursor cursor = null;
        Uri uri = null;
        QueryArgs args = null;
        final ContentResolver contentResolver = context
                .getContentResolver();

        switch (collectionType) {
            case 199:
            case 202:
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                .buildUpon().appendQueryParameter("distinct", "true").build(),
                        new String[]{
                                "COUNT(_id)"
                        }, "bucket_display_name NOT LIKE ? AND _size>?", new String[]{
                                ".%", "0"
                        }, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getInt(0);
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 201:
                if (imageCache.stale || imageCache.loader == null) {
                    // Recursive calls for the uncached case: filtered image rows plus all video
                    // rows.
                    rows = countByType(199)
                            + countByType(203);
                } else {
                    rows = imageCache.load();
                }
                break;
            case 203:
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        .buildUpon().appendQueryParameter("distinct", "true")
                        .build();

                cursor = contentResolver.query(uri, new String[]{
                        "COUNT(_id)"
                }, null, null, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getInt(0);
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 204:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        .buildUpon().appendQueryParameter("distinct", "true")
                        .build();
                args = buildSelection(collectionType);

                // With no known image buckets there is no clause, so the count stays 0.
                if (args == null) {
                    break;
                }

                cursor = contentResolver.query(
                        uri, new String[]{
                                "COUNT(_id)"
                        }, args.where, args.param, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getInt(0);
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 205:
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        .buildUpon().appendQueryParameter("distinct", "true")
                        .build();
                args = buildSelection(collectionType);

                if (args != null) {
                    cursor = contentResolver.query(uri,
                            new String[]{
                                    "COUNT(_id)"
                            }, args.where, args.param, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getInt(0);
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }

                break;
            case 206:
                cursor = database.query("taged_files", null,
                        "tag_type=?", new String[]{
                                "4"
                        }, null, null, null);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getCount();
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 207:
                cursor = TableTag.getInstance().queryByType(
                        CacheDatabase.getInstance(),
                        TableTag.TYPE.LOCATION);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getCount();
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 208:
                cursor = TagFileDao.getInstance().queryByType(
                        CacheDatabase.getInstance(),
                        TableTag.TYPE.FAVOR);

                try {
                    if ((cursor != null) && cursor.moveToFirst()) {
                        rows = cursor.getCount();
                    }
                } catch (Exception e) {

                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
                break;
            case 209:
                // The Files table, available from Honeycomb, holds both media types, so one
                // distinct query counts buckets across images and videos.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    uri = MediaStore.Files.getContentUri("external");

                    cursor = resolver
                            .query(uri,
                                    DISTINCT_BUCKET_COLUMNS,
                                    "media_type=? OR media_type=?",
                                    new String[]{
                                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                                    }, MediaStore.Files.FileColumns.DATE_MODIFIED
                                            + " DESC"
                            );

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                } else {
                    // Older systems count distinct buckets in each table and add the two counts,
                    // so a bucket with both kinds counts once per table.
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    cursor = resolver.query(uri, DISTINCT_BUCKET_COLUMNS,
                            null, null, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }

                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                    cursor = resolver.query(uri, DISTINCT_BUCKET_COLUMNS,
                            null, null, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows += cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
                break;
            case 210:
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    uri = MediaStore.Files.getContentUri("external");

                    cursor = resolver
                            .query(uri,
                                    DISTINCT_BUCKET_COLUMNS, "media_type=?",
                                    new String[]{
                                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                                    }, MediaStore.Files.FileColumns.DATE_MODIFIED
                                            + " DESC"
                            );

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    cursor = resolver.query(uri, DISTINCT_BUCKET_COLUMNS,
                            null, null, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
                break;
            case 211:
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) {
                    uri = MediaStore.Files.getContentUri("external");

                    cursor = resolver
                            .query(uri,
                                    DISTINCT_BUCKET_COLUMNS, "media_type=?",
                                    new String[]{
                                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                                    }, MediaStore.Files.FileColumns.DATE_MODIFIED
                                            + " DESC"
                            );

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                } else {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                    cursor = resolver.query(uri, DISTINCT_BUCKET_COLUMNS,
                            null, null, null);

                    try {
                        if ((cursor != null) && cursor.moveToFirst()) {
                            rows = cursor.getCount();
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
                break;
            case 212:
                // Favorite counts by media type come straight from TagFileDao.
                rows = TagFileDao.getInstance().countByType(
                        CacheDatabase.getInstance(), TableTag.TYPE.FAVOR,
                        "photo", null, null);
                break;
            case 213:
                rows = TagFileDao.getInstance().countByType(
                        CacheDatabase.getInstance(), TableTag.TYPE.FAVOR,
                        "video", null, null);
                break;
            default:
                break;
        }

        return rows;
    }

    /**
     * Treats each string as a folder path, resolves it to a bucket, and collects the local images
     * and videos of all resolved buckets into the reused selectionResult, sorted by
     * DateComparator. The list is always cleared first. A null input or no resolvable path leaves
     * it empty and returns 0; otherwise the item count is returned.
     */
    public final int loadBuckets(String[] bucketIds) {
        int size = 0;

        if (selectionResult == null) {
            selectionResult = new BucketMediaRemover();
            selectionResult.items = new ArrayList<PhotoItem>();
        } else {
            if (selectionResult.items == null) {
                selectionResult.items = new ArrayList<PhotoItem>();
            } else {
                selectionResult.items.clear();
            }
        }

        if (bucketIds != null && bucketIds.length > 0) {
            final long[] resolvedIds = resolveBucketIds(bucketIds);

            if (resolvedIds != null && resolvedIds.length > 0) {
                for (int i = 0; i < resolvedIds.length; i++) {
                    List<PhotoItem> items = queryBucketItems(resolvedIds[i]);

                    if (items != null && !items.isEmpty()) {
                        selectionResult.items.addAll(items);
                    }
                }
            }
        }

        if (selectionResult.items != null && !selectionResult.items.isEmpty()) {
            Collections.sort(selectionResult.items, new DateComparator(this));
            size = selectionResult.items.size();
        }

        return size;
    }

    /**
     * Only cloud items get a bitmap, fetched through the cloud manager with the listener set by
     * setCloudSource; local items return null.
     */
    public final Bitmap loadThumbnail(PhotoItem thumbnailItem) {
        Bitmap scaledBitmap = null;

        if (thumbnailItem instanceof CloudPhotoItem) {
            scaledBitmap = this.cloudClient.getThumbnailBitmap((CloudPhotoItem) thumbnailItem, cloudSource);
        }

        return scaledBitmap;
    }

    /**
     * Loads a cloud folder's contents when createdBy and fileId are non-null, fileId is a key in
     * bucketMap and it contains "-". The mode picks the file-type mask passed on: 302/309 give 2,
     * 303/310 give 4, 304/311 give 9 and anything else 15, the same masks the cloud load methods
     * use. Returns null when a check fails.
     */
    public final PhotoAlbum openAlbum(int mode, String createdBy, String fileId) {
        PhotoAlbum album = null;

        if ((createdBy != null) && (fileId != null) && (bucketMap.get(fileId) != null)) {
            if (fileId.contains("-")) {
                String[] pair = CloudUtils.splitKeyPair(fileId);

                String userId = pair[0];
                String folderId = pair[1];
                int limit = 15;

                switch (mode) {
                    case 302:
                    case 309:
                        limit = 2;
                        break;
                    case 303:
                    case 310:
                        limit = 4;
                        break;
                    case 304:
                    case 311:
                        limit = 9;
                        break;
                    default:
                        break;
                }

                album = ItemsInFolderTable.getInstance().loadFolderContents(
                        CacheDatabase.getInstance(), host,
                        userId, folderId, createdBy,
                        limit);
            }
        }

        return album;
    }

    /**
     * Keeps only cloud entries with fileType 2, sorted by FolderNameComparator, followed by those with
     * fileType 1, sorted by NameComparator. The same album instance is reused. A null or empty
     * input returns null and leaves the old contents in place.
     */
    public final PhotoAlbum buildSelectedAlbum(ArrayList<BaseMediaEntry> items) {
        PhotoAlbum album = null;

        if (items != null && !items.isEmpty()) {
            if (selectedAlbum == null) {
                selectedAlbum = new WrappedAlbum(this);
            }

            if (selectedAlbum.items == null) {
                selectedAlbum.items = new ArrayList<PhotoItem>();
            }

            selectedAlbum.items.clear();

            album = selectedAlbum;
            ArrayList<PhotoItem> folders = new ArrayList<PhotoItem>();
            ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

            for (BaseMediaEntry item : items) {
                if (item instanceof CloudPhotoItem) {
                    CloudPhotoItem photoItem = (CloudPhotoItem) item;

                    if (photoItem.fileType == 2) {
                        folders.add(photoItem);
                    } else if (photoItem.fileType == 1) {
                        photos.add(photoItem);
                    }
                }
            }

            Collections.sort(folders, new FolderNameComparator(this));
            Collections.sort(photos, new NameComparator(this));

            selectedAlbum.items.addAll(folders);
            selectedAlbum.items.addAll(photos);
        }

        return album;
    }

    public final void stop() {
        stopped = true;
    }

    /**
     * Stores the listener that loadThumbnail passes on, and registers it as the cloud manager's
     * bitmap listener.
     */
    public final void setCloudSource(Callback who) {
        this.cloudSource = who;
        host.getCloudManager().setBitmapListener(who);
    }

    /**
     * Task completion triggers no action here.
     */
    @Override
    public final void onTaskReady(Task<Boolean> task) {
    }

    /**
     * Keeps bucketMap and bucketIds in step with a folder list keyed by path. The first fill takes
     * every entry; later calls add new paths and remove paths no longer listed from both
     * structures. Example: stored [A, B] and incoming [B, C] add C and remove A, leaving [B, C]. A
     * null or empty list changes nothing rather than clearing.
     */
    public final void updateBuckets(List<FileInfo> collection) {
        if (collection != null && collection.size() > 0) {
            if (bucketMap.isEmpty()) {
                bucketIds.clear();

                for (FileInfo info : collection) {
                    AlbumEntry e = new AlbumEntry();
                    e.albumKey = info.path;
                    e.albumTitle = info.name;
                    e.initNodes();
                    bucketMap.put(info.path, e);
                    bucketIds.add(info.path);
                }
            } else {
                // This local list shadows the field and holds only the incoming paths;
                // this.bucketIds is the stored list.
                ArrayList<String> bucketIds = new ArrayList<String>();

                for (FileInfo info : collection) {
                    final String key = info.path;
                    bucketIds.add(key);

                    if (!this.bucketIds.contains(key)) {
                        AlbumEntry e = new AlbumEntry();
                        e.albumKey = info.path;
                        e.albumTitle = info.name;
                        e.initNodes();
                        bucketMap.put(info.path, e);
                        this.bucketIds.add(info.path);
                    }
                }

                // Stale keys are gathered first and removed after the loop, since removing from
                // this.bucketIds while iterating it would throw ConcurrentModificationException.
                ArrayList<String> dirty = new ArrayList<String>();

                for (String key : this.bucketIds) {
                    if (!bucketIds.contains(key)) {
                        dirty.add(key);
                        bucketMap.remove(key);
                    }
                }

                this.bucketIds.removeAll(dirty);
            }
        }
    }

    /**
     * Marks the image, bucket, video and all caches stale, except the one matching mode (201, 202,
     * 203 and 208 respectively), so mode 201 keeps only the image cache fresh. Modes 209, 207,
     * 210, 211 and 106 also clear one listing together with its index map; 210 and 211 both clear
     * bucketIndexById.
     */
    public final void invalidateCaches(int mode) {
        if (this.imageCache != null && mode != 201) {
            this.imageCache.stale = true;
        }

        if (this.bucketCache != null && mode != 202) {
            this.bucketCache.stale = true;
        }

        if (this.videoCache != null && mode != 203) {
            this.videoCache.stale = true;
        }

        if (allCache != null && mode != 208) {
            allCache.stale = true;
        }

        if (mode == 209
                && imageListings != null) {
            imageIndexById.clear();
            imageListings.clear();
        }

        if (mode == 207
                && locationListings != null) {
            locationIndexById.clear();
            locationListings.clear();
        }

        if (mode == 210
                && bucketListings != null) {
            this.bucketIndexById.clear();
            bucketListings.clear();
        }

        if (mode == 211
                && imageBucketListings != null) {
            bucketIndexById.clear();
            imageBucketListings.clear();
        }

        if (mode == 106
                && this.tagListings != null) {
            favorIndexById.clear();
            this.tagListings.clear();
        }
    }

    /**
     * Copies source into a reused album, replacing the earlier contents; source must not be null.
     */
    public final void setPrimaryList(ArrayList<PhotoItem> source) {
        if (primaryList == null) {
            primaryList = new PhotoAlbum();
        }

        if (primaryList.items == null) {
            primaryList.items = new ArrayList<PhotoItem>();
        }

        primaryList.items.clear();
        primaryList.items.addAll(source);
    }

    public final int countForMime(String mime) {
        int pc = 0;
        int cloudCount = TableFile.getInstance().countByFileType(CacheDatabase.getInstance(), mime);

        if (mime.equals("image/*")) {
            pc = countByType(199);
        } else if (mime.equals("video/*")) {
            pc = countByType(203);
        } else if (mime.equals("files")) {

        }

        return pc + cloudCount;
    }

    public final PhotoAlbum getPrimaryList() {
        return primaryList;
    }

    /**
     * Copies source into a reused album, replacing the earlier contents; source must not be null.
     */
    public final void setSecondaryList(ArrayList<PhotoItem> source) {
        if (secondaryList == null) {
            secondaryList = new PhotoAlbum();
        }

        if (secondaryList.items == null) {
            secondaryList.items = new ArrayList<PhotoItem>();
        }

        secondaryList.items.clear();
        secondaryList.items.addAll(source);
    }

    public final PhotoItem getItemByPath(String path) {
        return loadItemByPath(path);
    }

    public final PhotoAlbum getSecondaryList() {
        return secondaryList;
    }

    /**
     * Adds an item to dateGroups. It joins every group with the same day key and the same location
     * (both null, or equal with case), and otherwise gets a new one-item group. groupFlag is reset
     * to 0, and markInGroup sets it later. Unlike splitGroup, location matching here is
     * case-sensitive.
     */
    public final void addToGroups(PhotoItem source) {
        if (source != null) {
            if (dateGroups == null) {
                dateGroups = new ArrayList<AlbumInfo>();
            }

            source.groupFlag = 0;

            String thisCycle = formatDate(source.displayTime);

            if (dateGroups.isEmpty()) {
                dateGroups.add(newDateGroup(source));
            } else {
                boolean found = false;

                for (AlbumInfo c : dateGroups) {
                    if (thisCycle.equals(c.date)) {
                        if (((c.location != null) && (source.location != null) && c.location
                                .equals(source.location))
                                || ((c.location == null) && (source.location == null))) {
                            c.files.add(source);
                            found = true;
                        }
                    }
                }

                if (!found) {
                    AlbumInfo c = newDateGroup(source);
                    dateGroups.add(c);
                }
            }
        }
    }

    /**
     * Loads the files of one tag id given as text; a non-numeric or non-positive id does nothing.
     * The UI handler first gets what 200 with the tag's row count in arg1. The files are then read
     * as in loadFavorItems, and what 202 follows once reading ends, even when the query returned
     * no cursor.
     */
    public final void loadTagItems(String rowId) {
        if (rowId != null) {
            long tagId = 0l;
            try {
                tagId = Long.valueOf(rowId);
            } catch (NumberFormatException ignored) {

            }

            if (tagId > 0) {
                int size = 0;
                Cursor c = TagFileDao.getInstance().queryByTagId(CacheDatabase.getInstance(), tagId, null, null);

                if (c != null) {
                    size = c.getCount();
                }

                // The count sent here includes rows whose media no longer exists, which are
                // deleted below.
                Message msg = uiHandler.obtainMessage();
                msg.what = 200;
                msg.arg1 = size;
                uiHandler.sendMessage(msg);

                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            ArrayList<PhotoItem> list = new ArrayList<PhotoItem>();

                            long fileId = 0;
                            int where = 0;

                            do {
                                fileId = c.getLong(1);

                                if (fileId > 0) {
                                    if (existsInMediaStore(fileId)) {
                                        ThumbnailItem item = new ThumbnailItem(host);
                                        item.mediaId = fileId;
                                        loadItemDetails(item);
                                        list.add(item);
                                        ++where;
                                    } else {
                                        // tags referred to an inexistent item
                                        String path = "local" + File.separator + fileId;
                                        deleteBucket(path);
                                        deleteLocalItem(path);
                                    }
                                }

                                if ((where == 100)) {
                                    addItems(list, null);
                                    list = new ArrayList<PhotoItem>();
                                    where = 0;
                                }
                            } while (c.moveToNext());

                            if (!list.isEmpty()) {
                                addItems(list, null);
                            }
                        }
                    } catch (Exception e) {

                    } finally {
                        MediaUtils.closeQuietly(c);
                    }
                }

                msg = uiHandler.obtainMessage();
                msg.what = 202;
                uiHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Sets groupFlag to 1 when any day group contains the item by equals; it never clears the
     * flag.
     */
    public final void markInGroup(PhotoItem item) {
        if ((dateGroups != null) && !dateGroups.isEmpty()) {
            for (AlbumInfo c : dateGroups) {
                if (c.files.contains(item)) {
                    item.groupFlag = 1;

                    break;
                }
            }
        }
    }

    /**
     * Cancels with interruption unless already cancelled; the field is kept, unlike in release.
     */
    public final void cancelRefresh() {
        if ((refreshTask != null) && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
        }
    }

    public final ArrayList<AlbumInfo> getDateGroups() {
        return dateGroups;
    }

    /**
     * Drops the groups entirely, so getDateGroups returns null until addToGroups runs again.
     */
    public final void clearDateGroups() {
        if (dateGroups != null) {
            dateGroups.clear();
            dateGroups = null;
        }
    }

    public final PhotoAlbum getSelectionResult() {
        return selectionResult;
    }
}
