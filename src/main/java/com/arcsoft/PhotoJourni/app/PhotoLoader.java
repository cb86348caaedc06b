/*
 * Loads local MediaStore photos and videos and cached cloud files in pages, groups each page by
 * calendar day and hands the groups to a MediaSelectionListener, and tags located items with place
 * names. Each loader method reads a count or a cursor, builds item lists of at most PAGE_SIZE
 * entries and passes them to submitItems, which runs groupByDate and then splitByMediaType before
 * calling albumReceiver.onItemTap. Cloud loaders also start a folder sync through loadMediaOfType,
 * which sets the mimeType filter that groupByDate applies afterwards. The volatile running flag,
 * set by start() and cleared by stop(), is checked by every row loop. The location-tagging passes
 * share the cachedLocations list, guarded by its own monitor, and fall back to the geocoder.
 */
package com.arcsoft.PhotoJourni.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.FileInfo;
import com.arcsoft.PhotoJourni.cloud.ItemsInFolderTable;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.TagFileDao;
import com.arcsoft.PhotoJourni.cloud.LocationGeoStore;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TableTag;
import com.arcsoft.PhotoJourni.media.AlbumInfo;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.GeoPoint;
import com.arcsoft.PhotoJourni.media.LocalPhotoItem;
import com.arcsoft.PhotoJourni.media.LocalVideoItem;
import com.arcsoft.PhotoJourni.media.LocationStamp;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Data loader for local and cloud media items, grouped by date, which also
 * tags media items with the names of their locations.
 */
public class PhotoLoader extends MediaDataLoader {
    /** Number of items per query page and per submitted batch */
    private static final int PAGE_SIZE = 21;

    static final String TAG = PhotoLoader.class.getSimpleName();
    /**
     * Projection for the mixed image and video queries: readers take the row id from column 0 and
     * MEDIA_TYPE from column 1, so the order of these two entries must not change.
     */
    static final String[] ID_TYPE_COLUMNS = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE};
    /**
     * Single-column projection for the image-only queries; column 0 is read as the MediaStore row
     * id and stored in each item's uploadTime.
     */
    static final String[] ID_COLUMNS = {MediaStore.Files.FileColumns._ID};
    /**
     * Projection for the video-only queries; the constant resolves to the same "_id" column name
     * as ID_COLUMNS, so column 0 again holds the row id.
     */
    static final String[] ID_COLUMNS_ALT = {MediaStore.Images.Media._ID};
    /**
     * Bucket filter set by the single-id constructor. When non-null, the local loaders and tagging
     * passes add a bucket_id condition, and the bucket-tag loaders parse it with Long.valueOf, so
     * there it must hold a decimal number.
     */
    protected String bucketId;
    /**
     * Folder path prefixes set by the array constructor and read only by loadMediaInFolders, which
     * turns them into bucket ids through queryBucketIds; the single-id constructor leaves this
     * null.
     */
    String[] bucketIds;
    /** The location thumbnail reload scanThread */
    private ReloadThumbThread scanThread;
    /**
     * Kept so that loadLocalMedia creates a new task only when none exists or the previous one is
     * no longer RUNNING; an AsyncTask instance can be executed just once, so a finished task is
     * replaced, not reused.
     */
    private PhotoLocationFetchTask locationFetchTask;
    /**
     * Built from the host context in both constructors and passed to MediaUtils.geocodeLocality by
     * resolveAddress, the first of its two address sources.
     */
    private Geocoder geocoder;
    String initialValue = "0";
    /**
     * The cached locations with the names of their location tags.
     */
    protected ArrayList<LocationStamp> cachedLocations;

    /** The running state of this reload scanThread */
    volatile boolean running;
    VisibilityListener listener;
    MediaSelectionListener albumReceiver;
    private String mimeType = "*/*";

    /**
     * Reused by groupByDate, which sets its time from each item's dateAdded before formatting the
     * day string, so its value only matters during that call.
     */
    protected Calendar calendar = MediaUtils.getGreenwichCalendar();
    /**
     * Instantiates a new media dataloader with the specified activity host.
     * 
     * @param host The activity host that manages this instance of data loader
     * @param type The type of dataloader
     */
    public PhotoLoader(ActivityHost host, final int type, String CloudType, String bucketId) {
        // The superclass is set up first; the geocoder and the location cache are then ready
        // before any tagging pass calls findCachedLocation or resolveAddress.
        super(host, type, CloudType);
        this.bucketId = bucketId;
        geocoder = new Geocoder(host.getContext());
      
        // Replaces cachedLocations with the stored stamps or an empty list, so the synchronized
        // blocks on that list never see null.
        loadCachedLocations();
    }
    
    /**
     * Variant for several folders: the paths go to bucketIds and bucketId stays null, so the
     * bucket-filtered local loaders add no bucket condition and only loadMediaInFolders uses the
     * paths.
     */
    public PhotoLoader(ActivityHost host, final int type, String CloudType, String[] bucketId) {
        super(host, type, CloudType);
        bucketIds = bucketId;
        geocoder = new Geocoder(host.getContext());
      
        loadCachedLocations();
    }
    /**
     * Checks to see if the location cache contains this specified item.
     * 
     * @param item the item
     * 
     * @return the cached location
     */
    private LocationStamp findCachedLocation(PhotoItem item) {
        // Stays null when the item is null, when its coordinates fail isValidLatLng, or when no
        // stamp passes isWithinDistance; callers then resolve the address through the geocoder.
        LocationStamp targetStamp = null;

        if (item != null) {
            if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                // Same monitor as cacheLocation, so this loop never iterates while another thread
                // is appending a stamp.
                synchronized (cachedLocations) {
                    for (LocationStamp stamp : cachedLocations) {
                        // A cached location near this item is reused instead of resolving the address again.
                        if (MediaUtils.isWithinDistance(item.latitude, item.longitude,
                                stamp.point.latitude, stamp.point.longitude)) {
                            // The first match in list order wins, so with two nearby stamps the
                            // one loaded or cached earlier labels the item.
                            targetStamp = stamp;
                            break;
                        }
                    }
                }
            }
        }

        return targetStamp;
    }

    /**
     * Converts the specified geolocation to a readable address.
     * 
     * @param latitude the latitude
     * @param longitude the longitude
     * 
     * @return the friendly name of the address
     */
    private String resolveAddress(double latitude, double longitude) {
        // A failing geocoder call is only logged: the IOException leaves address null and control
        // falls through to lookupLocality. The result can still be null, and every tagging pass
        // then skips the item without creating a tag.
        String address = null;

        try {
            address = MediaUtils.geocodeLocality(geocoder, latitude, longitude);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (address == null) {
            // Fall back when the geocoder gives no address
            address = MediaUtils.lookupLocality(latitude, longitude);
        }

        return address;
    }

    /**
     * Divides the specified {@link AlbumInfo} into groups: photos and videos without
     * a title, one group per title of photos and videos, and all other items.
     * 
     * @param albumInfo the object to split
     * @param isAreaInfo sets the sub count of the new groups
     * 
     * @return A list of {@link AlbumInfo} objects, or {@code null}
     */
    private static List<AlbumInfo> splitByMediaType(AlbumInfo albumInfo, boolean isAreaInfo) {
        // Stays null for a null album or a null or empty file list; groupByDate then sends nothing
        // for that group.
        List<AlbumInfo> resultList = null;

        if (albumInfo != null && albumInfo.files != null
                && !albumInfo.files.isEmpty()) {
            AlbumInfo[] chunks;

            resultList = new ArrayList<>();

            // Two fixed buckets: chunks[0] collects untitled photos and videos with fileCount 0,
            // chunks[1] collects every other mime type with fileCount 1. Both are appended only
            // after the loop, so the title search over resultList can match only the titled
            // groups.
            chunks = new AlbumInfo[2];
            chunks[0] = new AlbumInfo();
            chunks[0].name = albumInfo.name;
            chunks[0].id = albumInfo.id;
            chunks[0].fileCount = 0;
            // subCount is 1 when isAreaInfo is true and 0 otherwise; groupByDate passes its
            // isLocal flag as isAreaInfo.
            chunks[0].subCount = isAreaInfo ? 1 : 0;
            chunks[0].files = new ArrayList<PhotoItem>();

            chunks[1] = new AlbumInfo();
            chunks[1].name = albumInfo.name;
            chunks[1].id = albumInfo.id;
            chunks[1].fileCount = 1;
            chunks[1].subCount = isAreaInfo ? 1 : 0;
            chunks[1].files = new ArrayList<PhotoItem>();

            boolean processed = false;
            for (PhotoItem item : albumInfo.files) {
                processed = false;
                // Find which category the local or cloud photo falls into
                if (("photo".equals(item.mimeType) ||
                        "video".equals(item.mimeType))) {
                    if (item.title == null) {
                        chunks[0].files.add(item);
                        processed = true;
                    } else {
                        // Titles are matched case-insensitively against each group's path.
                        // Example: items titled "Paris" and then "paris" both land in one group
                        // whose path is "Paris", the spelling seen first.
                        for (int i = 0; i < resultList.size(); i++) {
                            if (item.title.equalsIgnoreCase(resultList.get(i).path)) {
                                resultList.get(i).files.add(item);
                                processed = true;
                                break;
                            }
                        }
                    }

                    // processed is still false here only for a titled item that matched no group,
                    // so each distinct title creates exactly one group, keyed by path.
                    if (!processed) {
                        // A new category
                        AlbumInfo others = new AlbumInfo();
                        others.name = albumInfo.name;
                        others.id = albumInfo.id;
                        others.fileCount = 0;
                        others.subCount = (isAreaInfo ? 1 : 0);
                        others.path = item.title;
                        others.files = new ArrayList<PhotoItem>();
                        others.files.add(item);

                        resultList.add(others);
                        processed = true;
                    }
                } else {
                    chunks[1].files.add(item);
                }
            }

            // Output order is titled groups in order of first appearance, then untitled photos and
            // videos, then other files, and empty buckets are dropped. Example: [photo titled
            // "Rome", doc, untitled video] yields [Rome group, chunks[0] with the video, chunks[1]
            // with the doc].
            if (!chunks[0].files.isEmpty()) {
                resultList.add(chunks[0]);
            }

            if (!chunks[1].files.isEmpty()) {
                resultList.add(chunks[1]);
            }
        }

        return resultList;
    }

    /**
     * Adds a new location cache.
     * 
     * @param latitude The latitude
     * @param longitude The longitude
     * @param timeCreated The id stored with the location, must be positive
     * @param locationName The name of the location
     */
    final void cacheLocation(double latitude, double longitude, long timeCreated, String locationName) {
        // Stamps with invalid coordinates or a non-positive id are dropped. Callers pass the tag
        // id here, so a tag id of zero or less is never cached and the next nearby item is
        // geocoded again.
        if (MediaUtils.isValidLatLng(latitude, longitude) && timeCreated > 0) {
            synchronized (cachedLocations) {
                LocationStamp stamp = new LocationStamp(new GeoPoint(latitude, longitude), timeCreated);
                stamp.label = locationName;
                cachedLocations.add(stamp);
            }
        }
    }

    /**
     * Pages the cached cloud items of one folder. name must be a key pair that
     * CloudUtils.splitKeyPair turns into a non-empty cloud type and user id, the folder is
     * bucketId, and index goes straight to queryMediaByTakenTime.
     */
    final void loadCloudAlbumFiles(int index) {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = ItemsInFolderTable.getInstance()
                            .queryMediaByTakenTime(CacheDatabase.getInstance(), type, userId, bucketId, index);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                String fileId = cursor.getString(0);
                                CloudPhotoItem item = new CloudPhotoItem(activity);
                                // Column 0 becomes url and column 1 parentId, while localPath
                                // carries the user id taken from name.
                                item.url = fileId;
                                item.localPath = userId;
                                item.parentId = cursor.getString(1);
                                item.isLocal();
                                // rotation 1 keeps these items clear of the rotation == 2 skip in
                                // groupByDate.
                                item.rotation = 1;
                                fileList.add(item);

                                // The pre-increment counts the item just added; at 21 the batch is
                                // submitted and a fresh list started. A cursor of 50 rows gives
                                // batches of 21 and 21 here and 8 from the check after the loop.
                                if (++count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Closed in finally so the cursor is released whether the loop finishes,
                        // stops early or throws; an exception is swallowed and ends this load.
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    /**
     * Maps folder path prefixes to MediaStore bucket ids. Each path becomes a "path%" LIKE on
     * _data limited to media types 1 and 3, image and video, and only the BUCKET_ID of the first
     * matching row is kept, so a prefix covering several folders adds one id. Paths with no match
     * add nothing, and when none match the result is null.
     */
    @SuppressLint("NewApi")
    private long[] queryBucketIds(String[] bucketPath) {
        long[] bucketIds = null;
        
        if(bucketPath != null && bucketPath.length > 0){
            ArrayList<Long> bucketIdArray = new ArrayList<Long>();
            
            final Uri uri = MediaStore.Files.getContentUri("external")
                    .buildUpon()
                    .appendQueryParameter("distinct", "true")
                    .build();
            
            final String[] columns = new String[] { MediaStore.Files.FileColumns.BUCKET_ID };
            
            Cursor cursor;
            
            for(String path : bucketPath){
                
                // Example: "/sdcard/DCIM" gives the arguments "/sdcard/DCIM%", "1" and "3".
                final String[] selectionArgs = new String[]{path+"%", String.valueOf(1), String.valueOf(3)};
                cursor = contentResolver.query(uri, columns, "_data LIKE ? AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)", selectionArgs, null);
    
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.getLong(0);
                        bucketIdArray.add(cursor.getLong(0));
                                    
                    }
                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
            }
            // Copied into a primitive array only when at least one path matched, so callers must
            // handle null as well as a non-empty array.
            if(!bucketIdArray.isEmpty()){
                bucketIds = new long[bucketIdArray.size()];
                for(int i = 0; i< bucketIdArray.size(); i++){
                    bucketIds[i] = bucketIdArray.get(i);
                }
                
            }
        }
        
        
        return bucketIds;
    }
    /**
     * Loads the local media items.
     */
    @SuppressLint("NewApi")
    final void loadLocalMedia() {
        // Query local media info
        final Uri uri = MediaStore.Files.getContentUri("external")
                .buildUpon()
                .appendQueryParameter("distinct", "true")
                .build();

        // Three base arguments: buckets whose display name starts with a dot are excluded, and
        // MEDIA_TYPE must be 1 or 3. When bucketId is set, a fourth condition and argument
        // restrict both the count and the page queries to that bucket.
        String[] selectionArgs = new String[] { ".%", String.valueOf(1), String.valueOf(3)};
        String selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE ? AND (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
        if (bucketId != null) {
            selection += (" AND " + MediaStore.Images.Media.BUCKET_ID + "=?");
            selectionArgs = new String[] { ".%", String.valueOf(1), String.valueOf(3), bucketId};
        }

        // Compute total counts of media items
        Cursor cursor = contentResolver.query(uri,
                new String[] { "COUNT(" + MediaStore.MediaColumns._ID + ")" },
                selection,
                selectionArgs,
                null);
        // The count query sizes the paging as totalCount / 21 + 1: 50 items give 3 pages at
        // offsets 0, 21 and 42, and 42 items also give 3, the last returning no rows and
        // submitting nothing. A null cursor or a zero count leaves pageCount at 0 and skips
        // straight to the location task.
        int pageCount = 0;
        
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int totalCount = cursor.getInt(0);
                if (totalCount > 0) {
                   pageCount = (totalCount / PAGE_SIZE) + 1;
                }
            }
            
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        // Retrieve local media items by pages
        int pageIndex;
        if (pageCount > 0) {
            for (pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                // Offset and page size ride on the sort order, so page 2 ends with "DESC LIMIT
                // 42,21". Newest DATE_TAKEN comes first, with DATE_MODIFIED breaking ties.
                cursor = contentResolver.query(uri,
                        ID_TYPE_COLUMNS,
                        selection,
                        selectionArgs,
                        MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);
           
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        final List<PhotoItem> localMediaItems = new ArrayList<PhotoItem>();  
                        LocalPhotoItem photoItem;
                        LocalVideoItem videoItem;
                        int mediaType;
                        
                        do {
                            // Column 1 is MEDIA_TYPE from ID_TYPE_COLUMNS; rows of any other type
                            // are ignored, and items whose isLocal() returns false are left out of
                            // the page.
                            mediaType = cursor.getInt(1);
                            if (MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType) {
                                photoItem = new LocalPhotoItem(activity);
                                photoItem.uploadTime = cursor.getLong(0);
                                if (photoItem.isLocal()) {
                                    localMediaItems.add(photoItem);
                                }
                            } else if (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == mediaType) {
                                videoItem = new LocalVideoItem(activity);                                
                                videoItem.uploadTime = cursor.getLong(0);
                                if (videoItem.isLocal()) {
                                    localMediaItems.add(videoItem);
                                }
                            }
                        } while (cursor.moveToNext() && running);

                        // Each page is one batch of at most 21 items, and groupByDate keeps no
                        // state between calls, so two pages that share a day produce two separate
                        // groups for it.
                        submitItems(localMediaItems, null);
                    }
                } catch (Exception e) {
                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
            }
        }

        // Runs after all pages, including when there were none, so the location task starts even
        // for an empty media store.
        if (locationFetchTask == null ||
                locationFetchTask.getStatus() != AsyncTask.Status.RUNNING) {
            locationFetchTask = new PhotoLocationFetchTask(this);
            // Trigger the loading of location data
            locationFetchTask.execute();
        }
    }
    
    /**
     * Pages images from ThumbnailItem.IMAGE_URI whose SIZE is above 0, outside dot-prefixed
     * buckets and inside bucketId when set, with the same count-then-LIMIT paging as
     * loadLocalMedia. It is the local half of loadCloudAndLocalPhotos and does not start the
     * location task.
     */
    final void loadNonEmptyFiles() {
        String selection = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " NOT LIKE ? AND " + MediaStore.Files.FileColumns.SIZE + ">?";
        String[] selectionArgs = new String[] { ".%", "0"};
        if (bucketId != null) {
            selection += (" AND " + MediaStore.Images.ImageColumns.BUCKET_ID + "=?");
            selectionArgs = new String[] { ".%", "0", bucketId };
        }
        
        Cursor cursor = contentResolver.query(ThumbnailItem.IMAGE_URI,
                new String[] { "COUNT(" + MediaStore.MediaColumns._ID + ")" },
                selection,
                selectionArgs,
                null);
        
        int pageCount = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int totalCount = cursor.getInt(0);
                if (totalCount > 0) {
                   pageCount = (totalCount / PAGE_SIZE) + 1;
                }
            }
        } finally {
            MediaUtils.closeQuietly(cursor);
        }
        

        if (pageCount > 0) {
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                cursor = contentResolver.query(ThumbnailItem.IMAGE_URI,
                        ID_COLUMNS,
                        selection,
                        selectionArgs,
                        MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        final List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                        LocalPhotoItem item;

                        do {
                            item = new LocalPhotoItem(activity);
                            item.uploadTime = cursor.getLong(0);

                            if (item.isLocal()) {
                                fileList.add(item);
                            }
                        } while (cursor.moveToNext() && running);

                        submitItems(fileList, null);
                    }
                } catch (Exception e) {
                } finally {
                    MediaUtils.closeQuietly(cursor);
                }
            }
        }
    }

    /**
     * Lists local media linked to TableTag.favorTagId. Each row's column 1 id is tried as a photo
     * and then as a video; an id that is neither is skipped, an item whose isValid() fails has its
     * record removed through removeRecord with the shared handler, and kept items are marked
     * tagged.
     */
    final void loadTaggedLocalMedia() {
        Cursor cursor = TagFileDao.getInstance()
                .queryByTagId(CacheDatabase.getInstance(), TableTag.favorTagId, (String) null, (String) null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    long mediaId = cursor.getLong(1);
                    ThumbnailItem item = new LocalPhotoItem(activity);
                    item.uploadTime = mediaId;
                    // The same mediaId is reused for the video attempt; a row matching neither
                    // kind sets item to null and is dropped without touching its record.
                    if (!item.isLocal()) {
                        item = new LocalVideoItem(activity);
                        item.uploadTime = mediaId;
                        if (!item.isLocal()) {
                            item = null;
                        }
                    }

                    if (item != null) {
                        if (item.isValid()) {
                            item.tagged = true;
                            fileList.add(item);
                            count++;
                        } else {
                            item.removeRecord(activity, handler);
                        }
                    }

                    // count grows only for valid items, so missing or invalid rows do not count
                    // toward the batch of 21, and a reset count cannot reach 21 again without an
                    // addition.
                    if (count == PAGE_SIZE) {
                        submitItems(fileList, null);
                        fileList = new ArrayList<PhotoItem>();
                        count = 0;
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }
    }
    
    /**
     * Video counterpart of loadNonEmptyFiles that reads ThumbnailItem.VIDEO_URI with the
     * dot-bucket exclusion and the optional bucketId but no size condition. It is the local half
     * of loadCloudAndLocalVideos.
     */
    final void loadVideos() {
        String selection = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " NOT LIKE ?";
        String[] selectionArgs = new String[] { ".%" };
        if (bucketId != null) {
            selection += (" AND " + MediaStore.Video.VideoColumns.BUCKET_ID + "=?");
            selectionArgs = new String[] { ".%", bucketId };
        }

        Cursor c = contentResolver.query(ThumbnailItem.VIDEO_URI,
                new String[] { "COUNT(" + MediaStore.MediaColumns._ID + ")" },
                selection,
                selectionArgs,
                null);
        int pageCount = 0;
        try {
            if (c != null && c.moveToFirst()) {
                int totalCount = c.getInt(0);

                if (totalCount > 0) {
                    pageCount = (totalCount / PAGE_SIZE) + 1;
                }
            }
        } finally {
            MediaUtils.closeQuietly(c);
        }

        if (pageCount > 0) {
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                c = contentResolver.query(ThumbnailItem.VIDEO_URI,
                        ID_COLUMNS_ALT,
                        selection,
                        selectionArgs,
                        MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns.DATE_MODIFIED + " DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

                try {
                    if (c != null && c.moveToFirst()) {
                        final List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                        LocalVideoItem item;

                        do {
                            item = new LocalVideoItem(activity);
                            item.uploadTime = c.getLong(0);

                            if (item.isLocal()) {
                                fileList.add(item);
                            }
                        } while (c.moveToNext() && running);

                        submitItems(fileList, null);
                    }
                } catch (Exception e) {
                } finally {
                    MediaUtils.closeQuietly(c);
                }
            }
        }
    }

    /**
     * Same photo-then-video lookup and invalid-record removal as loadTaggedLocalMedia, for the tag
     * whose id is bucketId, but the items are not marked tagged. Nothing happens when bucketId is
     * null.
     */
    final void loadBucketTaggedMedia() {
        if (bucketId != null) {
            Cursor cursor = TagFileDao.getInstance()
                    .queryByTagId(CacheDatabase.getInstance(), Long.valueOf(bucketId), (String) null, (String) null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                    int count = 0;

                    do {
                        long mediaId = cursor.getLong(1);
                        ThumbnailItem item = new LocalPhotoItem(activity);
                        item.uploadTime = mediaId;
                        if (!item.isLocal()) {
                            item = new LocalVideoItem(activity);
                            item.uploadTime = mediaId;
                            if (!item.isLocal()) {
                                item = null;
                            }
                        }

                        if (item != null) {
                            if (item.isValid()) {
                                fileList.add(item);
                                count++;
                            } else {
                                item.removeRecord(activity, handler);
                            }
                        }

                        if (count == PAGE_SIZE) {
                            submitItems(fileList, null);
                            fileList = new ArrayList<PhotoItem>();
                            count = 0;
                        }
                    } while (cursor.moveToNext() && running);

                    if (!fileList.isEmpty()) {
                        submitItems(fileList, null);
                    }
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
    }

   /**
    * Loads every stored LocationStamp from LocationGeoStore; a null result becomes an empty list
    * so findCachedLocation and cacheLocation always have a lock object. Each constructor calls it
    * once, and it is the only place that assigns cachedLocations.
    */
   private void loadCachedLocations() {
        cachedLocations = LocationGeoStore.getInstance().queryAll(CacheDatabase.getInstance());

        if (cachedLocations == null) {
            cachedLocations = new ArrayList<LocationStamp>();
        }
    }

    /**
     * Reads the cached cloud files of type 15 for the account in name and starts a sync for it.
     * Rows become CloudPhotoItem objects with url from column 1 and localPath from column 5, and
     * only items passing both isLocal() and isValid() are counted and batched.
     */
    final void loadCloudMedia() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = TableFile.getInstance()
                            .queryByFileType(CacheDatabase.getInstance(), type, userId, 15);
                    // Runs after the cursor is obtained and before it is read; for type 15 the
                    // switch in loadMediaOfType leaves mimeType as it was, so the earlier filter
                    // still applies in groupByDate.
                    loadMediaOfType(name, 15, false);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                PhotoItem item = new CloudPhotoItem(activity);
                                item.url = cursor.getString(1);
                                item.localPath = cursor.getString(5);
                                if (item.isLocal() && item.isValid()) {
                                    fileList.add(item);
                                    count++;
                                }

                                // Checked on every row, but count changes only when an item was
                                // added, so a batch is sent exactly when the 21st accepted item
                                // arrives.
                                if (count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    final void loadCloudPhotos() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = TableFile.getInstance()
                            .queryByFileType(CacheDatabase.getInstance(), type, userId, 2);
                    loadMediaOfType(name, 2, false);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                PhotoItem item = TableFile.fromCursor(cursor, activity);
                                if (item != null) {
                                    if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                                        String title = item.title;
                                    }
                                    fileList.add(item);
                                    count++;
                                }

                                if (count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    final void loadCloudVideos() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = TableFile.getInstance()
                            .queryByFileType(CacheDatabase.getInstance(), type, userId, 4);
                    loadMediaOfType(name, 4, false);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                PhotoItem item = TableFile.fromCursor(cursor, activity);
                                if (item != null) {
                                    if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                                        String title = item.title;
                                    }
                                    fileList.add(item);
                                    count++;
                                }

                                if (count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    /**
     * Type 9 variant; mimeType becomes "files", under which groupByDate keeps cloud items whose
     * mimeType is "other", "audio" or null and drops photos and videos.
     */
    final void loadCloudDocuments() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = TableFile.getInstance()
                            .queryByFileType(CacheDatabase.getInstance(), type, userId, 9);
                    loadMediaOfType(name, 9, false);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                PhotoItem item = TableFile.fromCursor(cursor, activity);
                                if (item != null) {
                                    if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                                        String title = item.title;
                                    }
                                    fileList.add(item);
                                    count++;
                                }

                                if (count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    /**
     * Lists cloud files linked to the tag id in bucketId for the account in name. Column 0 of each
     * link row is a cloud file id that findByCloudFileId turns into a full item; links whose file
     * is not found are skipped, and no sync is started.
     */
    final void loadBucketTaggedCloudFiles() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    // bucketId is parsed here without a null check, so this method needs a numeric
                    // bucketId.
                    Cursor cursor = TagFileDao.getInstance()
                            .queryByTagId(CacheDatabase.getInstance(), Long.valueOf(bucketId), type, userId);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                String fileId = cursor.getString(0);
                                if (fileId != null && userId != null) {
                                    CloudPhotoItem item = TableFile.getInstance()
                                            .findByCloudFileId(CacheDatabase.getInstance(), fileId, userId, activity);
                                    if (item != null) {
                                        fileList.add(item);
                                        if (++count == PAGE_SIZE) {
                                            submitItems(fileList, null);
                                            fileList = new ArrayList<PhotoItem>();
                                            count = 0;
                                        }
                                    }
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    /**
     * Favorite-tag variant of loadBucketTaggedCloudFiles using TableTag.favorTagId, so it does not
     * depend on bucketId; unlike loadTaggedLocalMedia it does not mark the items tagged.
     */
    final void loadTaggedCloudFiles() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    Cursor cursor = TagFileDao.getInstance()
                            .queryByTagId(CacheDatabase.getInstance(), TableTag.favorTagId, type, userId);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                            int count = 0;

                            do {
                                String fileId = cursor.getString(0);
                                if (fileId != null && userId != null) {
                                    CloudPhotoItem item = TableFile.getInstance()
                                            .findByCloudFileId(CacheDatabase.getInstance(), fileId, userId, activity);
                                    if (item != null) {
                                        fileList.add(item);
                                        if (++count == PAGE_SIZE) {
                                            submitItems(fileList, null);
                                            fileList = new ArrayList<PhotoItem>();
                                            count = 0;
                                        }
                                    }
                                }
                            } while (cursor.moveToNext() && running);

                            if (!fileList.isEmpty()) {
                                submitItems(fileList, null);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }
                }
            }
        }
    }

    /**
     * Covers all accounts: queryByType reads cached type-15 files of every account, a type-15 sync
     * starts for each recent record, and loadLocalMedia then pages the device media and starts the
     * location task. Every cloud batch is submitted before the first local one.
     */
    final void loadCloudAndLocalMedia() {
        Cursor cursor = TableFile.getInstance().queryByType(CacheDatabase.getInstance(), 15);
        List<FileInfo> accounts = cloudService.getRecentRecords();
        if (accounts != null && !accounts.isEmpty()) {
            for (FileInfo account : accounts) {
                // Each record's path is the key-pair string that loadMediaOfType splits; a path
                // that fails splitKeyPair starts no sync.
                loadMediaOfType(account.path, 15, false);
            }
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    PhotoItem item = TableFile.fromCursor(cursor, activity);
                    if (item != null) {
                        if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                            String title = item.title;
                        }
                        fileList.add(item);
                        count++;
                    }

                    if (count == PAGE_SIZE) {
                        submitItems(fileList, null);
                        fileList = new ArrayList<PhotoItem>();
                        count = 0;
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        loadLocalMedia();
    }

    final void loadCloudAndLocalPhotos() {
        Cursor cursor = TableFile.getInstance().queryByType(CacheDatabase.getInstance(), 2);
        List<FileInfo> accounts = cloudService.getRecentRecords();
        if (accounts != null && !accounts.isEmpty()) {
            for (FileInfo account : accounts) {
                loadMediaOfType(account.path, 2, false);
            }
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    PhotoItem item = TableFile.fromCursor(cursor, activity);
                    if (item != null) {
                        if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                            String title = item.title;
                        }
                        fileList.add(item);
                        count++;
                    }

                    if (count == PAGE_SIZE) {
                        submitItems(fileList, null);
                        fileList = new ArrayList<PhotoItem>();
                        count = 0;
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        loadNonEmptyFiles();
    }

    final void loadCloudAndLocalVideos() {
        Cursor cursor = TableFile.getInstance().queryByType(CacheDatabase.getInstance(), 4);
        List<FileInfo> accounts = cloudService.getRecentRecords();
        if (accounts != null && !accounts.isEmpty()) {
            for (FileInfo account : accounts) {
                loadMediaOfType(account.path, 4, false);
            }
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    PhotoItem item = TableFile.fromCursor(cursor, activity);
                    if (item != null) {
                        if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                            String title = item.title;
                        }
                        fileList.add(item);
                        count++;
                    }

                    if (count == PAGE_SIZE) {
                        submitItems(fileList, null);
                        fileList = new ArrayList<PhotoItem>();
                        count = 0;
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        loadVideos();
    }

    /**
     * Type 9 counterpart with no local half: it reads cached files of every account and starts a
     * "files" sync for each recent record.
     */
    final void loadAccountDocuments() {
        Cursor cursor = TableFile.getInstance().queryByType(CacheDatabase.getInstance(), 9);
        List<FileInfo> accounts = cloudService.getRecentRecords();
        if (accounts != null && !accounts.isEmpty()) {
            for (FileInfo account : accounts) {
                loadMediaOfType(account.path, 9, false);
            }
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    PhotoItem item = TableFile.fromCursor(cursor, activity);
                    if (item != null) {
                        if (MediaUtils.isValidLatLng(item.latitude, item.longitude)) {
                            String title = item.title;
                        }
                        fileList.add(item);
                        count++;
                    }

                    if (count == PAGE_SIZE) {
                        submitItems(fileList, null);
                        fileList = new ArrayList<PhotoItem>();
                        count = 0;
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }
    }

    /**
     * Lists everything linked to the tag id in bucketId across accounts and the device. A row with
     * a file id in column 0 and a user id in column 7 is a cloud file looked up in TableFile; any
     * other row is treated as local and resolved from column 1 as a photo, then a video.
     */
    final void loadBucketTaggedItems() {
        if (bucketId != null) {
            Cursor cursor = TagFileDao.getInstance()
                    .queryByTagIdForUsers(CacheDatabase.getInstance(), Long.valueOf(bucketId));
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                    int count = 0;

                    do {
                        String fileId = cursor.getString(0);
                        String userId = cursor.getString(7);
                        if (fileId != null && userId != null) {
                            // A cloud file
                            CloudPhotoItem cloudItem = TableFile.getInstance()
                                    .findByCloudFileId(CacheDatabase.getInstance(), fileId, userId, activity);
                            if (cloudItem != null) {
                                fileList.add(cloudItem);
                                if (++count == PAGE_SIZE) {
                                    submitItems(fileList, null);
                                    fileList = new ArrayList<PhotoItem>();
                                    count = 0;
                                }
                            }
                        } else {
                            // A local photo or video
                            long mediaId = cursor.getLong(1);
                            ThumbnailItem item = new LocalPhotoItem(activity);
                            item.uploadTime = mediaId;
                            if (!item.isLocal()) {
                                item = new LocalVideoItem(activity);
                                item.uploadTime = mediaId;
                                if (!item.isLocal()) {
                                    item = null;
                                }
                            }

                            if (item != null) {
                                if (item.isValid()) {
                                    fileList.add(item);
                                    count++;
                                } else {
                                    item.removeRecord(activity, handler);
                                }
                            }

                            if (count == PAGE_SIZE) {
                                submitItems(fileList, null);
                                fileList = new ArrayList<PhotoItem>();
                                count = 0;
                            }
                        }
                    } while (cursor.moveToNext() && running);

                    if (!fileList.isEmpty()) {
                        submitItems(fileList, null);
                    }
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Favorite-tag version of loadBucketTaggedItems that does not need bucketId; local items are
     * marked tagged, cloud items are not. Both kinds share one counter, so a batch can mix cloud
     * and local items.
     */
    final void loadTaggedItems() {
        Cursor cursor = TagFileDao.getInstance()
                .queryByTagIdForUsers(CacheDatabase.getInstance(), TableTag.favorTagId);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                List<PhotoItem> fileList = new ArrayList<PhotoItem>();
                int count = 0;

                do {
                    String fileId = cursor.getString(0);
                    String userId = cursor.getString(7);
                    if (fileId != null && userId != null) {
                        // A cloud file
                        CloudPhotoItem cloudItem = TableFile.getInstance()
                                .findByCloudFileId(CacheDatabase.getInstance(), fileId, userId, activity);
                        if (cloudItem != null) {
                            fileList.add(cloudItem);
                            if (++count == PAGE_SIZE) {
                                submitItems(fileList, null);
                                fileList = new ArrayList<PhotoItem>();
                                count = 0;
                            }
                        }
                    } else {
                        // A local photo or video
                        long mediaId = cursor.getLong(1);
                        ThumbnailItem item = new LocalPhotoItem(activity);
                        item.uploadTime = mediaId;
                        if (!item.isLocal()) {
                            item = new LocalVideoItem(activity);
                            item.uploadTime = mediaId;
                            if (!item.isLocal()) {
                                item = null;
                            }
                        }

                        if (item != null) {
                            if (item.isValid()) {
                                item.tagged = true;
                                fileList.add(item);
                                count++;
                            } else {
                                item.removeRecord(activity, handler);
                            }
                        }

                        if (count == PAGE_SIZE) {
                            submitItems(fileList, null);
                            fileList = new ArrayList<PhotoItem>();
                            count = 0;
                        }
                    }
                } while (cursor.moveToNext() && running);

                if (!fileList.isEmpty()) {
                    submitItems(fileList, null);
                }
            }
        } catch (Exception e) {
        } finally {
            MediaUtils.closeQuietly(cursor);
        }
    }

    /**
     * Runs the loadLocalMedia paging once per bucket id that queryBucketIds finds for bucketIds,
     * with the literal media types 1 and 3 and the folder id as bucket_id. Folders are loaded one
     * after another, so every page of the first folder is submitted before the second begins, and
     * no location task is started.
     */
    @SuppressLint("NewApi")
    final void loadMediaInFolders() {
        if (bucketIds != null && bucketIds.length > 0) {
            long[] folderIds = queryBucketIds(bucketIds);
            if (folderIds != null && folderIds.length > 0) {
                for (int i = 0; i < folderIds.length; i++) {
                    long folderId = folderIds[i];
                    final Uri uri = MediaStore.Files.getContentUri("external")
                            .buildUpon()
                            .appendQueryParameter("distinct", "true")
                            .build();
                    String[] defaultArgs = new String[] { ".%", "1", "3" };
                    String selection = "bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?)"
                            + " AND bucket_id=?";
                    // The fourth argument ties both the count and the page queries to the current
                    // folder; the uri and the selection text are the same for every folder.
                    String[] selectionArgs = new String[] { ".%", "1", "3", String.valueOf(folderId) };

                    Cursor cursor = contentResolver.query(uri,
                            new String[] { "COUNT(_id)" },
                            selection,
                            selectionArgs,
                            null);
                    int pageCount = 0;
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            final int totalCount = cursor.getInt(0);
                            if (totalCount > 0) {
                                pageCount = (totalCount / PAGE_SIZE) + 1;
                            }
                        }
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }

                    if (pageCount > 0) {
                        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                            cursor = contentResolver.query(uri,
                                    ID_TYPE_COLUMNS,
                                    selection,
                                    selectionArgs,
                                    "datetaken DESC, date_modified DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    final List<PhotoItem> localMediaItems = new ArrayList<PhotoItem>();
                                    int mediaType;

                                    do {
                                        mediaType = cursor.getInt(1);
                                        if (1 == mediaType) {
                                            LocalPhotoItem photoItem = new LocalPhotoItem(activity);
                                            photoItem.uploadTime = cursor.getLong(0);
                                            if (photoItem.isLocal()) {
                                                localMediaItems.add(photoItem);
                                            }
                                        } else if (3 == mediaType) {
                                            LocalVideoItem videoItem = new LocalVideoItem(activity);
                                            videoItem.uploadTime = cursor.getLong(0);
                                            if (videoItem.isLocal()) {
                                                localMediaItems.add(videoItem);
                                            }
                                        }
                                    } while (cursor.moveToNext() && running);

                                    submitItems(localMediaItems, null);
                                }
                            } catch (Exception e) {
                            } finally {
                                MediaUtils.closeQuietly(cursor);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tags located local photos and videos that have no title yet with a place name. The query
     * keeps image and video rows whose latitude and longitude are each non-zero, pages them newest
     * first, and reuses a cached stamp or geocodes a new address per item. Only items whose link
     * insert returns a positive id are submitted, carrying the place name as title.
     */
    @SuppressLint("NewApi")
    final void tagLocalMediaLocations() {
        final Uri uri = MediaStore.Files.getContentUri("external")
                .buildUpon()
                .appendQueryParameter("distinct", "true")
                .build();
        String selection = "bucket_display_name NOT LIKE ? AND (media_type=? OR media_type=?) AND latitude<>? AND longitude<>?";
        String[] selectionArgs = new String[] { ".%", "1", "3", String.valueOf(0), String.valueOf(0) };
        if (bucketId != null) {
            selection += " AND bucket_id=?";
            selectionArgs = new String[] { ".%", "1", "3", String.valueOf(0), String.valueOf(0), bucketId };
        }

        Cursor cursor = contentResolver.query(uri,
                new String[] { "COUNT(_id)" },
                selection,
                selectionArgs,
                null);
        int totalCount = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        // Same sizing as the loaders: 22 located items give 22 / 21 + 1 = 2 pages.
        int pageCount = totalCount > 0 ? totalCount / PAGE_SIZE + 1 : 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            cursor = contentResolver.query(uri,
                    ID_TYPE_COLUMNS,
                    selection,
                    selectionArgs,
                    "datetaken DESC, date_modified DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    final List<PhotoItem> fileList = new ArrayList<PhotoItem>();

                    do {
                        int mediaType = cursor.getInt(1);
                        PhotoItem item = null;
                        if (1 == mediaType) {
                            item = new LocalPhotoItem(activity);
                            item.uploadTime = cursor.getLong(0);
                        } else if (3 == mediaType) {
                            item = new LocalVideoItem(activity);
                            item.uploadTime = cursor.getLong(0);
                        }

                        // Items with a title are left as they are; only untitled items whose
                        // isLocal() succeeds are tagged.
                        if (item != null && item.isLocal() && item.title == null) {
                            LocationStamp stamp = findCachedLocation(item);
                            if (stamp != null) {
                                // The link row is written before the title is set; a non-positive
                                // return leaves the item untitled and out of the page. The label
                                // falls back to the tag name in TableTag when the stamp carries
                                // none.
                                if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                        stamp.tagId, TableTag.TYPE.LOCATION) > 0L) {
                                    if (stamp.label != null) {
                                        item.title = stamp.label;
                                    } else {
                                        item.title = TableTag.getInstance().getNameById(CacheDatabase.getInstance(), stamp.tagId);
                                    }
                                    fileList.add(item);
                                }
                            } else {
                                String address = resolveAddress(item.latitude, item.longitude);
                                if (address != null) {
                                    // An address that is already a tag reuses its id. A new
                                    // LOCATION tag is created only when getIdByName returns zero or
                                    // less.
                                    long tagId = TableTag.getInstance().getIdByName(CacheDatabase.getInstance(), address);
                                    if (tagId <= 0L) {
                                        TableTag tag = TableTag.getInstance();
                                        CacheDatabase database = CacheDatabase.getInstance();
                                        TableTag.TYPE tagType = TableTag.TYPE.LOCATION;
                                        double latitude = item.latitude;
                                        double longitude = item.longitude;
                                        tagId = tag.insertTag(database, address, tagType);
                                    }
                                    // Stored and cached even if the link insert below fails, so
                                    // when tagId is positive the next nearby item, in this pass or
                                    // a later loader, takes the cached branch instead of the
                                    // geocoder.
                                    LocationGeoStore.getInstance()
                                            .insertLocation(CacheDatabase.getInstance(), tagId, item.latitude, item.longitude);
                                    cacheLocation(item.latitude, item.longitude, tagId, address);
                                    if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                            tagId, TableTag.TYPE.LOCATION) > 0L) {
                                        item.title = address;
                                        fileList.add(item);
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext() && running);

                    // submitItems ignores an empty list, so a page where nothing was newly tagged
                    // sends nothing to the receiver.
                    submitItems(fileList, null);
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Images-only version of tagLocalMediaLocations on
     * MediaStore.Images.Media.EXTERNAL_CONTENT_URI, with no media-type condition and ID_COLUMNS,
     * so every row becomes a LocalPhotoItem. The cache lookup, geocoding, tag creation and link
     * insertion run in the same order.
     */
    final void tagLocalPhotoLocations() {
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = "bucket_display_name NOT LIKE ? AND latitude<>? AND longitude<>?";
        String[] selectionArgs = new String[] { ".%", String.valueOf(0), String.valueOf(0) };
        if (bucketId != null) {
            selection += " AND bucket_id=?";
            selectionArgs = new String[] { ".%", String.valueOf(0), String.valueOf(0), bucketId };
        }

        Cursor cursor = contentResolver.query(uri,
                new String[] { "COUNT(_id)" },
                selection,
                selectionArgs,
                null);
        int totalCount = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        int pageCount = totalCount > 0 ? totalCount / PAGE_SIZE + 1 : 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            cursor = contentResolver.query(uri,
                    ID_COLUMNS,
                    selection,
                    selectionArgs,
                    "datetaken DESC, date_modified DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    final List<PhotoItem> fileList = new ArrayList<PhotoItem>();

                    do {
                        PhotoItem item = new LocalPhotoItem(activity);
                        item.uploadTime = cursor.getLong(0);

                        if (item.isLocal() && item.title == null) {
                            LocationStamp stamp = findCachedLocation(item);
                            if (stamp != null) {
                                if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                        stamp.tagId, TableTag.TYPE.LOCATION) > 0L) {
                                    if (stamp.label != null) {
                                        item.title = stamp.label;
                                    } else {
                                        item.title = TableTag.getInstance().getNameById(CacheDatabase.getInstance(), stamp.tagId);
                                    }
                                    fileList.add(item);
                                }
                            } else {
                                String address = resolveAddress(item.latitude, item.longitude);
                                if (address != null) {
                                    long tagId = TableTag.getInstance().getIdByName(CacheDatabase.getInstance(), address);
                                    if (tagId <= 0L) {
                                        TableTag tag = TableTag.getInstance();
                                        CacheDatabase database = CacheDatabase.getInstance();
                                        TableTag.TYPE tagType = TableTag.TYPE.LOCATION;
                                        double latitude = item.latitude;
                                        double longitude = item.longitude;
                                        tagId = tag.insertTag(database, address, tagType);
                                    }
                                    LocationGeoStore.getInstance()
                                            .insertLocation(CacheDatabase.getInstance(), tagId, item.latitude, item.longitude);
                                    cacheLocation(item.latitude, item.longitude, tagId, address);
                                    if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                            tagId, TableTag.TYPE.LOCATION) > 0L) {
                                        item.title = address;
                                        fileList.add(item);
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext() && running);

                    submitItems(fileList, null);
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Videos-only version reading MediaStore.Video.Media.EXTERNAL_CONTENT_URI with ID_COLUMNS_ALT;
     * every row becomes a LocalVideoItem and goes through the same cache-then-geocoder tagging.
     */
    final void tagLocalVideoLocations() {
        final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String selection = "bucket_display_name NOT LIKE ? AND latitude<>? AND longitude<>?";
        String[] selectionArgs = new String[] { ".%", String.valueOf(0), String.valueOf(0) };
        if (bucketId != null) {
            selection += " AND bucket_id=?";
            selectionArgs = new String[] { ".%", String.valueOf(0), String.valueOf(0), bucketId };
        }

        Cursor cursor = contentResolver.query(uri,
                new String[] { "COUNT(_id)" },
                selection,
                selectionArgs,
                null);
        int totalCount = 0;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }
        } finally {
            MediaUtils.closeQuietly(cursor);
        }

        int pageCount = totalCount > 0 ? totalCount / PAGE_SIZE + 1 : 0;
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            cursor = contentResolver.query(uri,
                    ID_COLUMNS_ALT,
                    selection,
                    selectionArgs,
                    "datetaken DESC, date_modified DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    final List<PhotoItem> fileList = new ArrayList<PhotoItem>();

                    do {
                        PhotoItem item = new LocalVideoItem(activity);
                        item.uploadTime = cursor.getLong(0);

                        if (item.isLocal() && item.title == null) {
                            LocationStamp stamp = findCachedLocation(item);
                            if (stamp != null) {
                                if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                        stamp.tagId, TableTag.TYPE.LOCATION) > 0L) {
                                    if (stamp.label != null) {
                                        item.title = stamp.label;
                                    } else {
                                        item.title = TableTag.getInstance().getNameById(CacheDatabase.getInstance(), stamp.tagId);
                                    }
                                    fileList.add(item);
                                }
                            } else {
                                String address = resolveAddress(item.latitude, item.longitude);
                                if (address != null) {
                                    long tagId = TableTag.getInstance().getIdByName(CacheDatabase.getInstance(), address);
                                    if (tagId <= 0L) {
                                        TableTag tag = TableTag.getInstance();
                                        CacheDatabase database = CacheDatabase.getInstance();
                                        TableTag.TYPE tagType = TableTag.TYPE.LOCATION;
                                        double latitude = item.latitude;
                                        double longitude = item.longitude;
                                        tagId = tag.insertTag(database, address, tagType);
                                    }
                                    LocationGeoStore.getInstance()
                                            .insertLocation(CacheDatabase.getInstance(), tagId, item.latitude, item.longitude);
                                    cacheLocation(item.latitude, item.longitude, tagId, address);
                                    if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                            tagId, TableTag.TYPE.LOCATION) > 0L) {
                                        item.title = address;
                                        fileList.add(item);
                                    }
                                }
                            }
                        }
                    } while (cursor.moveToNext() && running);

                    submitItems(fileList, null);
                }
            } catch (Exception e) {
            } finally {
                MediaUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Tags the cached cloud files of the account in name. Count and page queries go to TableFile
     * with cloud_type, cloud_user_id and non-zero coordinates, ordered by order_time, and each row
     * becomes a CloudPhotoItem from columns 1 and 5 before the same tagging as the local passes.
     */
    final void tagCloudFileLocations() {
        if (!TextUtils.isEmpty(name)) {
            String[] pair = CloudUtils.splitKeyPair(name);
            if (pair != null) {
                String type = pair[0];
                String userId = pair[1];
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userId)) {
                    // One argument array serves both the count query and every page query.
                    String[] selectionArgs = new String[] { type, userId, String.valueOf(0), String.valueOf(0) };
                    Cursor cursor = TableFile.getInstance().query(CacheDatabase.getInstance(),
                            new String[] { "COUNT(cloud_file_id)" },
                            "cloud_type=? AND cloud_user_id=? AND latitude<>? AND longitude<>?",
                            selectionArgs,
                            null);
                    int totalCount = 0;
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            totalCount = cursor.getInt(0);
                        }
                    } finally {
                        MediaUtils.closeQuietly(cursor);
                    }

                    int pageCount = totalCount > 0 ? totalCount / PAGE_SIZE + 1 : 0;
                    for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                        cursor = TableFile.getInstance().query(CacheDatabase.getInstance(),
                                null,
                                "cloud_type=? AND cloud_user_id=? AND latitude<>? AND longitude<>?",
                                selectionArgs,
                                "order_time DESC LIMIT " + pageIndex * PAGE_SIZE + "," + PAGE_SIZE);

                        // This try has no catch block, so an exception inside a page closes the
                        // cursor and then leaves the method, whereas the local passes swallow it
                        // and go on with the next page.
                        try {
                            if (cursor != null && cursor.moveToFirst()) {
                                final List<PhotoItem> fileList = new ArrayList<PhotoItem>();

                                do {
                                    PhotoItem item = new CloudPhotoItem(activity);
                                    item.url = cursor.getString(1);
                                    item.localPath = cursor.getString(5);

                                    if (item.isLocal() && item.title == null) {
                                        LocationStamp stamp = findCachedLocation(item);
                                        if (stamp != null) {
                                            if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(), item,
                                                    stamp.tagId, TableTag.TYPE.LOCATION) > 0L) {
                                                if (stamp.label != null) {
                                                    item.title = stamp.label;
                                                } else {
                                                    item.title = TableTag.getInstance()
                                                            .getNameById(CacheDatabase.getInstance(), stamp.tagId);
                                                }
                                                fileList.add(item);
                                            }
                                        } else {
                                            String address = resolveAddress(item.latitude, item.longitude);
                                            if (address != null) {
                                                long tagId = TableTag.getInstance()
                                                        .getIdByName(CacheDatabase.getInstance(), address);
                                                if (tagId <= 0L) {
                                                    TableTag tag = TableTag.getInstance();
                                                    CacheDatabase database = CacheDatabase.getInstance();
                                                    TableTag.TYPE tagType = TableTag.TYPE.LOCATION;
                                                    double latitude = item.latitude;
                                                    double longitude = item.longitude;
                                                    tagId = tag.insertTag(database, address, tagType);
                                                }
                                                LocationGeoStore.getInstance().insertLocation(CacheDatabase.getInstance(),
                                                        tagId, item.latitude, item.longitude);
                                                cacheLocation(item.latitude, item.longitude, tagId, address);
                                                if (TagFileDao.getInstance().insert(CacheDatabase.getInstance(),
                                                        item, tagId, TableTag.TYPE.LOCATION) > 0L) {
                                                    item.title = address;
                                                    fileList.add(item);
                                                }
                                            }
                                        }
                                    }
                                } while (cursor.moveToNext() && running);

                                submitItems(fileList, null);
                            }
                        } finally {
                            MediaUtils.closeQuietly(cursor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups the cloud items and the local items by date and passes the groups
     * to the album receiver.
     */
    final void submitItems(List<PhotoItem> cloudItems, List<PhotoItem> localItems) {
        // Cloud items are grouped with isLocal false and local items with true, which sets the
        // subCount of each group; null or empty lists are ignored, so callers may submit an empty
        // page.
        if (cloudItems != null && !cloudItems.isEmpty()) {
            groupByDate(cloudItems, false);
        }

        if (localItems != null && !localItems.isEmpty()) {
            groupByDate(localItems, true);
        }
    }

    /**
     * Groups consecutive items that share a day string and sends each finished group through
     * splitByMediaType to albumReceiver. Only neighbours merge: for days A, A, B, A the receiver
     * gets A with 2 items, then B, then A with 1 item, so callers pass lists already ordered by
     * date. The group id is the dateAdded of its first item.
     */
    private void groupByDate(List<PhotoItem> items, boolean isLocal) {
        if (items != null && !items.isEmpty()) {
            AlbumInfo currentGroup = null;
            AlbumInfo newGroup = null;
            String groupDate = null;
            String tmpDate = null;

            for (PhotoItem item : items) {
                // Skip cloud items of state 2 and cloud items that don't match the selected media type.
                if (item instanceof CloudPhotoItem && (item.rotation == 2 || !mimeType.equals("*/*")
                        && (item.mimeType != null
                                ? mimeType.equals("files") && !item.mimeType.equals("other") && !item.mimeType.equals("audio")
                                        || mimeType.equals("video/*") && !item.mimeType.equals("video")
                                        || mimeType.equals("image/*") && !item.mimeType.equals("photo")
                                : !mimeType.equals("files")))) {
                    continue;
                }
                // The pattern yyyy-MMMM-dd spells out the month, so two items share a group
                // exactly when their dateAdded falls on the same day of the calendar's time zone.
                calendar.setTimeInMillis(item.dateAdded);
                groupDate = (String)DateFormat.format("yyyy-MMMM-dd", calendar);
                if (tmpDate != null && currentGroup != null && tmpDate.equalsIgnoreCase(groupDate)) {
                    if (currentGroup.files == null) {
                        currentGroup.files = new ArrayList<PhotoItem>();
                    }
                    currentGroup.files.add(item);
                } else {
                    // A date change flushes the previous group first, so groups reach the receiver
                    // in input order.
                    if (currentGroup != null) {  // pass on the group of the previous date
                        List<AlbumInfo> splitInfoList;
        
                        // Group all data considering also its media items
                        splitInfoList = splitByMediaType(currentGroup, isLocal);
        
                        if (splitInfoList != null && !splitInfoList.isEmpty()) {
                            for (AlbumInfo infoTemp : splitInfoList) {
                                albumReceiver.onItemTap(infoTemp);
                            }
                        }
                    }
                    newGroup = new AlbumInfo();
                    newGroup.id = item.dateAdded;
                    newGroup.name = groupDate;
                    newGroup.files = new ArrayList<PhotoItem>();
                    newGroup.files.add(item);
                    currentGroup = newGroup;
                }
                tmpDate = groupDate;
            }
            // The loop leaves the last group unsent, and this block flushes it; skipped items
            // never start a group, so a list of only skipped cloud items notifies nothing.
            if (currentGroup != null && currentGroup.files != null) {  // for final group
                List<AlbumInfo> splitInfoList;

                // Group all data considering also its media items
                splitInfoList = splitByMediaType(currentGroup, isLocal);

                if (splitInfoList != null && !splitInfoList.isEmpty()) {
                    for (AlbumInfo infoTemp : splitInfoList) {
                        albumReceiver.onItemTap(infoTemp);
                    }
                }
            }
        }
    }

/**
 * running is set before Thread.start(), so the new thread sees it as true from its first row; a
 * thread that is still alive is left alone and nothing changes.
 */
public final void start() {
       // A thread that stop() asked to end is waited for and dropped first, so it never sees
       // running set again. A thread is created once and reused until then.
       if (scanThread != null && !running) {
            try {
                // Blocks the caller until the stopped thread ends its current loops; an interrupt
                // only prints the trace, and the reference is dropped either way.
                scanThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scanThread = null;
       }
       if (scanThread == null) {
            scanThread = new ReloadThumbThread(this, (byte) 0);
        }

        try {
            if (!scanThread.isAlive()) {
                running = true;
                scanThread.start();
            }
        } catch (final IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected final void handleMessage(Message msg) {
        switch(msg.what) {
        case 1:
            // Message 1 with an arg1 other than 0 or 1 becomes a short toast, with arg1 filled
            // into the StringRes.errorCodeFormat string, so arg1 = 5 shows that format with 5. The
            // activity is cast to Activity for ToastUtil, and every message is then passed to the
            // superclass.
            if  (msg.arg1 != 1 && msg.arg1 != 0) {
                String str = String.format(activity.getResources().
                		getString(StringRes.errorCodeFormat), msg.arg1);
                ToastUtil.show((Activity)activity, str, Toast.LENGTH_SHORT);
            }
            break;
        default:
            break;
        }
        super.handleMessage(msg);
    }

    public final void setListener(VisibilityListener l) {
        this.listener = l;
    }
    
    public final void setAlbumReceiver(MediaSelectionListener albumReceiver) {
        // Must be set before any load runs, because groupByDate calls onItemTap on it for every
        // group without a null check.
        this.albumReceiver = albumReceiver;
    }

    /**
     * Starts a folder sync for one cloud account and sets the mimeType filter. cloudType must be a
     * key pair that splitKeyPair turns into a non-empty type and user id; otherwise nothing
     * happens and mimeType is untouched. Sync events go to a new SyncEventHandler bound to this
     * loader, and isLoadMore is passed through.
     */
    public final void loadMediaOfType(String cloudType, final int mediaType, boolean isLoadMore) {
        if (!TextUtils.isEmpty(cloudType)) {
            String arry[] = CloudUtils.splitKeyPair(cloudType);
            if ( arry != null ) {
                String type = arry[0];
                String userid = arry[1]; 
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(userid)) {
                    switch (mediaType) {
                    case 2:
                        mimeType = "image/*";
                        break;
                    case 4:
                        mimeType = "video/*";
                        break;
                    case 9:
                        mimeType = "files";
                        break;
                    default:
                        break;
                    }

                  // mimeType is written before the sync starts, so the filter is in place before
                  // groupByDate sees items of this load; when called once per account, each call
                  // uses the same media type, so the filter is the same.
                  cloudService.startFolderSync(cloudType, mimeType, isLoadMore,
                            new SyncEventHandler(this));
                }
                
            }
        }
    }
    
    
    public final void stop() {
        // Clearing running ends the loader loops at their next row check. The thread and task are
        // not interrupted or cancelled: a later start() waits for the thread before it creates a
        // new one, and a task still running is not started a second time.
        running = false;
    }
}
