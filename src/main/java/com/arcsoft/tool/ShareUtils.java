package com.arcsoft.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * Files handed to other apps when sharing.
 */
public final class ShareUtils {

    public static Uri fileToUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Writes the picture to the app's external cache folder as share.jpg; null when it can't be
     * written. The caption is sent with the intent, not stored here.
     */
    public static Uri saveShareImage(Context context, Bitmap bitmap, String caption) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "share.jpg");
        try {
            return FileUtils.saveBitmapAsJpeg(file.getPath(), bitmap) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
