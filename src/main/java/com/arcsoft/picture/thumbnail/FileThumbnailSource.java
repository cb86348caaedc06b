/*
 * Builds square thumbnails for recent image files on disk. A caller gets an instance from
 * create(), fills the shared items list with loadRecent(), then asks getThumbnail(index) for a
 * 160×160 bitmap of the entry at that index. Each thumbnail comes from the image's embedded EXIF
 * preview when it has one, otherwise from a downsampled decode of the whole file. The image is
 * then center-cropped to the target aspect and scaled. start() and stop() only forward to the
 * observer.
 */
package com.arcsoft.picture.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.opengl.ETC1Util;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.picture.util.BitmapRotator;
import com.arcsoft.tool.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public final class FileThumbnailSource implements ThumbnailSource {
	
	/**
	 * How many of the last listed paths loadRecent keeps.
	 */
	public static int maxRecent = 4;//max recent count
	
	public static final String picturesDir = Environment.getExternalStorageDirectory().toString()+"/.com.arcsoft.perfect365/pictures";
	public static String thumbnailFolder = "fileThumbnail";
	
	final static String[] imageProjection = new String[] {
		Images.Media._ID, Images.Media.DATA, Images.Media.DATE_MODIFIED,
		Images.Media.MIME_TYPE, Images.Media.ORIENTATION };
	
	final static String[] bucketProjection = new String[] {
		ImageColumns.BUCKET_ID, ImageColumns.BUCKET_DISPLAY_NAME };

	private ThumbnailObserver observer;
	private String dbPath;
	
	private Context context;
	
	byte[] buffer = new byte[8192];
	
	protected ArrayList<ImageList> groups = new ArrayList<ImageList>();
	/**
	 * Filled by loadRecent and indexed by getThumbnail; getItems returns this same list, so
	 * callers see later additions.
	 */
	protected ArrayList<ImageEntry> items = new ArrayList<ImageEntry>();
	
	public final ArrayList<ImageEntry> getItems(){
		return items;
	}
	
	/**
	 * Private so instances come only from create(); makes sure the external cache directory exists
	 * before the cache file path is derived from it.
	 */
	private FileThumbnailSource(Context context, ThumbnailObserver observer) {
		this.context = context;
		this.observer = observer;
		dbPath = this.context.getExternalCacheDir().toString();
		File file = new File(dbPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		dbPath += "/thumb_cache.db";	
	}

	public static void init() {
	}

	public static FileThumbnailSource create(Context context, ThumbnailObserver observer) {
		FileThumbnailSource fileThumbnailSource = new FileThumbnailSource(context, observer);
		
		String filePath = fileThumbnailSource.context.getExternalCacheDir().toString();
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		return fileThumbnailSource;
	}

	/**
	 * Indices at or past the end of items give null, as does any exception thrown while building
	 * the thumbnail, which is caught and dropped.
	 */
	@Override
	public Bitmap getThumbnail(int imageIndex) {

		Bitmap bm = null;
		ImageEntry e = null;
		if (imageIndex < items.size()) {
			e = items.get(imageIndex);
		}

		try{
			if(e != null)
			{
				bm = createThumbnail(e, 160, 160);
			}
		} catch (Exception t) {
		}

		return bm;
	}

	/**
	 * Returns null for every position; when position is inside igl.items, a 128×128 thumbnail is
	 * built first.
	 */
	@Override
	public ETC1Util.ETC1Texture getTexture(ImageList igl, int position) {
		if (position < igl.items.size()) {

			ImageEntry e = igl.items.get(position);
			createThumbnail(e, 128, 128);

		}
		return null;
	}

	@Override
	public void start() {
		observer.onStart();
	}

	@Override
	public void stop() {
		observer.onStop();
	}
	
	/**
	 * Appends the newest maxRecent paths from FileUtils.imageDir to items, last listed first.
	 * Items is not cleared, so each call adds again. Example: 10 paths and maxRecent 4 give start
	 * 6 and entries with positions 9, 8, 7, 6.
	 */
	public void loadRecent() {

		Vector<String> pathes = new Vector<String>();

		FileUtils.listFilePaths(FileUtils.imageDir, pathes);
		int start = 0;
		if (pathes.size() - maxRecent > 0) {
			start = pathes.size() - maxRecent;
		}
		/* reverse order */
		for (int i = pathes.size() - 1; i >= start; i--) {
			ImageEntry e = new ImageEntry();
			e.position = i;
			e.path = pathes.get(i);
			String message = "jdoe:" + pathes.get(i);
			MakeupApp.checkFlagN();
			items.add(e);
		}
		
	}
	
	/**
	 * Returns the embedded EXIF preview turned upright, or null when the file has no preview or
	 * cannot be read. Only the 90, 180 and 270 orientation tags rotate; any other value, mirrored
	 * ones included, leaves the preview as stored.
	 */
	private static Bitmap readExifThumbnail(String imagePath) {
		int orientation = 0;
		Bitmap bitmap = null;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			int exifOrientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (exif.hasThumbnail()) {
				byte[] buf = exif.getThumbnail();
				bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
				switch (exifOrientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					orientation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					orientation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					orientation = 270;
					break;
				}
				String message = "rotation====" + orientation;
				MakeupApp.checkFlagN();
				if (orientation != 0) {
					bitmap = BitmapRotator.rotate(bitmap, orientation);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Returns null for a null entry, a non-positive size or an undecodable file. Otherwise it
	 * returns a new width×height RGB_565 bitmap.
	 */
	private static Bitmap createThumbnail(ImageEntry e, int width, int height) {
		if (e == null || width <=0 || height <=0) {
			return null;
		}
		Bitmap bitmap = null;
		Bitmap sourceBitmap = null;
		// When MakeupApp.isHtcOneX() is true the EXIF preview is skipped and the full file is
		// always decoded.
		if(!MakeupApp.isHtcOneX())
			sourceBitmap = readExifThumbnail(e.path);
		if (sourceBitmap == null) {
			String filePath = e.path;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions, so the sample size can be chosen before any
			// pixels are allocated.
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeFile(filePath, options);
			int maxSize = options.outWidth > options.outHeight ? options.outWidth
					: options.outHeight;
			// Ceiling of the longer side over the target width: a 3264-pixel side with width 160
			// gives 3423 / 160 = 21. The decoder may round this down to a power of two, so the
			// decoded image can still be larger than the target.
			options.inSampleSize = (maxSize + width - 1) / width;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			sourceBitmap = BitmapFactory.decodeFile(filePath, options);

			if (sourceBitmap == null) {
				return bitmap;		
			}
		}

		int centerTop = sourceBitmap.getHeight() / 2;
		int imageWidth = sourceBitmap.getWidth();
		int imageHeight = sourceBitmap.getHeight();

		int startX = 0;
		int startY = 0;
		int sx = imageWidth;
		int sy = imageHeight;
		int coppedHeight = imageHeight;
		int coppedWidth = imageWidth;
		int centerLeft = sourceBitmap.getWidth() / 2;
		
		// Compares aspect ratios by cross-multiplying instead of dividing. The crop keeps the full
		// short dimension and trims the other, centered and clamped inside the image. Example:
		// 640×480 into 160×160 gives cropped width 480 and startX min(320 - 240, 160) = 80, so the
		// source rect spans 80..560.
		if (width * imageHeight < height * imageWidth) {
			// pic is too wide
			coppedWidth = ((width * imageHeight) / height);
			startX = Math.max(0, Math.min(centerLeft - coppedWidth / 2,
					imageWidth - (coppedWidth)));
			sx = coppedWidth;
		} else {
			// pic is too high
			coppedHeight = ((height * imageWidth) / width);
			startY = Math.max(0, Math.min(centerTop - coppedHeight / 2,
					imageHeight - coppedHeight));
			sy = coppedHeight;
		}

		// The cropped region is scaled into the full output size, and bitmap filtering smooths the
		// downscale.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setDither(true);
		p.setFilterBitmap(true);
		canvas.drawColor(0x00000000);
		
		canvas.drawBitmap(sourceBitmap, new Rect(startX, startY, startX + sx,
				startY + sy), new Rect(0, 0, width, height), p);
		
		// The source is recycled here, including a rotated EXIF bitmap, so it must not be used
		// after drawing.
		sourceBitmap.recycle();

		return bitmap;
	}
}
