/*
 * Static helpers for gallery code: screen metrics, media-store totals, geocoding, bitmap
 * conversion, save paths, toasts and stored refresh times. initDisplayMetrics must run first,
 * because it fills the static screen and density fields that scaleForDensity, fitArea and the
 * column values read. The web lookup and the platform Geocoder lookup follow the same rule: CN and
 * KR addresses yield the locality, and other countries yield an administrative area.
 * getLastRefreshTime and saveRefreshTime share one preferences file and key. warnIfRenderThread
 * depends on a thread recorded earlier by rememberRenderThread.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.opengl.ETC1;
import android.opengl.ETC1Util;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.arcsoft.PhotoJourni.LocaleArrays;
import com.arcsoft.PhotoJourni.MiscIds;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.media.MediaManager;
import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.util.AppImageSettings;
import com.arcsoft.PhotoJourni.util.MathUtils;
import com.arcsoft.arcintcloud.CloudServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaUtils
{
    /**
     * Built when the class loads, from the public DCIM directory. buildSavePath creates this
     * folder when it is missing.
     */
    public static final String photoFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/PhotoJourni";
    /**
     * -1 marks metrics not yet read. initDisplayMetrics does its work only while this is negative,
     * so it runs once. A scaleForDensity call before that returns the negated value.
     */
    private static float density = -1.0F;
    private static boolean loaded = false;
    /**
     * rowCount, columnWidth, screenWidth and screenHeight stay 0 until initDisplayMetrics fills
     * them. columnCount fixes the grid at three columns.
     */
    public static int rowCount = 0;
    public static int columnCount = 3;
    public static int columnWidth = 0;
    public static int reserved = 0;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static Typeface typeface = null;
    /**
     * Shared by every getImageSize call. That method sets inJustDecodeBounds on it and leaves it
     * set.
     */
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Set by rememberRenderThread and read by warnIfRenderThread. It is volatile because those
     * calls can come from different threads.
     */
    private static volatile Thread renderThread;
    /**
     * Once true, later calls to warnIfRenderThread skip printing the warning.
     */
    private static volatile boolean renderThreadWarned;

    /**
     * Example: with density 1.5, a value of 3 gives 4.5, which rounds to 5. With density 2.0, a
     * value of 16 gives 32.
     */
    public static int scaleForDensity(int value) {
        return Math.round(value * density);
    }

    // Area of the given size after scaling it down to fit the screen
    public static int fitArea(int width, int height) {
        // fitWidth starts as the screen width and fitHeight starts as the source height. Each
        // branch below shrinks one or both of them.
        float fitWidth = screenWidth;
        float maxHeight = screenHeight;
        float srcWidth = width;
        float fitHeight = height;

        // A non-positive width or height returns the whole screen area.
        if (srcWidth <= 0F || fitHeight <= 0F) {
            return screenWidth * screenHeight;
        }

        // The image is square or landscape, so width limits it. Example: on a 1080x1920 screen a
        // 2160x1080 image becomes 1080x540, giving 583200. A narrower image keeps its own size.
        if (srcWidth >= fitHeight) {
            if (srcWidth >= fitWidth) {
                fitHeight = fitHeight * fitWidth / srcWidth;
            }
            else {
                fitWidth = srcWidth;
            }
        }
        else if (fitHeight / srcWidth >= maxHeight / fitWidth) {
            if (fitHeight >= maxHeight) {
                fitWidth = maxHeight * srcWidth / fitHeight;
                fitHeight = maxHeight;
            }
            else {
                fitWidth = srcWidth;
            }
        }
        else {
            if (srcWidth >= fitWidth) {
                fitHeight = fitHeight * fitWidth / srcWidth;
            }
            else {
                fitWidth = srcWidth;
            }
        }

        // Otherwise it falls back to the screen area, which is 0 before initDisplayMetrics has
        // run.
        if (fitWidth > 0F && fitHeight > 0F) {
            return (int) (fitHeight * fitWidth);
        }
        return screenWidth * screenHeight;
    }

    /**
     * Encodes a bitmap as an ETC1 texture. The pixels are copied into a direct buffer in native
     * byte order, encoded into a second buffer sized by ETC1, and wrapped together with the
     * dimensions. A null bitmap, or one whose width or height is not a power of two, gives null.
     */
    public static ETC1Util.ETC1Texture toEtc1Texture(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: 256x128 is accepted and 300x200 is rejected.
        if (width <= 0 || height <= 0 || !MathUtils.isPowerOfTwo(width) || !MathUtils.isPowerOfTwo(height)) {
            return null;
        }
        // Bytes per pixel for the preferred bitmap config. It is passed both as the encoder's
        // pixel size and as the row stride width*pixelSize.
        int pixelSize = AppImageSettings.toPixelFormat(AppImageSettings.preferredConfig);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getRowBytes() *
                bitmap.getHeight());
        byteBuffer.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(byteBuffer);
        // copyPixelsToBuffer advances the position, so it is reset to 0 so that the encoder reads
        // from the first pixel.
        byteBuffer.position(0);
        ByteBuffer encodedBuffer = ByteBuffer.allocateDirect(ETC1.getEncodedDataSize(bitmap.
                getWidth(), bitmap.getHeight()));
        encodedBuffer.order(ByteOrder.nativeOrder());
        ETC1.encodeImage(byteBuffer, bitmap.getWidth(), bitmap.getHeight(), pixelSize,

                bitmap.getWidth() * pixelSize, encodedBuffer);
        return new ETC1Util.ETC1Texture(bitmap.getWidth(), bitmap.getHeight(), encodedBuffer);
    }

    /**
     * Sums file sizes and counts images plus videos in one bucket. On API 11 and later a single
     * Files-table query filters media_type 1 or 3, which are MediaStore's image and video types.
     * Older versions query the image table and the video table separately and add the results. A
     * null context gives null, and a query that fails or finds nothing leaves the fields at 0.
     */
    @SuppressLint("NewApi")
    public static BucketStats queryBucketStats(Context context, long bucketId) {
        if (context == null)
            return null;

        BucketStats bucketStats = new BucketStats();
        ContentResolver contentResolver = context.getContentResolver();

        if (Build.VERSION.SDK_INT >= 11) {
            // The aggregate projection yields a single row, so moveToFirst is the only move
            // needed.
            Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[] {
                    "SUM(_size)", "COUNT(_id)"
            }, "(media_type=? OR media_type=?) AND bucket_id=?", new String[] {
                    String.valueOf(1), String.valueOf(3), String.valueOf(bucketId)
            }, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    bucketStats.totalSize = cursor.getLong(0);
                    bucketStats.count = cursor.getInt(1);
                }
            } catch (Exception exception) {
                // the stats gathered so far are returned
            } finally {
                closeQuietly(cursor);
            }
        }
        else {
            // Only images are read here. The video query below adds to these totals with +=.
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                    "SUM(_size)", "COUNT(_id)"
            }, "bucket_id=?", new String[] {
                    String.valueOf(bucketId)
            }, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    bucketStats.totalSize = cursor.getLong(0);
                    bucketStats.count = cursor.getInt(1);
                }
            } catch (Exception exception) {
                // go on with the videos
            } finally {
                closeQuietly(cursor);
            }

            // Reusing the variable is safe, because the finally block above has already closed the
            // image cursor.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {
                    "SUM(_size)", "COUNT(_id)"
            }, "bucket_id=?", new String[] {
                    String.valueOf(bucketId)
            }, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    bucketStats.totalSize += cursor.getLong(0);
                    bucketStats.count += cursor.getInt(1);
                }
            }
            catch (Exception exception) {
                // the stats gathered so far are returned
            } finally {
                closeQuietly(cursor);
            }
        }
        return bucketStats;
    }

    /**
     * Skips null, and swallows any Throwable from close, so it can be called in finally blocks
     * without replacing an earlier exception.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null)
            try {
                cursor.close();
            }
            catch (Throwable throwable) {
            }
    }

    /**
     * Builds the confirmation dialog. The message is the count, then a unit string with no space
     * added in between, then a space and the confirm text. The buttons are wired through
     * ConfirmDialogCallback, which hands the listener on.
     */
    public static ActionDialog buildConfirmDialog(ActivityHost activityHost, int count, OperationListener operationListener) {
        Resources resources = activityHost.getContext().getResources();
        ActionDialog actionDialog = new ActionDialog(activityHost.getContext());
        // The singular unit is used only for exactly 1, so 0 and 2 both take the plural unit.
        String countText = count == 1 ? (count + resources.getString(StringRes.itemUnit)) : (count + resources.getString(StringRes.itemsUnit));
        String message = countText + " " + resources.getString(StringRes.confirmMessage);
        actionDialog.setTitle(resources.getString(StringRes.confirmTitle));
        actionDialog.setButtonText(resources.getString(StringRes.confirmButton));
        actionDialog.setMessage(message);
        actionDialog.setCallback(new ConfirmDialogCallback(activityHost, operationListener));
        return actionDialog;
    }

    // True if both coordinates are valid and no more than 10 km apart
    public static boolean isWithinDistance(double lat1, double lng1, double lat2, double lng2) {
        // isValidLatLng rejects zero coordinates, so any point with latitude or longitude exactly
        // 0 gives false.
        if (!(isValidLatLng(lat1, lng1) && isValidLatLng(lat2, lng2)))
            return false;

        double distance;
        // If either difference exceeds 0.017453292519943295, the haversine formula is used.
        // Otherwise a flat approximation is used, with the longitude difference scaled by the
        // cosine of the mean latitude. Both results are multiplied by a 6367000-metre radius.
        // Math.sin and Math.cos read their arguments as radians.
        if (Math.abs(lat1 - lat2) > 0.017453292519943295D  ||
                Math.abs(lng1 - lng2) > 0.017453292519943295D) {
            double sinLat = Math.sin(0.5D * (lat2 - lat1));
            double sinLng = Math.sin(0.5D * (lng2 - lng1));
            distance = sinLng * sinLng * Math.cos(lat1) * Math.cos(lat2) +
                    sinLat * sinLat;
            // In the atan2 form of haversine, max(0, 1 - d) keeps the square-root argument from
            // going negative through rounding.
            distance = 2D * Math.atan2(Math.sqrt(distance), Math.sqrt(Math.max(0D, 1.0D -
                    distance))) * 6367000D;
        }
        else {
            double deltaLat = lat1 - lat2;
            double deltaLng = lng1 - lng2;
            deltaLng = deltaLng * Math.cos((lat1 + lat2) / 2D);
            distance = Math.sqrt(deltaLng * deltaLng +
                    deltaLat *
                            deltaLat) * 6367000D;
        }
        // Double.compare returns 0 at exactly 10000, so that distance counts as within. NaN
        // compares as greater, so it gives false.
        return Double.compare(distance, 10000.0D) <= 0;
    }

    /**
     * Examples: 500 gives "500.0 B" (float concatenation, not the pattern), 1536 gives "1.5 KB",
     * and 3145728 gives "3.0 MB". Zero gives "Unknown" only when returnZeroUnknown is true, and
     * "0.0 B" otherwise. The DecimalFormat follows the default locale, so the decimal separator
     * can be a comma.
     */
    public static String formatFileSize(long size, boolean returnZeroUnknown){
        if (size == 0 && returnZeroUnknown) {
            return "Unknown";
        }
        String result;
        DecimalFormat format = new DecimalFormat("0.0");
        float fileSize = (float)size * 1.0f;
        // The megabyte test comes first, so each value is shown in the largest unit that reaches
        // 1.
        if (fileSize / (float)1024 / (float)1024 >= (float)1) {
            result = format.format(fileSize / (float)1024 / (float)1024) + " MB";
        } else if (fileSize / (float)1024 >= (float)1) {
            result = format.format(fileSize / (float)1024) + " KB";
        } else {
            result = fileSize + " B";
        }
        return result;
    }

    /**
     * Requests reverse geocoding for the point over HTTP, in the device's default language, and
     * joins the body's lines without newlines. A network or read failure is printed and leaves the
     * text empty. Parsing empty or bad text throws JSONException, which leaves an empty
     * JSONObject, so the method never returns null.
     */
    private static JSONObject fetchGeocodeJson(double lat, double lng) {
        String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng + "&sensor=false&language=" +
                Locale.getDefault().getLanguage();
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(builder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Reads the first result's address components and classifies each one by its first type. It
     * takes the country's short_name, the locality's long_name, and the long_name of the first
     * administrative_area_level entry only, which is what the flag ensures. Example: locality "X",
     * area "Y" and country "US" give "Y", while country "KR" gives "X". An empty JSON from a
     * failed fetch makes getJSONArray throw, giving null.
     */
    public static String lookupLocality(double lat, double lng) {
        String result;
        boolean flag = false;
        JSONObject json = fetchGeocodeJson(lat, lng);
        try {
            JSONArray results = json.getJSONArray("results");
            String adminArea = null;
            if (results != null && results.length() > 0) {
                JSONArray components =
                        results.getJSONObject(0).getJSONArray("address_components");
                if (components != null && components.length() > 0) {
                    String countryCode = null;
                    String locality = null;
                    for (int i = 0; i < components.length(); i++) {
                        JSONObject jsonObject = components.getJSONObject(i);
                        if (jsonObject != null) {
                            JSONArray typesArray = jsonObject.getJSONArray("types");
                            if (typesArray != null && typesArray.length() > 0) {
                                String type = jsonObject.getJSONArray("types").get(0).toString();
                                if (type.equals("country")) {
                                    countryCode = jsonObject.getString("short_name");
                                }
                                else if (type.equals("locality")) {
                                    locality = jsonObject.getString("long_name");
                                }
                                else if (!flag && type.startsWith("administrative_area_level")) {
                                    flag = true;
                                    adminArea = jsonObject.getString("long_name");
                                }
                            }
                        }
                    }
                    if (countryCode != null) {
                        if (countryCode.equals("CN"))
                            return locality;
                        if (countryCode.equals("KR"))
                            return locality;
                    }
                }
            }
            result = adminArea;
        }
        catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Looks the label up in two parallel string arrays and returns the value at the first matching
     * key index. A null label or no match returns "".
     */
    public static String localizeLabel(Context context, String label) {
        String result = "";
        if (label != null) {
            String[] keys = context.getResources().getStringArray(LocaleArrays.labelKeys);
            String[] values = context.getResources().getStringArray(LocaleArrays.labelValues);
            for (int i = 0; i < keys.length; i++) {
                if (keys[i].equals(label))
                    return values[i];
            }
        }
        return result;
    }

    public static <T> void doNothing() {
    }

    /**
     * Reads the display metrics once into the static fields, then reads a raw resource and passes
     * part of its text to ApiKeyConfig and CloudServer. If the text has no '-', lastIndexOf
     * returns -1, so the whole content is used.
     */
    public static void initDisplayMetrics(Context context) {
        if (density < 0.0F) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            columnWidth = screenWidth / columnCount;
            // Integer division truncates before Math.round sees the value. Example: 1080x1920
            // gives columnWidth 360, and (1920+360)/360 = 6.
            rowCount = Math.round((screenHeight + columnWidth) / columnWidth);

            String content = null;
            try
            {
                InputStream inputStream = context.getResources().openRawResource(MiscIds.dialogThemeId);
                // The buffer is sized from available() and filled by a single read call.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                content = EncodingUtils.getString(bytes, "UTF-8");
                inputStream.close();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            // the text after the last '-' selects the key and the server
            if (content != null) {
                String suffix = content.substring(content.lastIndexOf("-") + 1);
                ApiKeyConfig.setApiKey(suffix);
                CloudServer.selectServer(suffix);
            }
        }
    }

    /**
     * Reads the value stored by saveRefreshTime, from the same file and key, in private mode. It
     * returns 0 if nothing was ever saved.
     */
    public static long getLastRefreshTime(Context context)
    {
        String heading = "refresh_account_time";
        SharedPreferences preferences = context.getSharedPreferences(heading, 0);
        String label = "refresh_time_data";
        long defaultValue = 0L;
        return preferences.getLong(label, defaultValue);
    }

    public static boolean isValidLatLng(double lat, double lng)
    {
        // Requires both values to be finite and within ±90 and ±180, and rejects exactly 0 on
        // either axis. NaN fails the range comparisons, so it is rejected too.
        return !Double.isInfinite(lat) && !Double.isInfinite(lng) &&
                lat >= -90.0D && lat <= 90.0D && lng >= -180.0D && lng <= 180.0D &&
                lat != 0.0D && lng != 0.0D;
    }

    public static boolean hasEnoughStorage(long requiredBytes) {
        String sdcardDirectoryPath = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(sdcardDirectoryPath);
        long availableBlocks = statFs.getAvailableBlocks();
        // Free space is block size times available blocks, multiplied as a long. Example: 4096 *
        // 1000 = 4096000, and a request of exactly that many bytes passes.
        if (requiredBytes <= statFs.getBlockSize() * availableBlocks) {
            return true;
        }
        return false;
    }

    /**
     * Decodes a raw resource using the preferred config, with purgeable and shareable input set.
     * The stream is closed in finally even when decoding throws, and close errors are ignored.
     */
    public static Bitmap loadBitmapResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = AppImageSettings.preferredConfig;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Draws the bitmap into a new thumbSize x thumbRows bitmap at the top-left. The longer side
     * fills its limit and the other side keeps the aspect ratio. Example: 800x600 with thumbSize
     * 200 is drawn at 200x150. Equal sides take the else branch, which is limited by thumbRows.
     * The bitmap drawn from is recycled, so callers must not reuse it.
     */
    public static Bitmap fitBitmapToCanvas(Bitmap srcBitmap) {
        Bitmap source = srcBitmap;
        if (source == null)
            return null;

        // Bitmaps more than twice as tall as they are wide are rotated before measuring.
        if (source.getHeight() > 2 * source.getWidth())
        {
            source = AppImageSettings.rotateBitmap(source);
        }

        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(MediaManager.thumbSize, MediaManager.thumbRows,
                AppImageSettings.preferredConfig);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // Color 0 clears the new bitmap to fully transparent.
        canvas.drawColor(0);
        Bitmap.Config config = source.getConfig();
        int drawWidth;
        int drawHeight;
        if (width > height)
        {
            drawWidth = MediaManager.thumbSize;
            drawHeight = height * drawWidth / width;
        }
        else
        {
            drawHeight = MediaManager.thumbRows;
            drawWidth = width * drawHeight / height;
        }
        // A source in a different config is first copied to the preferred config. The source is
        // recycled right after the copy, and the copy is recycled after drawing.
        if (config != AppImageSettings.preferredConfig) {
            Bitmap converted = source.copy(AppImageSettings.preferredConfig, false);
            source.recycle();
            canvas.drawBitmap(converted, null, new Rect(0, 0, drawWidth, drawHeight), paint);
            converted.recycle();
        }
        else
        {
            canvas.drawBitmap(source, null, new Rect(0, 0, drawWidth, drawHeight), paint);
            source.recycle();
        }
        return bitmap;
    }

    // Each char as two bytes, low byte first
    public static byte[] toUtf16Bytes(String str)
    {
        // Example: "A" (0x0041) gives the bytes 0x41, 0x00. Surrogate pairs become two chars, four
        // bytes in all, and no byte-order mark is written.
        byte[] bytes = new byte[str.length() * 2];
        char[] chars = str.toCharArray();
        int index = 0;
        for (char c : chars) {
            bytes[index++] = (byte) (c & 0xFF);
            bytes[index++] = (byte) (c >> 8);
        }
        return bytes;
    }

    public static int lowercaseHash(String str) {
        // toLowerCase uses the default locale, so the same string can hash differently under
        // different locales.
        return str.toLowerCase().hashCode();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }

    public static void showToast(Context context, String text) {
        // The context is cast to Activity, so passing another kind of Context throws
        // ClassCastException. Duration code 0 is used.
        ToastUtil.show((Activity) context, text, 0);
    }

    /**
     * Must be called on the render thread itself. Until then renderThread is null and
     * warnIfRenderThread never fires.
     */
    public static void rememberRenderThread() {
        renderThread = Thread.currentThread();
    }

    /**
     * Returns null when no Geocoder backend is present, the geocoder is null or the coordinates
     * are invalid. Otherwise it takes a single address: CN or KR yields the locality, and other
     * countries yield the sub-admin area, falling back to the admin area. An IOException from
     * getFromLocation reaches the caller.
     */
    public static String geocodeLocality(Geocoder geocoder, double lat, double lng) throws IOException {
        if (!Geocoder.isPresent() || geocoder == null) {
            return null;
        }
        if (!isValidLatLng(lat, lng)) {
            return null;
        }
        List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
        String result = null;
        if (addressList != null && addressList.size() > 0) {
            Address address = addressList.get(0);
            String countryCode = address.getCountryCode();
            if (countryCode != null && (countryCode.equals("CN") || countryCode.equals("KR"))) {
                return address.getLocality();
            }
            result = address.getSubAdminArea();
            if (result == null) {
                result = address.getAdminArea();
            }
        }
        return result;
    }

    /**
     * Builds a unique path in photoFolder by adding the current millisecond time, creating the
     * folder if needed. Example: displayName "dir/IMG_1.png" at time 1000 gives
     * photoFolder/IMG_1_1000.png. A name without an extension gets ".jpg". A null item gives null,
     * and any exception, such as a null name, falls back to photoFolder/<time>.jpg.
     */
    public static String buildSavePath(CloudPhotoItem item) {
        String result = null;
        if (item != null) {
            File file = new File(photoFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
            String s = "" + System.currentTimeMillis();
            try {
                if (item.provider.equals("facebook") || item.provider.equals("flickr") ||
                        item.provider.equals("instagram")) {
                    // For the three named providers, a name whose first '.' is after position 0
                    // keeps its own name. Otherwise the mimeType chooses the file name. A mimeType
                    // other than "photo" or "video" leaves the result null.
                    if (item.displayName.indexOf('.') > 0 && item.displayName.indexOf('.') <
                            item.displayName.length()) {
                        String suffix = ".jpg";
                        String fileName = new File(item.displayName).getName();
                        int index = fileName.lastIndexOf(".");
                        if (index >= 0) {
                            suffix = fileName.substring(index, fileName.length());
                            fileName = fileName.substring(0, index);
                        }
                        result = photoFolder + "/" + fileName + "_" + s + suffix;
                    } else {
                        if (item.mimeType.equals("photo")) {
                            result = photoFolder + "/PhotoJourni_" + s + ".jpg";
                        }
                        if (item.mimeType.equals("video")) {
                            result = photoFolder + "/PhotoJourni_" + s + ".mp4";
                        }
                    }
                } else {
                    String suffix = ".jpg";
                    String fileName = new File(item.displayName).getName();
                    int index = fileName.lastIndexOf(".");
                    if (index >= 0) {
                        suffix = fileName.substring(index, fileName.length());
                        fileName = fileName.substring(0, index);
                    }
                    result = photoFolder + "/" + fileName + "_" + s + suffix;
                }
            } catch (Exception exception) {
                result = photoFolder + "/" + s + ".jpg";
            }
        }
        return result;
    }

    public static void showPluralToast(Activity activity, int num, String categoryName) {
        // An empty categoryName makes substring(0, 1) throw.
        String firstUpper = categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1,
                categoryName.length());
        int strId = StringRes.toastFormat;
        // The plural format is used only when num is greater than 1. The capitalized name fills
        // its format argument, and duration code 1 is passed.
        if (num > 1) {
            strId = StringRes.toastFormatPlural;
        }
        String text = activity.getResources().getString(strId);
        ToastUtil.show(activity, String.format(text, firstUpper), 1);
    }

    public static void warnIfRenderThread() {
        // Prints a stack trace instead of throwing, so the caller keeps running. The flag makes
        // later calls silent.
        if (!renderThreadWarned && Thread.currentThread() == renderThread) {
            renderThreadWarned = true;
            new Throwable("Should not do this in render thread").printStackTrace();
        }
    }

    public static void saveRefreshTime(Context context, long time) {
        String SHAREDPREFERENCES_HEADING = "refresh_account_time";
        SharedPreferences spf = context.getSharedPreferences(SHAREDPREFERENCES_HEADING, 0);
        SharedPreferences.Editor editor = spf.edit();
        editor.putLong("refresh_time_data", time);
        // commit writes synchronously. Its boolean result is not checked.
        editor.commit();
    }

    public static Point getImageSize(String path) {
        Point size = null;
        if (path != null) {
            // Decodes only the bounds, so no pixel memory is allocated. If the file cannot be
            // decoded, BitmapFactory reports -1 for the size. A null path returns null.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, decodeOptions);
            size = new Point();
            size.x = decodeOptions.outWidth;
            size.y = decodeOptions.outHeight;
        }
        return size;
    }

    public static boolean isSupported() {
        return true;
    }

    public static Calendar getGreenwichCalendar() {
        // The current time in the Etc/Greenwich zone, whose offset is zero.
        return Calendar.getInstance(TimeZone.getTimeZone("Etc/Greenwich"));
    }
}
