package com.arcsoft.perfect365camera;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the camera's pictures go: the storage check and the saving of a taken JPEG.
 */
final class ImageManager
{
  static boolean hasStorage()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  /**
   * Writes the JPEG as dir/name and puts its EXIF rotation in degree[0]; returns the file's Uri.
   */
  static Uri saveImage(String dir, String name, byte[] jpeg, int[] degree) throws IOException
  {
    File folder = new File(dir);
    folder.mkdirs();
    File file = new File(folder, name);
    FileOutputStream out = new FileOutputStream(file);
    try
    {
      out.write(jpeg);
    }
    finally
    {
      out.close();
    }
    int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    degree[0] = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
        : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
    return Uri.fromFile(file);
  }

  /**
   * Nothing is held between pictures, so there is nothing to drop.
   */
  static void cleanUp()
  {
  }

  /** A list of pictures as a parcel carries it. */
  static final class ImageListParam
  {
    ImageListParam(Parcel in, byte unused)
    {
    }
  }
}
