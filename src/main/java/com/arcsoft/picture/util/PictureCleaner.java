package com.arcsoft.picture.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Removes a picture the app took: the file and its entry in the media store.
 */
public final class PictureCleaner {

    public static boolean deleteImage(Context context, String path) {
        if (path == null) {
            return false;
        }
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            MediaStore.Images.Media.DATA + "=?", new String[] { path });
        return new File(path).delete();
    }
}
