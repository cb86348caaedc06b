/*
 * Static helpers for decoding, saving, rotating and combining bitmaps, plus a few small text,
 * unit, EXIF, serialization and server utilities. Most loaders first decode only the bounds, then
 * pick an even inSampleSize from the ratio of the image's size to a target size, and then convert
 * the result to a mutable ARGB_8888 copy that can be drawn on with a Canvas. Several methods read
 * screen size and density from MakeupApp and write the chosen sample size into
 * MakeupApp.sampleSize; loadSampleBitmap also fills SampleData's static key-point and face-rect
 * arrays, so callers depend on that shared state. rotateBitmap, rotatePoints and computeBoundsRect
 * share one geometry: the source is centred on a rotated canvas of rotatedW by rotatedH and turned
 * about that canvas's centre, so points stay aligned with the rotated image.
 */
package com.arcsoft.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.TypedValue;

import com.arcsoft.httpclient.EncryptedHttpClient;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365camera.CameraHolder;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.picture.util.BitmapRotator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class BitmapUtils {
	
	/**
	 * Longest side, in pixels, that loadPrivateThumbnail divides by to choose its sample size; it
	 * is public and mutable, so a change affects every later call.
	 */
	public static int maxThumbnailSize = 400;
	/**
	 * Upper limit on the growth factor in expandRect, so a rect grows by at most a quarter of its
	 * size on each side.
	 */
	private static float maxCropRatio = 0.25f;

	/**
	 * Returns null for a null or missing path or a failed decode; when the decoder gives an
	 * immutable or non-ARGB_8888 bitmap, a mutable ARGB_8888 copy replaces it and the decoded one
	 * is recycled.
	 */
	public static Bitmap loadArgbFile(String filePath){
		Bitmap bp = null;
		if(null == filePath || !FileUtils.fileExists(filePath)){
			return bp;
		}
		Options opt = new Options();
		opt.inJustDecodeBounds = false;
		opt.inDither = false;
		opt.inPreferredConfig = Config.ARGB_8888;
		Bitmap b = BitmapFactory.decodeFile(filePath, opt);
		if (null != b) {
			if (!b.isMutable() || b.getConfig() != Config.ARGB_8888) {
				bp = b.copy(Config.ARGB_8888, true);
				int as = bp.getWidth();
				int ass = bp.getHeight();
				if (null != b && !b.isRecycled()) {
					b.recycle();
					b = null;
				}
			}else{
				bp = b;
			}
		}
		return bp;
	}
	
	public static Bitmap loadBitmap(String imgPath) {
		return loadScaledBitmap(imgPath,1);
	}
	
	/**
	 * Fits the image into the screen size divided by indexD in two steps: a coarse even sample
	 * size during decoding, then an exact matrix scale-down. An indexD of 0 throws
	 * ArithmeticException, which is caught and gives null.
	 */
	public static Bitmap loadScaledBitmap(String imgPath,int indexD) {
		Bitmap bitmap = null;
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		try {
			int modelWidth = MakeupApp.screenWidth/indexD;
			int modelH = MakeupApp.screenHeight/indexD;
			// At a density of exactly 3 the target box is 80% of the screen, and indexD is
			// ignored.
			if(MakeupApp.density == 3){
				modelWidth = (int) (MakeupApp.screenWidth * 0.8f);
				modelH = (int) (MakeupApp.screenHeight * 0.8f);
			}
			int maxModelSize = Math.max(modelWidth, modelH);
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated; a missing file leaves them at -1, so both ratios become 0.
			BitmapFactory.decodeFile(imgPath, options);

			int widthRatio = options.outWidth / maxModelSize;
			int heightRatio = options.outHeight / maxModelSize;
			options.inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
			// Odd values round up to the next even one: a ratio of 1 or 2 gives 2, and 3 gives 4.
			// For a 4000x3000 image and a largest target side of 1920, the ratios are 2 and 1, so
			// the sample size is 2; a ratio of 0 stays 0, which the decoder treats as 1.
			options.inSampleSize = (options.inSampleSize+1)/2*2;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(imgPath, options);

			if(bitmap != null){
				Matrix m = new Matrix();
				float factor = 1;
				// After a full decode, outWidth and outHeight hold the sampled size, so these
				// factors compare the target box with the bitmap actually decoded. For a decoded
				// 2000x1500 image and a 1080x1920 box, factorW is 0.54 and factorH is 1.28, so the
				// image is scaled by 0.54 to 1080x810.
				final float factorW = (float)modelWidth/options.outWidth;
				final float factorH = (float)modelH/options.outHeight;
				if(factorW<factorH){
					factor = factorW;
				}else{
					factor = factorH;
				}
				// Only shrinks; an image already inside the box keeps its decoded size.
				if(factor < 1.0){
					m.postScale(factor, factor);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					bitmap.recycle();
					bitmap = scaled;
					m = null;
				}
				// Scaled or decoded bitmaps can be immutable, and a later Canvas needs a mutable
				// ARGB_8888 bitmap.
				if (!bitmap.isMutable() || bitmap.getConfig() != Config.ARGB_8888) {
					Bitmap b = bitmap.copy(Config.ARGB_8888, true);
					int as = b.getWidth();
					int as1 = b.getHeight();
					bitmap.recycle();
					bitmap = b;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/*
	 * Decodes a file from the app's private storage, sampled down by maxThumbnailSize.
	 */
	public static Bitmap loadPrivateThumbnail(Context ctx, String fileName) {
		Bitmap bitmap = null;
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		try {
			FileInputStream fis = ctx.openFileInput(fileName);
			BitmapFactory.decodeStream(fis, null, options);
			// Uses the same even rounding as loadScaledBitmap: a 1200x900 file gives ratios 3 and
			// 2, so the sample size is 4 and the thumbnail is 300x225.
			int widthRatio = options.outWidth / maxThumbnailSize;
			int heightRatio = options.outHeight / maxThumbnailSize;
			options.inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
			options.inSampleSize = (options.inSampleSize+1)/2*2;
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 halves the memory per pixel and drops alpha; the thumbnail is not copied, so
			// it may be immutable.
			options.inPreferredConfig = Config.RGB_565;
			fis.close();
			// The bounds pass consumed the first stream, so the file is reopened for the pixel
			// decode.
			fis = ctx.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes at full size as ARGB_8888, and with mutableCopy swaps in a mutable copy and recycles
	 * the decoded bitmap. Any failure, including a missing file or a null decode followed by copy,
	 * is swallowed and gives null; the stream is closed in finally on every path.
	 */
	public static Bitmap loadPrivateBitmap(Context ctx, String fileName, boolean mutableCopy) {
		Bitmap bitmap = null;
		final Options options = new Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Config.ARGB_8888;
		FileInputStream fis = null;
		try {
			fis = ctx.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
			if (mutableCopy) {
				Bitmap b = bitmap.copy(Config.ARGB_8888, true);
				int as = b.getWidth();
				int as1 = b.getHeight();
				if (null != bitmap && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = b;
			}
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Reads the sample stream twice: once for bounds and once into a byte array that is decoded
	 * with a sample size against the larger screen side. Each keyPoints and faceRect value is
	 * divided by the resulting width reduction and stored into SampleData.keyPoints and
	 * SampleData.faceRects, which must be at least as long as the inputs. A null stream or any
	 * exception gives null.
	 */
	public static Bitmap loadSampleBitmap(SampleInfo sampleInfo,int[] keyPoints,int[] faceRect){
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		InputStream isTemp = null;
		Bitmap bp = null;
		try {
			isTemp = FileUtils.openSampleStream(sampleInfo);
			if (null != isTemp) {
				BitmapFactory.decodeStream(isTemp, null, options);
				if(isTemp != null){
					isTemp.close();
					isTemp = null;
				}
				// The bounds decode consumed the stream, so a fresh one is opened to read every
				// byte.
				isTemp = FileUtils.openSampleStream(sampleInfo);

				byte[] bytes = FileUtils.readStreamBytes(isTemp);
				if(isTemp != null){
					isTemp.close();
					isTemp = null;
				}
				int maxModelSize = Math.max(MakeupApp.screenWidth, MakeupApp.screenHeight);
				int widthRatio = options.outWidth / maxModelSize;
				int heightRatio = options.outHeight / maxModelSize;
				options.inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
				options.inSampleSize = (options.inSampleSize+1)/2*2;
				// The rounded size is 0 only when both ratios are 0, meaning the image fits the
				// screen; the decoder then samples at 1, so 1 is recorded.
				if (options.inSampleSize != 0) {
					MakeupApp.sampleSize = options.inSampleSize;
				} else {
					MakeupApp.sampleSize = 1;
				}
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Config.ARGB_8888;
				int originalWidth = options.outWidth;
				Bitmap bitmap = decodeBytes(bytes, options);
				bytes = null;
				if(null != bitmap){
					// A 3000-pixel-wide original decoded at 1500 gives a factor of 2, so a key
					// point at x 1200 is stored as 600; without sampling the factor is 1 and
					// points are copied unchanged.
					float factor = (float)originalWidth/bitmap.getWidth();
					if(null != keyPoints){
						for (int i = 0; i < keyPoints.length; i+=1) {
							SampleData.keyPoints[i] = (int) (keyPoints[i]/factor);
						}
					}
					if(null != faceRect){
						for (int i = 0; i < faceRect.length; i+=1) {
							SampleData.faceRects[i] = (int) (faceRect[i]/factor);
						}
					}
					// bp is assigned only here, after the coordinates are stored, so an earlier
					// exception leaves the result null.
					if(bitmap.isMutable() && bitmap.getConfig() == Config.ARGB_8888){
						bp = bitmap;
					}else{
						bp = bitmap.copy(Config.ARGB_8888, true);
						bitmap.recycle();
						bitmap = null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bp;
	}
	
	/**
	 * Null bytes give null, and decode exceptions are printed and also give null.
	 */
	private static Bitmap decodeBytes(final byte[] bytes, final Options options) {
		Bitmap bp = null;
		if(null != bytes){
			try {
				bp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bp;
	}
	
	/**
	 * The raw resource is opened only to fill value with the resource's density; setting
	 * inTargetDensity to that density keeps decodeResource from scaling to the screen density, so
	 * the bitmap keeps the resource's own pixel size. Any failure gives null.
	 */
	public static Bitmap loadResourceArgb(final Resources r, final int resId) {
		Bitmap bitmap = null;
		try {
			TypedValue value = new TypedValue();
			r.openRawResource(resId, value).close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTargetDensity = value.density;
			opts.inPreferredConfig = Config.ARGB_8888;
			bitmap = BitmapFactory.decodeResource(r, resId, opts);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * Same as loadResourceArgb but decodes as RGB_565, which has no alpha and uses half the
	 * memory.
	 */
	public static Bitmap loadResourceRgb565(final Resources r, final int resId) {
		Bitmap bitmap = null;
		try {
			TypedValue value = new TypedValue();
			r.openRawResource(resId, value).close();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTargetDensity = value.density;
			opts.inPreferredConfig = Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(r, resId, opts);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	/**
	 * BitmapFactory reports -1 for both sides when it cannot decode, so only a readable image with
	 * non-zero sides counts as valid.
	 */
	public static boolean isValidImage(String path){
		final Options options = readImageBounds(path);
		return -1!= options.outWidth && -1!= options.outHeight && options.outWidth!=0 && options.outHeight!=0;
	}
	
	/**
	 * Bounds-only decode: the returned options carry outWidth and outHeight, and no pixels are
	 * kept.
	 */
	public static BitmapFactory.Options readImageBounds(String path){
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options;
	}

	/**
	 * Writes JPEG at quality 80 and returns true; a null or recycled bitmap or an IOException
	 * gives false. The source bitmap is left as it is.
	 */
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String targetPath){

		if(null!=bitmap && !bitmap.isRecycled()){
			try {
				File file = new File(targetPath);
				if(!file.exists()){
					file.createNewFile();
				}else{
					file.delete();
				}
				OutputStream os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
				os.flush();
				os.close();
				os = null;
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	
	}


	/**
	 * Scales to exactly width by height, so the aspect ratio changes unless the caller keeps it,
	 * and then writes JPEG at quality 95. A null or recycled source or an IOException gives false.
	 */
	public static boolean saveScaledBitmapAsJpeg(Bitmap bitmap, String targetPath,int width, int height){

		boolean result = true;
		if(null!=bitmap && !bitmap.isRecycled()){
			try {
				File file = new File(targetPath);
				if(!file.exists()){
					file.createNewFile();
				}else{
					file.delete();
				}
				OutputStream os = new FileOutputStream(file);
				Bitmap b=Bitmap.createScaledBitmap(bitmap,width,height,true);
				b.compress(Bitmap.CompressFormat.JPEG, 95, os);
				os.flush();
				os.close();
				os = null;
				b = null;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = false;
		}
		return result;

	}

	/**
	 * targetPath names a file in the app's private files directory; any old file is deleted first,
	 * and the bitmap is written as JPEG at quality 80. A null bitmap gives false.
	 */
	public static boolean saveBitmapToPrivateFile(Context ctx, Bitmap bitmap, String targetPath){
		boolean result = false;
		if(null!=bitmap){
			try {
				ctx.deleteFile(targetPath);
				// A failure to open, write or close the file gives false.
				FileOutputStream fos = ctx.openFileOutput(targetPath, Context.MODE_PRIVATE);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return result;
			}
			result = true;
		}
		return result;
	}

	public static Bitmap cropAndScaleBitmap(Bitmap bitmap, Rect rect, int expW, int expH){
		// A null bitmap or rect, or a rect with zero width or height, gives null; the rect must
		// lie inside the bitmap, or createBitmap throws.
		if(null != bitmap && null != rect && rect.width()!=0 && rect.height()!=0){
			int x = (int) ((float)rect.left);
			int y = (int) ((float)rect.top);
			int width = (int) ((float)(rect.right - rect.left));
			int height = (int) ((float)(rect.bottom - rect.top)); 
			Bitmap b = Bitmap.createBitmap(bitmap, x, y, width, height);
			return  Bitmap.createScaledBitmap(b, expW, expH, true);
			
		}
		return null;
	}

	/*
	 * Maps an orientation code to a rotation angle in degrees; unknown codes give 0.
	 */
	public static int clockPositionToAngle(int number){
		int angle = 0;
		switch(number){
		case 3:
			angle = 270;
			break;
		case 2:
			angle = 90;
			break;
		case 4:
			angle = 180;
			break;
		case 5:
			angle = 30;
			break;
		case 6:
			angle = 60;
			break;
		case 7:
			angle = 120;
			break;
		case 10:
			angle = 240;
			break;
		case 11:
			angle = 300;
			break;
		case 12:
			angle = 330;
			break;
		case 8:
			angle = 150;
			break;
		case 9:
			angle = 210;
			break;
		default:
			return 0;
		}
		return angle;
	}

	/**
	 * The height comes before the width in the parameters. Scales uniformly by the smaller factor
	 * so the result fits inside the box, and it may enlarge: 800x600 into 400x400 uses 0.5 and
	 * gives 400x300. A null or recycled source gives null, and the source is not recycled.
	 */
	public static Bitmap scaleBitmapToFit(Bitmap bitmap, int imgHeight, int imgWeight){
		if(null != bitmap && !bitmap.isRecycled()){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			final float factorW = (float)imgWeight/width;
			final float factorH = (float)imgHeight/height;
			
			float factor = 1;			
			if(factorW<factorH){
				factor = factorW;
			}else{
				factor = factorH;
			}
			
			Matrix ma = new Matrix();
			ma.postScale(factor, factor);
			return Bitmap.createBitmap(bitmap,0,0,width,height,ma,true);
		}
		return null;
	}

	/**
	 * Rotates the bitmap by the angle of the given orientation code into a new
	 * bitmap large enough to hold it; the source bitmap is recycled.
	 * @param src
	 * @param forwardAngle orientation code, see clockPositionToAngle
	 * @return the rotated bitmap, or null on failure
	 */
	public static Bitmap rotateBitmap(Bitmap src, int forwardAngle) {
		Bitmap b = null;
		try {
			float degrees = (float)clockPositionToAngle(forwardAngle);
			Matrix R = new Matrix();
			R.reset();

			// The four corners as x,y pairs: top-left, bottom-right, bottom-left, top-right.
			float[] points = new float[]{0, 0, src.getWidth(), src.getHeight(), 0, src.getHeight(), src.getWidth(), 0};
			if (degrees != 0f) {
				R.postRotate(degrees, src.getWidth() / 2, src.getHeight() / 2);
			}
			// The bounding box of the rotated corners sets the output size: 90 degrees turns
			// 400x300 into 300x400, and 30 degrees gives a box larger than the source.
			R.mapPoints(points);
			float maxX = Math.max(points[0], Math.max(points[2], Math.max(points[4], points[6])));
			float minX = Math.min(points[0], Math.min(points[2], Math.min(points[4], points[6])));
			float maxY = Math.max(points[1], Math.max(points[3], Math.max(points[5], points[7])));
			float minY = Math.min(points[1], Math.min(points[3], Math.min(points[5], points[7])));
			int width = (int) (maxX - minX);
			int height = (int) (maxY - minY);
			R.reset();
			// The translation puts the source's centre on the new canvas's centre, and the
			// rotation then turns the image about that centre. For 400x300 turned to 300x400, the
			// translation is (-50, 50) and the pivot is (150, 200).
			R.setTranslate(-(src.getWidth() - width) / 2, -(src.getHeight() - height) / 2);
			R.postRotate(degrees, width / 2, height / 2);
			b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			canvas.drawBitmap(src, R, new Paint());
			// src is recycled after drawing, so callers must not use it after a successful call;
			// an exception before this point returns null and leaves src unrecycled.
			src.recycle();
			System.gc();
		} catch (Exception e) {
			b = null;
		}
		return b;
	}

	/**
	 * Transforms interleaved x,y pairs in place with the same translate-then-rotate matrix as
	 * rotateBitmap, so points follow the rotated image; imgWidth and imgHeight are the source
	 * size, and rotatedW and rotatedH the output size. The array length must be even, or the loops
	 * index past its end; results are truncated toward zero.
	 */
	public static void rotatePoints(int[] points, int clockPosition, int imgWidth, int imgHeight, int rotatedW, int rotatedH){
		float[] floatPoints = new float[points.length];
		
		for(int i=0;i<points.length;i+=2){
			floatPoints[i] = points[i];
			floatPoints[i+1] = points[i+1];
		}
		
		Matrix m = new Matrix();
		m.reset();
		m.setTranslate(-(imgWidth-rotatedW)/2, -(imgHeight-rotatedH)/2);
		int degree = clockPositionToAngle(clockPosition);
		// At angle 0 the translation still applies; it moves nothing only when the rotated size
		// equals the source size.
		if(degree!=0){
			m.postRotate(degree, rotatedW/2, rotatedH/2);
		}
		m.mapPoints(floatPoints);
		m.reset();
		
		for(int i=0;i<points.length;i+=2){
			points[i] = (int) floatPoints[i];
			points[i+1] = (int) floatPoints[i+1];
		}
		
	}
	
	/*
	 * index: face index to store, in faceRects
	 */
	public static void computeBoundsRect(int[] points,int[] faceRect,int index, int clockPosition, 
			int imgWidth, int imgHeight, int rotatedW, int rotatedH){
		// points holds left, top, right, bottom; this expands them into the four corners in the
		// order top-left, top-right, bottom-right, bottom-left.
		int[] rotatedPoints = new int[]{points[0],points[1],points[2],points[1],points[2],points[3],points[0],points[3]};
		
		int cX = (points[0]+points[2])/2;
		int cY = (points[1]+points[3])/2;
		// Half-extents of the input box; the output keeps them and only moves the box to the
		// centre of the rotated corners.
		int width = points[2]-cX;
		int hegiht = points[3]-cY;
		
		rotatePoints(rotatedPoints, clockPosition, imgWidth, imgHeight, rotatedW, rotatedH);
		
		int miX = rotatedPoints[0];
		int maX = rotatedPoints[0];
		int miY = rotatedPoints[1];
		int maY = rotatedPoints[1];
		
		for(int i=0;i<rotatedPoints.length;i+=2){
			if(miX > rotatedPoints[i]){
				miX = rotatedPoints[i];
			}
			if(maX < rotatedPoints[i]){
				maX = rotatedPoints[i];
			}
		}
		for(int i=1;i<rotatedPoints.length;i+=2){
			if(miY > rotatedPoints[i]){
				miY = rotatedPoints[i];
			}
			if(maY < rotatedPoints[i]){
				maY = rotatedPoints[i];
			}
		}
		
		// For a box (100,50,300,150), the half sizes are 100 and 50; if its rotated corners span x
		// 50..150 and y 100..300, the centre becomes (100,200) and the stored box is
		// (0,150,200,250).
		cX = (miX + maX)/2;
		cY = (miY + maY)/2;
		
		/*
		 * index*4
		 */
		faceRect[index*4+0] = Math.max(cX-width, 0);
		faceRect[index*4+1] = Math.max(cY-hegiht, 0);
		// faceRect must hold at least index*4+4 ints; right and bottom are clamped to the last
		// pixel, and left and top to 0.
		faceRect[index*4+2] = Math.min(cX+width, rotatedW-1);
		faceRect[index*4+3] = Math.min(cY+hegiht, rotatedH-1);
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest dp: 300 px at density 3 gives 100.
	 */
	public static int pxToDp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	} 
	
	/**
	 * Rounds the same way: 10 dp at density 2.75 is 27.5, which gives 28 px.
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	} 
	
	
	/**
	 * Chooses the canvas size from the count: 2 gives 500x250, 3 gives 750x250, 6 gives 600x400,
	 * and any other count gives 500x500. Each input is fitted into its cell with
	 * BitmapRotator.fitToSize, drawn, and that fitted bitmap recycled, and white 10-pixel lines
	 * separate the cells. Counts outside 2 to 6 return a 500x500 RGB_565 bitmap with nothing
	 * drawn.
	 */
	public static Bitmap combineBitmaps(final ArrayList<Bitmap> input){
		int count = input.size();
		int width = 500;
		int height = 500;
		if (count == 2) {
			width = 500;
			height = 250;
		} else if (count == 3) {
			width = 750;
			height = 250;
		} else if (count == 6) {
			width = 600;
			height = 400;
		}
		
		Bitmap rtn = Bitmap.createBitmap(width, height, Config.RGB_565) ;
		Canvas canvas = new Canvas(rtn);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		if(count == 2){
			for (int k = 0; k < input.size(); k++) {
				Bitmap b = BitmapRotator.fitToSize(input.get(k), height, height);
				if (k == 0) {
					canvas.drawBitmap(b, new Rect(0, 0, width / 2, height), new Rect(0, 0, width / 2, height), null);
				} else {
					canvas.drawBitmap(b, new Rect(0, 0, width / 2, height), new Rect(width / 2, 0, width, height), null);
				}
				b.recycle();
			}
			// Lines run to y = width, past the bottom; the canvas clips them at its edge.
			canvas.drawLine(width/2, 0, width/2, width, paint);
		}else if(count == 3){
			for (int k = 0; k < input.size(); k++) {
				if (k == 0) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), height, height);
					canvas.drawBitmap(b, new Rect(0, 0, height, height), new Rect(0, 0, height, height), null);
					b.recycle();
				} else if (k == 1) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), height, height);
					canvas.drawBitmap(b, new Rect(0, 0, height, height), new Rect(height, 0, height * 2, height), null);
					b.recycle();
				} else {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), height, height);
					canvas.drawBitmap(b, new Rect(0, 0, height, height), new Rect(height * 2, 0, width, height), null);
					b.recycle();
				}
			}
			canvas.drawLine(width/3, 0, width/3, width, paint);
			canvas.drawLine(width/3*2, 0, width/3*2, width, paint);
		}else if(count == 4){
			for (int k = 0; k < input.size(); k++) {
				if(k == 0){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, height/5*3);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, height/5*3), new Rect(0, 0, width/2, height/5*3), null);
					b.recycle();
				}else if (k == 1){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, height/5*2);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, height/5*2), new Rect(width/2, 0, width, height/5*2), null);
					b.recycle();
				}else if (k == 2){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, height/5*2);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, height/5*2), new Rect(0, height/5*3, width/2, height), null);
					b.recycle();
				}else{
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, height/5*3);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, height/5*3), new Rect(width/2, height/5*2, width, height), null);
					b.recycle();
				}
			}
			canvas.drawLine(width/2, 0, width/2, width, paint);
			canvas.drawLine(0, height/5*3, width/2, height/5*3, paint);
			canvas.drawLine(width/2, height/5*2, width, height/5*2, paint);
		}else if(count == 5){
			for (int k = 0; k < input.size(); k++) {
				if(k == 0){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, width/2);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, width/2), new Rect(0, 0, width/2, width/2), null);
					b.recycle();
				}else if (k == 1){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/2, width/2);
					canvas.drawBitmap(b, new Rect(0, 0, width/2, width/2), new Rect(width/2, 0, width, width/2), null);
					b.recycle();
				}else if (k == 2){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/25*8, width/2);
					canvas.drawBitmap(b, new Rect(0, 0, width/25*8, width/2), new Rect(0, width/2, width/25*8, width), null);
					b.recycle();
				}else if (k == 3){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/25*9, width/2);
					canvas.drawBitmap(b, new Rect(0, 0, width/25*9, width/2), new Rect(width/25*8, width/2, width/25*17, width), null);
					b.recycle();
				}else if (k == 4){
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width/25*8, width/2);
					canvas.drawBitmap(b, new Rect(0, 0, width/25*8, width/2), new Rect(width/25*17, width/2, width, width), null);
					b.recycle();
				}
			}
			canvas.drawLine(width/2, 0, width/2, width/2, paint);
			canvas.drawLine(0, width/2, width, width/2, paint);
			canvas.drawLine(width/25*8, width/2, width/25*8, width, paint);
			canvas.drawLine(width/25*17, width/2, width/25*17, width, paint);
		}else if(count == 6){
			for (int k = 0; k < input.size(); k++) {
				if (k == 0) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(0, 0, width / 3,
							height / 2), null);
					b.recycle();
				} else if (k == 1) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(width / 3, 0, width / 3 * 2,
							height / 2), null);
					b.recycle();
				} else if (k == 2) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(width / 3 * 2, 0, width,
							height / 2), null);
					b.recycle();
				} else if (k == 3) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(0, height / 2, width / 3,
							height), null);
					b.recycle();
				} else if (k == 4) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(width / 3, height / 2,
							width / 3 * 2, height), null);
					b.recycle();
				} else if (k == 5) {
					Bitmap b = BitmapRotator.fitToSize(input.get(k), width / 3, height / 2);
					canvas.drawBitmap(b, new Rect(0, 0, width / 3, height / 2), new Rect(width / 3 * 2, height / 2,
							width, height), null);
					b.recycle();
				}
			}
			canvas.drawLine(0, height/2, width, height/2, paint);
			canvas.drawLine(width/3, 0, width/3, width, paint);
			canvas.drawLine(width/3*2, 0, width/3*2, width, paint);
		}
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return rtn;
	}
	
	public static Rect expandRect(final Rect input, int maxWIdth, int maxHeight){
		if(null == input){
			return null;
		}else{
			Rect rect = new Rect();
			int C1 = (input.right+input.left)/2;
			int C2 = (input.bottom+input.top)/2;
			int A1 = input.right-input.left;
			int A2 = input.bottom-input.top;
			
			// Each value is how many half-widths fit between the centre and one image edge, minus
			// one. For a 1000x1000 image and a rect spanning 400..600 on both axes, the centre is
			// 500, the half-width is 100, and all four values are 4, so the smallest is capped to
			// 0.25. A centre closer than one half-width to an edge makes the factor negative, and
			// the rect then shrinks.
			float a = ((float)C1)/(A1/2)-1;
			float b = ((float)C2)/(A1/2)-1;
			float c = ((float)(maxWIdth-C1))/(A1/2)-1;
			float d = ((float)(maxHeight-C2))/(A1/2)-1;
			
			float factor = Math.min(Math.min(a, c), Math.min(b, d));
			float maxFactor = maxCropRatio;
			if(factor>maxFactor){
				factor = maxFactor;
			}
			
			// Left and right grow by width times factor, top and bottom by height times factor.
			// With factor 0.25 a 200x200 rect grows 50 on every side, 400..600 becoming 350..650,
			// and each side is then clamped to the image.
			int cropL = (int) (A1*factor);
			int cropT = (int) (A2*factor);
			int cropR = (int) (A1*factor);
			int cropB = (int) (A2*factor);
			
			if(input.left - cropL<0){
				rect.left = 0;
			}else{
				rect.left = input.left-cropL;
			}
			
			if(input.top - cropT<0){
				rect.top = 0;
			}else{
				rect.top = input.top-cropT;
			}
			
			if(input.right + cropR >maxWIdth){
				rect.right = maxWIdth;
			}else{
				rect.right = input.right+cropR;
			}
			
			if(input.bottom +cropB >maxHeight){
				rect.bottom = maxHeight;
			}else{
				rect.bottom = input.bottom+cropB;
			}
			
			return rect;
		}
	}

	/**
	 * Splits on CRLF and returns the lines from the last line containing section up to, but not
	 * including, the next line that contains "[", each ending in CRLF; null if section never
	 * appears. For "[a]\r\nx=1\r\n[b]" with "[a]" the result is "[a]\r\nx=1\r\n". Text using only
	 * LF is read as one line.
	 */
	public static String extractSection(String text, String section) {
		String rtnText = null;
		String[] lines = text.split("\r\n");
		StringBuffer sb = null;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains(section)) {
				sb = new StringBuffer();
				sb.append(lines[i] + "\r\n");
			} else if (sb != null) {
				if (lines[i].contains("[")) {
					rtnText = sb.toString();
					break;
				}
				sb.append(lines[i] + "\r\n");
			}
		}
		if (sb != null) {
			rtnText = sb.toString();
		}
		return rtnText;
	}

	/**
	 * A null or already recycled bitmap is ignored; the caller's reference still points to the
	 * recycled bitmap and must not be drawn.
	 */
	public static void recycleBitmap(Bitmap bp){
		if(null != bp && !bp.isRecycled()){
			bp.recycle();
			bp = null;
		}
	}
	
	/**
	 * Uses the same even rounding as loadSampleBitmap and stores the result in
	 * MakeupApp.sampleSize, with 1 when it rounds to 0 or on any exception. It reads the stream
	 * without closing it, so the caller keeps ownership and must reopen it to decode pixels.
	 */
	public static void computeSampleSize(InputStream is){
		final Options options = new Options();
		options.inJustDecodeBounds = true;
		int maxN = Math.max(MakeupApp.screenWidth,MakeupApp.screenHeight) ;
		try {
			BitmapFactory.decodeStream(is, null, options);
			int widthRatio = options.outWidth / maxN;
			int heightRatio = options.outHeight / maxN;
			options.inSampleSize = widthRatio <= heightRatio ? heightRatio : widthRatio;
			options.inSampleSize = (options.inSampleSize+1)/2*2;
			if(options.inSampleSize !=0){
				MakeupApp.sampleSize = options.inSampleSize;
			}else{
				MakeupApp.sampleSize = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MakeupApp.sampleSize = 1;
		}
	}

	/**
	 * Full-size RGB_565 decode with no sampling; a missing or undecodable file gives null.
	 */
	public static Bitmap decodeBitmap(String path){
		final Options options = new Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Config.RGB_565;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Starts from the EXIF rotation in degrees. Under the first device check with camera 1, and
	 * under the second with camera 0, the result is (sensor orientation - EXIF + 360) % 360, so a
	 * sensor at 270 and EXIF 90 give 180. Under the second check with another camera, EXIF is
	 * ignored and the result is sensor orientation plus 180, mod 360. MakeupApp.cameraId must
	 * index CameraHolder's camera infos.
	 */
	public static int getCorrectedRotation(String path) {
		int orientation = readExifRotation(path);
		int comp = 0;
		if (MakeupApp.isHtcIncredible()) {
			if(MakeupApp.cameraId == 1){
				comp = CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation;
				orientation = (comp - orientation + 360) % 360;
			}
		}
		
		if(MakeupApp.isM040()){
			if(MakeupApp.cameraId == 0){
				comp = CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation;
				orientation = (comp - orientation + 360) % 360;
			}else{
				comp = CameraHolder.getInstance().getCameraInfos()[MakeupApp.cameraId].orientation;
				orientation = (comp+180)%360;
			}
		}
		return orientation;
	}

	public static boolean isBlank(final String str) {
		// The literal "null" matches in any case but is not trimmed first, so " null " is not
		// blank.
		return str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str);
	}

	/**
	 * Maps the EXIF ROTATE_90, ROTATE_180 and ROTATE_270 orientations to degrees; a blank path, a
	 * read error, a missing tag, flips and normal orientation all give 0.
	 */
	private static int readExifRotation(final String path) {
		if (!isBlank(path)) {
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(path);
			} catch (IOException e) {
				String error = "cannot read exif" + e.getMessage();
				exif = null;
				MakeupApp.checkFlagN();
			}
			if (exif != null) {
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				if (orientation != -1) {
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							return 90;
						case ExifInterface.ORIENTATION_ROTATE_180:
							return 180;
						case ExifInterface.ORIENTATION_ROTATE_270:
							return 270;
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Snaps each orientation code to the right angle nearest to its angle in clockPositionToAngle:
	 * 6 (60) and 7 (120) give 90, 8 (150) and 9 (210) give 180, 10 (240) and 11 (300) give 270,
	 * and 5, 12 and unknown codes give 0.
	 */
	public static int sensorRotationToDegrees(int sensorRotation) {
		int degrees = 0;
		if (sensorRotation == 3 || sensorRotation == 10 || sensorRotation == 11) {
			degrees = 270;
		} else if (sensorRotation == 2 || sensorRotation == 7 || sensorRotation == 6) {
			degrees = 90;
		} else if (sensorRotation == 4 || sensorRotation == 8 || sensorRotation == 9) {
			degrees = 180;
		}
		return degrees;
	}

	/**
	 * Runs only when MakeupApp.serverEnabled is set: posts the bytes to a URL built from
	 * UserManager's server URL, key path and signed parameters. The reply is returned only when it
	 * is exactly 760 bytes long; any other reply, any exception or a disabled server gives null.
	 */
	public static byte[] fetchSignedBytes(byte[] bytes) {
		byte[] bytesX = null;
		if (MakeupApp.serverEnabled) {
			try {
				EncryptedHttpClient client = new EncryptedHttpClient();
				String params = UserManager.buildSignedParams(null);
				String url = UserManager.getServerUrl(false) + UserManager.coreKeyPath + params;
				byte[] signedBytes = EncryptedHttpClient.postBytes(url, bytes);
				if (signedBytes.length == 760) {
					bytesX = signedBytes;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bytesX;
	}

	/**
	 * Context.deleteFile's result is ignored, so this returns true even when no file existed; it
	 * returns false only on an exception.
	 */
	private static boolean deleteFileQuietly(final Context ctx, final String path) {
		try {
			ctx.deleteFile(path);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes obj with Java serialization into a private file, replacing any old one; a
	 * non-serializable object or any I/O failure gives false.
	 */
	public static boolean saveObjectToFile(final Context ctx, final String path, final Object obj) {
		boolean result = true;
		try {
			deleteFileQuietly(ctx, path);
			FileOutputStream fos = ctx.openFileOutput(path, Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			fos.close();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Compresses to JPEG at quality 80 in memory; a null bitmap throws NullPointerException.
	 */
	public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}

	public static boolean isSmallImage(final String path) {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// An unreadable file reports -1 for both sides and so also counts as small, as does any
		// image with either side at 200 or less.
		if (options.outHeight <= 200 || options.outWidth <= 200) {
			return true;
		} else {
			return false;
		}
	}
}
