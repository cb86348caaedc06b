/*
 * Loads a picture into a mutable ARGB_8888 bitmap and writes bitmaps out as JPEG or PNG files.
 * loadBitmap takes one of two routes. For a sample, it looks up the sample record by the folder of
 * filePath and has BitmapUtils build the bitmap from that record's key points and face rect. For
 * any other file, it decodes at full size and shrinks the result when it is larger than maxWidth
 * by maxHeight. The static scale field is set to 1 for samples and for pictures that fit, and to
 * the shrink factor for pictures that are scaled down. Any exception is printed and makes
 * loadBitmap return null.
 */
package com.arcsoft.oilpainting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.arcsoft.oilpainting.engine.OPEngine;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.tool.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BitmapIo {
    public static int sampleWidth = 0;
    public static int sampleHeight = 0;
    public static float maxScale = 1.5F;
    /**
     * Factor applied by the last loadBitmap call. Values below 1 mean the decoded picture was
     * shrunk by that ratio.
     */
    public static float scale = 1.0F;
    /**
     * maxWidth limits the shorter side and maxHeight the longer side, because loadBitmap swaps the
     * measured dimensions so the width is never the larger one.
     */
    public static int maxWidth = 720;
    public static int maxHeight = 1280;
    public static Bitmap loadBitmap(String filePath, boolean isSample) {
        Bitmap bitmap = null;

        if (filePath == null) {
            return bitmap = null;
        }
        try {
            if (isSample) {
                scale = 1.0f;
                // Keeps the trailing slash, so "a/b/c.jpg" gives "a/b/", which is the key passed
                // to getSampleByName.
                String dir_portrait = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                SampleInfo info = MakeupApp.faceDeviceHelper.getSampleByName(dir_portrait);
                // An unknown folder, or a record whose number is not positive, falls back to the
                // sample with id 1; if that also fails, bitmap stays null.
                if (info == null || info.getNO() <= 0) {
                    info = MakeupApp.faceDeviceHelper.getSampleById(1);
                }

                if (info != null && info.getNO() > 0) {
                    String sampleFilePath = info.getSampleFolder() + info.getImage();
                    // The SampleData loader is created lazily on first use and stored in the
                    // shared static, so later calls reuse it.
                    if (MakeupApp.shopLoader == null) {
                        MakeupApp.shopLoader = new SampleData(MakeupApp.currentActivity);
                    }
                    int[] keyPoint = MakeupApp.shopLoader.parseKeyPoints(info);
                    int[] faceRect = MakeupApp.shopLoader.parseFaceRect(info);

                    InputStream fileIs = null;
                    try {
                        if (true == info.getisLocal()) {
                            fileIs = MakeupApp.currentActivity.getAssets().open(sampleFilePath);
                        } else {
                            File file = new File(sampleFilePath);
                            fileIs = new FileInputStream(file);
                        }
                        bitmap = BitmapUtils.loadSampleBitmap(info, keyPoint, faceRect);

                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return null;
                    }

                    if (fileIs != null) {
                        try {
                            fileIs.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // An immutable result is swapped for a mutable ARGB_8888 copy and the original
                    // is recycled, so callers can draw on the returned bitmap.
                    if (!bitmap.isMutable()) {
                        Bitmap cloneBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        bitmap.recycle();
                        bitmap = cloneBitmap;
                    }
                }
            } else {
                final BitmapFactory.Options tmpOption = new BitmapFactory.Options();
                // First pass reads only the dimensions without allocating pixels; the real decode
                // happens below with inJustDecodeBounds turned off again.
                tmpOption.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, tmpOption);
                int tmpWidth = tmpOption.outWidth;
                int tmpHeight = tmpOption.outHeight;
                // Orientation is ignored: a 1920x1080 landscape is compared as 1080x1920, the same
                // as its portrait form.
                if (tmpWidth > tmpHeight) {
                    int tmp = tmpWidth;
                    tmpWidth = tmpHeight;
                    tmpHeight = tmp;
                }
                // Pictures within both limits are decoded as they are, with no resampling.
                if (tmpWidth <= maxWidth && tmpHeight <= maxHeight) {
                    scale = 1.0f;
                    tmpOption.inJustDecodeBounds = false;
                    tmpOption.inSampleSize = 1;
                    tmpOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(filePath, tmpOption);
                    if (!bitmap.isMutable()) {
                        Bitmap cloneBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        bitmap.recycle();
                        bitmap = cloneBitmap;
                    }
                } else {
                    // Each ratio says how far a side exceeds its limit, e.g. 1080x1920 gives
                    // 1080/720 = 1.5 and 1920/1280 = 1.5.
                    float ratioWidth = tmpWidth / (float) maxWidth;
                    float ratioHeight = tmpHeight / (float) maxHeight;
                    tmpOption.inJustDecodeBounds = false;
                    tmpOption.inSampleSize = 1;
                    tmpOption.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    bitmap = BitmapFactory.decodeFile(filePath, tmpOption);
                    if (ratioWidth >= 1.0 || ratioHeight >= 1.0) {
                        // The larger ratio decides, so both sides fit. For 1080x1920 the scale is
                        // 1/1.5 ≈ 0.667 and the result is 720x1280; a 1920x1080 landscape has the
                        // same ratios and becomes 1280x720.
                        scale = 1.0f / Math.max(ratioWidth, ratioHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        // An immutable or RGB_565 scaled copy is passed through OPEngine image id
                        // 4 into a new ARGB_8888 bitmap of the same size, and the engine copy is
                        // then released.
                        if (!tmpBitmap.isMutable() || tmpBitmap.getConfig() == Bitmap.Config.RGB_565) {
                            int width = tmpBitmap.getWidth();
                            int height = tmpBitmap.getHeight();
                            OPEngine.AP_SetImage(tmpBitmap, 4);
                            tmpBitmap.recycle();
                            tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            OPEngine.AP_GetImage(tmpBitmap, 4);
                            OPEngine.AP_ReleaseImage(4);
                        }
                        // The full-size decode is recycled only after the scaled copy exists,
                        // since createBitmap reads from it.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        bitmap = tmpBitmap;
                    } else { // ratioWidth < 1.0 && ratioHeight < 1.0
                        if (!bitmap.isMutable()) {// copy to a mutable ARGB_8888 bitmap
                            Bitmap cloneBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                            bitmap.recycle();
                            bitmap = cloneBitmap;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Quality is always 100. Any format other than PNG, including null, is written as JPEG. A null
     * path or bitmap returns false; otherwise the result is true once the stream is written and
     * closed without an IOException.
     */
    public static boolean saveBitmap(String filePath, Bitmap bitmap, Bitmap.CompressFormat format) {
        boolean result = false;
        if (filePath == null || bitmap == null) {
            return result;
        }
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so an old file at filePath is
            // overwritten.
            OutputStream out = new FileOutputStream(file);
            try {
                Bitmap saveBitmap = bitmap;
                if (null != format && format == Bitmap.CompressFormat.PNG) {
                    saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.flush();
            } finally {
                out.close();
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
