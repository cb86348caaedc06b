/*
 * Declares the native entry points of a face-editing and makeup library and loads its shared
 * libraries, and adds Java helpers for files and bitmaps. InitLib stores the AssetManager in the
 * static assetMgr and starts the native side, and FreeLib shuts it down, with bIntial tracking
 * which of the two ran last. The file helpers open a path as an app asset first and fall back to
 * external storage when that fails. read_file_jpg keeps its decoded image in the shared static
 * mBmp until recycle_bitmap releases it.
 */
package com.dorrirel.FlawlessFace;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

import java.io.IOException;
import java.io.InputStream;

public class FlawlessFaceLib {
    public static final int ALL_Outline_Num = 95;
    public static final int Max_Face_Num = 20;
    /**
     * The orientation codes run 1 to 4 for 0, 90, 270 and 180 degrees, then 5 to 12 for the
     * 30-degree steps in between, so the numbers do not follow angle order.
     */
    public static final int Orient_0 = 1;
    public static final int Orient_120 = 7;
    public static final int Orient_150 = 8;
    public static final int Orient_180 = 4;
    public static final int Orient_210 = 9;
    public static final int Orient_240 = 10;
    public static final int Orient_270 = 3;
    public static final int Orient_30 = 5;
    public static final int Orient_300 = 11;
    public static final int Orient_330 = 12;
    public static final int Orient_60 = 6;
    public static final int Orient_90 = 2;
    public static final int Screen_Outline_Num = 24;
    public static boolean bIntial = false;
    public static AssetManager assetMgr = null;
    public static Bitmap mBmp = null;

    /**
     * The private natives are reached only through this class's own wrappers: Init and
     * SetAssetManager through InitLib, Done through FreeLib, and DecryptData through
     * read_file_jpg.
     */
    private static native void Done();

    private static native void Init();

    public static native void Process(Bitmap bitmap, int width, int height, String templatePath, int[] faceRect, int[] outline, int[] params, boolean flag, int[] extraPoints, int[] extraParams, int mode);

    public static native void SetGlassParams(float ratio, long left, long top, long right, long bottom, long centerX, long centerY, long width, long height);

    public static native void SetGlassSrc(int[] points, String glassPath, String maskPath, boolean enable);

    public static native void SetGlassColor(long color);

    public static native void BeginEdit(Bitmap bitmap, int width, int height, String templatePath, int[] faceRect, int[] outline, int[] params, boolean flag, int[] extraPoints, int[] extraParams, int mode, boolean editHair);

    public static native void SetFaceRect(byte[] data, long handle, int left, int top, int right, int bottom);

    public static native void GetOutLine(int width, int height, byte[] data, int[] faceRect, int[] outline, boolean flag);

    public static native void Adjust(Bitmap bitmap, int[] outline);

    public static native void AdjustPoint(Bitmap bitmap, int left, int top, int right, int bottom, int[] points, boolean update);

    public static native void CloneEffect(Bitmap bitmap);

    public static native void SetHairStyle(String hairPath, String maskPath, String configPath, long color, boolean enable);

    public static native void EndEditHair();

    public static native void LoadImage(Bitmap bitmap, int[] faceRect, int[] outline, int[] params, byte[] data, boolean flag);

    public static native void LoadModel(String modelPath, String name, boolean flag, int mode);

    public static native void GetHairPoints(int[] points);

    public static native int SaveBigImage(String srcPath, int width, int height, int left, int top, int right, int bottom, int orient, int mode, boolean flag, int[] faceRect, int[] outline, int[] params, int[] extraPoints, String templatePath, String hairPath, String glassPath, int hairColor, boolean editHair, int[] hairPoints, int glassColor, int quality, boolean hasGlass, String dstPath);

    public static native void CopyImage(Bitmap src, Bitmap dst);

    public static native String SaveModel();

    private static native void SetAssetManager(AssetManager assetManager, String sdcardPath);

    public static native void ReSetGlassColor();

    public static native void DisableHairAndGlass(boolean disableHair, boolean disableGlass);

    public static native String BaseString(byte[] data);

    public static native String CropBitmap(Bitmap bitmap, String path);

    private static native void DecryptData(byte[] data, int length);

    static {
        // The CPU string is read before any library loads because it picks the variant: a value
        // starting with "armv6" loads the v6 build, and every other value, including an empty
        // string, loads the v7 build.
        String str = UserManager.readCpuInfo();
        MakeupApp.checkFlagN();
        System.loadLibrary("arcsoft_hairsalon");
        System.loadLibrary("arcsoft_flawless_face");
        if (str.startsWith("armv6")) {
            System.loadLibrary("DorriRelFlawlessFace-v6");
        } else {
            System.loadLibrary("DorriRelFlawlessFace-v7");
        }
        System.loadLibrary("glimageview");
        MakeupApp.checkFlagN();
    }

    /**
     * Must run before open_file_binary or read_file_jpg, which call assetMgr without a null check
     * and only catch IOException. The native side gets the asset manager and the external storage
     * root before Init, so Init can already use both.
     */
    public static void InitLib(AssetManager assetMgr) {
        FlawlessFaceLib.assetMgr = assetMgr;
        SetAssetManager(assetMgr, Environment.getExternalStorageDirectory().getAbsolutePath().toString());
        Init();
        bIntial = true;
    }

    public static void FreeLib() {
        Done();
        bIntial = false;
    }

    /**
     * Returns the length that available() reports, from the asset if it opens, else from the file
     * fallback, and 0 when neither opens.
     */
    public static int get_file_length(String filepath) {
        int len = 0;
        InputStream reader = null;
        boolean ret = false;
        // With no asset manager set, ret stays false and the lookup goes straight to the file
        // fallback.
        if (assetMgr != null) {
            try {
                reader = assetMgr.open(filepath);
                if (reader != null) {
                    len = reader.available();
                    reader.close();
                    ret = true;
                }
            } catch (IOException e) {
                String str = "get_file_length error, filepath =" + filepath;
                MakeupApp.checkFlagN();
                ret = false;
            }
        }
        if (!ret) {
            // Paths containing "hair" are used as given. Any other path is put under the
            // downloaded template folder on sdcardPath, so "a.dat" becomes sdcardPath +
            // "/.com.arcsoft.perfect365/download/template/a.dat".
            if (filepath.indexOf("hair") < 0) {
                filepath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + filepath;
            }
            try {
                reader = FileUtils.openFileStream(filepath);
                if (reader != null) {
                    len = reader.available();
                }
            } catch (Exception e) {
                // keep the length read so far; the stream is closed below
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
        }

        return len;
    }

    /**
     * Uses the same asset-then-file order and the same "hair" rule as get_file_length. The caller
     * owns the returned stream and releases it with close_file_binary or read_file_binary.
     */
    public static InputStream open_file_binary(String filepath) {
        int ret = 0;
        InputStream is = null;

        try {
            is = assetMgr.open(filepath);
            if (is != null) {
                ret = 1;
            }
        } catch (IOException e) {
            String str = "read_file_jpg error, filepath =" + filepath;
            MakeupApp.checkFlagN();
            ret = 0;
        }

        // fall back to the downloaded templates when the asset is missing
        if (ret == 0) {
            if (filepath.indexOf("hair") >= 0) {
                is = FileUtils.openFileStream(filepath);
            } else {
                is = FileUtils.openFileStream(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/template/" + filepath);
            }
        }

        return is;
    }

    public static void close_file_binary(InputStream reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.getMessage();
                MakeupApp.checkFlagN();
            }
        }

    }

    /**
     * reset() goes back to the stream's last mark, so the offset counts from there and not from
     * the current position. Returns the bytes actually skipped, which can be fewer than offset, 0
     * when reset or skip throws, and -1 for a null stream.
     */
    public static int seek_file_binary(InputStream reader, int offset) {
        int len = -1;
        if (reader == null) {
            len = -1;
        } else {
            len = 0;

            try {
                reader.reset();
                long skipped = reader.skip((long) offset);
                len = (int) skipped;
                if (skipped != (long) offset) {
                    String str = "len=" + len + ";pos=" + offset;
                    MakeupApp.checkFlagN();
                }
            } catch (IOException e) {
                e.getMessage();
                MakeupApp.checkFlagN();
            }
        }

        return len;
    }

    /**
     * Reads at most length bytes starting at buff[0] in a single read call, then closes the
     * stream, so each stream serves one read. Returns the count read, 0 for a null stream or
     * buffer or on an IOException, and -1 at end of stream.
     */
    public static int read_file_binary(InputStream reader, byte[] buff, int length) {
        int ret = 0;
        if (reader != null && buff != null) {
            try {
                ret = reader.read(buff, 0, length);
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.getMessage();
                MakeupApp.checkFlagN();
            }
        }

        return ret;
    }

    public static Bitmap read_file_jpg(String filePath) {
        Bitmap bmp = null;

        try {
            InputStream is = assetMgr.open(filePath);
            if (is == null) {
                return bmp;
            }
            MakeupApp.checkFlagN();
            // The buffer is sized from available() and filled with one read, so it relies on the
            // asset stream reporting and delivering its whole length at once.
            int ret = is.available();
            byte[] ptrBuff = new byte[ret];
            is.read(ptrBuff);
            is.close();
            // The bytes go through the native DecryptData before decoding, and the decoder then
            // reads that same buffer.
            DecryptData(ptrBuff, ret);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The result goes into the static mBmp, so the returned bitmap is shared state, and
            // recycle_bitmap frees it for every caller that holds it.
            mBmp = BitmapFactory.decodeByteArray(ptrBuff, 0, ret, options);
            if (mBmp == null) {
                return bmp;
            }
            mBmp.getWidth();
            mBmp.getHeight();
        } catch (IOException e) {
            e.getMessage();
            MakeupApp.checkFlagN();
            return bmp;
        } catch (OutOfMemoryError e) {
            e.getMessage();
            MakeupApp.checkFlagN();
        }

        bmp = mBmp;
        return bmp;
    }

    /**
     * Releases the bitmap from read_file_jpg and clears the field, so a later call does nothing
     * until another image is decoded.
     */
    public static void recycle_bitmap() {
        if (mBmp != null) {
            mBmp.recycle();
            mBmp = null;
        }

    }

    /**
     * A first pass with inJustDecodeBounds reads only the size, which then picks the sample size
     * for the real decode.
     */
    public static Bitmap CreateBitmap(String path, boolean isJpg) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (isJpg) {
            // halve large images
            if (opts.outWidth > 1024 || opts.outHeight > 1024) {
                opts.inSampleSize = 2;
            }
        } else {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        } else {
            // Copying gives a mutable ARGB_8888 bitmap for editing. The decoded original is
            // recycled after that, so only the copy is returned.
            Bitmap cur_bmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            cur_bmp.getWidth();
            cur_bmp.getHeight();
            bitmap.recycle();
            return cur_bmp;
        }
    }
}
