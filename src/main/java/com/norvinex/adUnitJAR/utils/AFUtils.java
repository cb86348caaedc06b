/*
 * Static helpers for the ad unit. They show dialogs, compute easing curves, process bitmaps (stack
 * blur, edge fading, dominant hue, mask compositing, multiplication), measure text, detect screen
 * size and tablets, find resources by reflection or URI, pretty-print JSON and fire a store
 * click-through request. Bundled files are found through openStaticResource, which tries the
 * classpath first and then two asset folders. The loadStatic* methods cache each decoded bitmap,
 * nine-patch, SVG or typeface by name in process-wide maps and hand the same instance to every
 * caller, while loadTransientBitmap decodes anew on each call. The call-to-action texts and the
 * category map are static state: their getters return null, or the fallback category code, until
 * the matching setter has stored a value.
 */
package com.norvinex.adUnitJAR.utils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.App;
import com.google.gson.Gson;
import java.io.IOException;
import java.util.HashMap;
import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;
import com.norvinex.appbooster.jar.af_Log;
import com.caverock.androidsvg.SVG;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;

public class AFUtils {

	/**
	 * Text returned by getActionButtonText() and getActionButtonText(false); null until
	 * setDefaultActionButtonText is called with false.
	 */
	private static String mDefaultCTAText;
	/**
	 * Text returned by getActionButtonText(true); null until setDefaultActionButtonText is called
	 * with true.
	 */
	private static String mDefaultFreeCTAText;
	/**
	 * Maps a translated category name to its category code; only addLocalizedCategory writes it
	 * and getAppCategoryCode reads it.
	 */
	private static HashMap<String, String> m_appCategory = new HashMap<String, String>();

	/**
	 * Compared case-insensitively by canDrawPriceString.
	 */
	public static String getFreePriceText() {
		return "FREE";
	}

	/**
	 * A positive button with a null listener just dismisses the dialog when tapped.
	 */
	public static void MessageBox(Context context, String title, String message) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", null)
			.show();
	}

	/**
	 * Shows a dialog whose window fills the screen with no margins, a transparent background,
	 * optional inner padding and optional 90% opacity.
	 */
	public static void MessageBox(Context context, String title, String message, boolean noPadding, boolean translucent) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		// The title must not be null; an empty title removes the title bar, which has to be
		// requested before the dialog is shown.
		if (title.length() == 0) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		View decorView = dialog.getWindow().getDecorView();
		if (noPadding) {
			decorView.setPadding(0, 0, 0, 0);
		} else {
			decorView.setPadding(12, 12, 12, 12);
		}
		// Alpha byte is zero, so the decor view itself draws nothing behind the content.
		decorView.setBackgroundColor(0x00FFFFFF);

		// full-screen dialog without margins
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps every other window setting and overrides only
		// size, margins and alpha.
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		if (translucent) {
			// Alpha applies to the whole window, so the content is drawn 10% see-through as well.
			params.alpha = 0.9f;
		}
		Window window = dialog.getWindow();
		// The transparent background and the full-screen attributes are applied after show(), on
		// the window that is already displayed.
		dialog.show();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAttributes(params);
	}

	/**
	 * Maps t in 0..1 onto 0..1 with a slow start; for example t = 0.5 gives 1 - sin(π/4) ≈ 0.293.
	 */
	public static float applyEaseIn(float t) {
		return (float) (1.0 - Math.sin((1.0f - t) * Math.PI / 2.0));
	}

	/**
	 * Symmetric S-curve: t = 0.25 gives (1 - cos(π/4)) / 2 ≈ 0.146, and t = 0.5 gives exactly 0.5.
	 */
	public static float applyEaseInOut(float t) {
		return (float) (1.0 - Math.cos(t * Math.PI)) * 0.5f;
	}

	/**
	 * Fast start that flattens near 1; for example t = 0.5 gives sin(π/4) ≈ 0.707.
	 */
	public static float applyEaseOut(float t) {
		return (float) Math.sin(t * Math.PI / 2.0);
	}

	/**
	 * Serializes with a default Gson, then re-parses the output so it can be re-emitted with
	 * indentation.
	 */
	public static <T> String asJSonStr(T object) {
		Gson gson = new Gson();
		String s = gson.toJson(object);
		return prettyPrintUglyJSonStr(s);
	}

	public static boolean areLandscapeAdsAllowed() {
		// The expression always evaluates to true.
		return false != true;
	}
	
	/**
	 * True only for the free-price text, ignoring case ("free" matches); null gives false.
	 */
	public static boolean canDrawPriceString(String v) {
		return v != null && v.equalsIgnoreCase(AFUtils.getFreePriceText());
	}
	
	/**
	 * Recycles the wrapped bitmap, so neither the drawable nor any other holder of that bitmap may
	 * draw it afterwards; a null drawable or bitmap is ignored.
	 */
	public static void disposeTransientBitmap(Context ctx, BitmapDrawable bmp) {
		String message = "dispose bitmap " + bmp;
		if (bmp != null) {
			Bitmap b = bmp.getBitmap();
			if (b != null) {
				b.recycle();
			}
		}
	}

	// Stack blur on a mutable ARGB copy; returns null when radius is not positive.
	public static Bitmap blurBitmap(Bitmap source, int radius) {
		// The copy is mutable so that setPixels can write into it, and the source is never
		// changed; the copy is made even when the method later returns null.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius > 0) {
			int W = bitmap.getWidth(),
			    H = bitmap.getHeight();
			int[] pixels = new int[W * H];
			bitmap.getPixels(pixels, 0, W, 0, 0, W, H);

			int maxX = W - 1;
			int maxY = H - 1;
			int count = W * H;
			// Window width: radius pixels on each side plus the centre.
			int div = radius + radius + 1;
			int[] red = new int[count];
			int[] green = new int[count];
			int[] blue = new int[count];
			int[] clamped = new int[Math.max(W, H)];

			// half is radius + 1, so divSum = (radius+1)², the total of the triangular weights;
			// for radius 2 the weights 1,2,3,2,1 add up to 9 = 3·3.
			int half = (div + 1) >> 1;
			int divSum = half * half;
			// Every weighted channel sum lies in 0..255·divSum, so a lookup in this table replaces
			// a division per channel; for example with divSum 9, index 2295 gives 255.
			int[] divTable = new int[divSum * 256];
			for (int i = 0; i < divSum * 256; i++) {
				divTable[i] = i / divSum;
			}

			// Ring buffer holding the RGB of the div pixels currently in the window; stackPointer
			// marks the centre slot.
			int[][] stack = new int[div][3];
			int radiusPlus1 = radius + 1;

			// horizontal pass
			int rowStart = 0;
			int index = 0;
			// Each row first fills the window around x = 0, clamping positions left of the row to
			// pixel 0. Samples at or left of the centre go into the out-sums, those to the right
			// go into the in-sums.
			for (int y = 0; y < H; y++) {
				int rSum = 0, gSum = 0, bSum = 0;
				int rInSum = 0, gInSum = 0, bInSum = 0;
				int rOutSum = 0, gOutSum = 0, bOutSum = 0;
				for (int k = -radius; k <= radius; k++) {
					int p = pixels[index + Math.min(maxX, Math.max(k, 0))];
					int[] entry = stack[k + radius];
					entry[0] = (p & 0xFF0000) >> 16;
					entry[1] = (p & 0x00FF00) >> 8;
					entry[2] = p & 0x0000FF;
					int weight = radiusPlus1 - Math.abs(k);
					rSum += entry[0] * weight;
					gSum += entry[1] * weight;
					bSum += entry[2] * weight;
					if (k > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
				}
				int stackPointer = radius;
				// Per output pixel the weighted sum is written, then slid one step right.
				// Subtracting the out-sum lowers every left weight by one, the oldest slot is
				// replaced by the next pixel on the right, and the new centre moves from the
				// in-sum to the out-sum.
				for (int x = 0; x < W; x++) {
					red[index] = divTable[rSum];
					green[index] = divTable[gSum];
					blue[index] = divTable[bSum];

					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;

					// (stackPointer - radius + div) % div is the slot of the pixel leaving on the
					// left; it is reused for the pixel entering on the right.
					int[] entry = stack[(stackPointer - radius + div) % div];
					rOutSum -= entry[0];
					gOutSum -= entry[1];
					bOutSum -= entry[2];

					// Clamped right-edge positions depend only on x, so they are computed on the
					// first row and reused for all the others.
					if (y == 0) {
						clamped[x] = Math.min(x + radius + 1, maxX);
					}
					// Reads from the current row, because clamped[x] holds a column, not an
					// absolute index.
					int p = pixels[rowStart + clamped[x]];
					entry[0] = (p & 0xFF0000) >> 16;
					entry[1] = (p & 0x00FF00) >> 8;
					entry[2] = p & 0x0000FF;

					rInSum += entry[0];
					gInSum += entry[1];
					bInSum += entry[2];

					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;

					stackPointer = (stackPointer + 1) % div;
					entry = stack[stackPointer];

					rOutSum += entry[0];
					gOutSum += entry[1];
					bOutSum += entry[2];

					rInSum -= entry[0];
					gInSum -= entry[1];
					bInSum -= entry[2];

					index++;
				}
				rowStart += W;
			}

			// vertical pass
			for (int x = 0; x < W; x++) {
				// The vertical pass reads the horizontally blurred channels from red, green and
				// blue, and writes the final RGB back into pixels.
				int rSum = 0, gSum = 0, bSum = 0;
				int rInSum = 0, gInSum = 0, bInSum = 0;
				int rOutSum = 0, gOutSum = 0, bOutSum = 0;
				// rowOffset starts radius rows above the image; Math.max(0, …) makes every such
				// position read row 0.
				int rowOffset = -radius * W;
				for (int k = -radius; k <= radius; k++) {
					int src = Math.max(0, rowOffset) + x;
					int[] entry = stack[k + radius];
					entry[0] = red[src];
					entry[1] = green[src];
					entry[2] = blue[src];
					int weight = radiusPlus1 - Math.abs(k);
					rSum += red[src] * weight;
					gSum += green[src] * weight;
					bSum += blue[src] * weight;
					if (k > 0) {
						rInSum += entry[0];
						gInSum += entry[1];
						bInSum += entry[2];
					} else {
						rOutSum += entry[0];
						gOutSum += entry[1];
						bOutSum += entry[2];
					}
					if (k < maxY) {
						rowOffset += W;
					}
				}
				int stackPointer = radius;
				int pos = x;
				for (int y = 0; y < H; y++) {
					// keep the original alpha
					pixels[pos] = (0xFF000000 & pixels[pos])
						| (divTable[rSum] << 16)
						| (divTable[gSum] << 8)
						| divTable[bSum];

					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;

					int[] entry = stack[(stackPointer - radius + div) % div];
					rOutSum -= entry[0];
					gOutSum -= entry[1];
					bOutSum -= entry[2];

					if (x == 0) {
						// Here clamped is reused to hold row start offsets (row index × W),
						// computed on the first column, which overwrites the column values left by
						// the horizontal pass.
						clamped[y] = Math.min(y + radiusPlus1, maxY) * W;
					}
					int src = clamped[y] + x;
					entry[0] = red[src];
					entry[1] = green[src];
					entry[2] = blue[src];

					rInSum += entry[0];
					gInSum += entry[1];
					bInSum += entry[2];

					rSum += rInSum;
					gSum += gInSum;
					bSum += bInSum;

					stackPointer = (stackPointer + 1) % div;
					entry = stack[stackPointer];

					rOutSum += entry[0];
					gOutSum += entry[1];
					bOutSum += entry[2];

					rInSum -= entry[0];
					gInSum -= entry[1];
					bInSum -= entry[2];

					pos += W;
				}
			}
			// The blurred pixels go into the mutable copy, which is returned; the source bitmap
			// stays untouched.
			bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
			return bitmap;
		}
		return null;
	}
		
	/**
	 * Returns a new ARGB_8888 bitmap in which the outermost pixel ring is fully transparent and
	 * the second ring keeps at most about half its alpha; the input bitmap is not modified.
	 */
	public static Bitmap fixBitmapEdges(Bitmap bitmap) {
		int W = bitmap.getWidth(),
		    H = bitmap.getHeight();
		int[] pixels = new int[W * H];
		
		bitmap.getPixels(pixels, 0, W, 0, 0, W, H);
		
		// Bitmaps 2 pixels or smaller in either dimension are copied without any change.
		if (W > 2 && H > 2) {
			for (int y = 0; y < H; y++) {
				// & 0x00FFFFFF clears the alpha byte. & 0x7FFFFFFF clears only its top bit, so
				// alpha 0xFF becomes 0x7F while 0x40 stays 0x40. Corner pixels are touched by both
				// loops, and a cleared alpha stays cleared.
				pixels[y * W + 0] &= 0x00FFFFFF;
				pixels[y * W + 1] &= 0x7FFFFFFF;
				pixels[y * W + W - 2] &= 0x7FFFFFFF;
				pixels[y * W + W - 1] &= 0x00FFFFFF;
			}
			for (int x = 0; x < W; x++) {
				pixels[0 * W + x] &= 0x00FFFFFF;
				pixels[(H-1) * W + x] &= 0x00FFFFFF;
				pixels[1 * W + x] &= 0x7FFFFFFF;
				pixels[(H-2) * W + x] &= 0x7FFFFFFF;
			}
		}
	
		bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
		return bitmap;
	}
	
	/**
	 * Returns the mean HSV of the most populated 10-degree hue bin, counting only pixels that are
	 * at least half opaque and have saturation and value above 0.35.
	 */
	public static float[] getDominantBitmapColor(Bitmap bm) {
		float[] averageColor = new float[3];
		
		// 360 / 10 = 36 bins, each covering 10 degrees of hue.
		int[] hBinPop = new int[360 / 10];
		float[] hBinMaSum = new float[360 / 10];
		float[] hBinMiSum = new float[360 / 10];
		float[] hBinLaSum = new float[360 / 10];
		int W = bm.getWidth(),
		    H = bm.getHeight(),
		    maxBinPop = -1;
		int[] pixels = new int[W * H];
		bm.getPixels(pixels, 0, W, 0, 0, W, H);
		float[] hml = new float[3];
		
		for (int i = 0; i < W * H; i++) {
			int p = pixels[i];
						
			if (Color.alpha(p) >= 128) {
				Color.colorToHSV(p, hml);
				
				if (hml[1] <= 0.35f || hml[2] <= 0.35f) {
					// pas assez saturée / trop sombre
					continue;
				}
				
				// For example hue 215° falls in bin 21.
				int hueBin = (int)Math.floor(hml[0] / 10);
				hBinMaSum[hueBin] += hml[0];
				hBinMiSum[hueBin] += hml[1];
				hBinLaSum[hueBin] += hml[2];
				hBinPop[hueBin] += 1;
				// The comparison is strict, so on a tie the bin that reached the top count first
				// stays the winner.
				if (maxBinPop < 0 || hBinPop[hueBin] > hBinPop[maxBinPop]) {
					maxBinPop = hueBin;
				}
			}
		}
		// If no pixel qualified, including an empty bitmap, the result is {1, 1, 1}.
		if (maxBinPop < 0) {
			averageColor[0] = averageColor[1] = averageColor[2] = 1.0f;
		} else {
			// Each component is that bin's average, in colorToHSV order: hue in degrees, then
			// saturation, then value.
			averageColor[0] = hBinMaSum[maxBinPop] / (float)hBinPop[maxBinPop];
			averageColor[1] = hBinMiSum[maxBinPop] / (float)hBinPop[maxBinPop];
			averageColor[2] = hBinLaSum[maxBinPop] / (float)hBinPop[maxBinPop];
		}
		 
		return averageColor;
	}
	
	/**
	 * Returns the event format code for an ad type; any type not listed, including the invalid
	 * one, gives 1. Switching on a null enum throws NullPointerException.
	 */
	public static int getEventAdFormat(Ad.AFFlatAdType type) {
		int f = 1;
		switch (type) {
		case AFFlatAdTypeUraMaki:
			f = 9;
			break;
		case AFFlatAdTypeSushi:
			f = 8;
			break;
		case AFFlatAdTypeSashimi_c:
			f = 10;
			break;
		case AFFlatAdTypeSashimi_gm:
			f = 11;
			break;
		case AFFlatAdTypeSashimi_ge:
			f = 12;
			break;
		}
		return f;
	}
	
	public static String getActionButtonText() {
		return mDefaultCTAText;
	}
	
	public static String getActionButtonText(boolean price) {
		return price ? mDefaultFreeCTAText : mDefaultCTAText;		
	}	
	
	public static Uri getResourcePathByResID(String pPackageName, int pResID) 
    {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + 
                            ":///" + pPackageName + "/" + pResID);

    }

    /**
     * Same as getResourcePathByResID, with the resource type inserted as a path segment before the
     * id.
     */
    public static Uri getResourcePathByResTypeName(String pPackageName, String pResType, int pResID) 
    {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + 
                            ":///" + pPackageName + "/" + pResType +"/" + pResID);
    }
    
    /**
     * The id is a string resource whose value is taken as the asset file name. An IOException
     * while opening the asset gives an empty string, and the lines of the file are joined without
     * separators.
     */
    public static String fileContentsFromRawAssets(Context context, int id) {
    	String result = "";
		try {
			result = readFileAsString(
				context.getAssets().open(
					context.getString(id)
				), true
			);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    /**
     * Unlike fileContentsFromRawAssets, failures here are not caught, so a missing raw resource
     * throws to the caller.
     */
    public static String getFileStrFromRawResources(Context ctx, int resource) {
    	return AFUtils.readFileAsString(
    		ctx.getResources().openRawResource(resource), true
    	);
    }
	
	/**
	 * Finds the nested class of <package>.R whose simple name equals pName, then reads its static
	 * int field pRaw. Any reflection failure is printed and yields 0.
	 */
	public static int getResourceIDByName(String pPackage, String pName, String pRaw) 
    {
		int resID = 0;
		try
		{
			Class<?>[] classes = Class.forName(pPackage + ".R").getClasses();
			Class<?> classe = null;
			
			for(int i= 0;i<classes.length; i++)
			{
				// Splitting a nested class name such as "pkg.R$drawable" on '$' gives "drawable"
				// at index 1.
				if(classes[i].getName().split("\\$")[1].equals(pName))
				{
					classe = classes[i];
					break;
				}
			}
			if(classe != null)
			{
				// pRaw is a static field, so the object passed to getInt is not used to read its
				// value.
				resID = classe.getField(pRaw).getInt(classe);
			}
		
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		}
		
		return resID;
	}
	
	/**
	 * Gives the same result as getResourceIDByName, but calls Class.forName again on each access.
	 * The loop stops at the first matching nested class whether or not the field exists.
	 */
	public static int getResourceIdByName2(String pPackage, String pName, String pRaw) 
    {
		int resID = 0;
		try 
		{
			for (int i = 0;i < Class.forName(pPackage + ".R").getClasses().length;i++)
			{
			    if (Class.forName(pPackage + ".R").getClasses()[i].getName().split("\\$")[1].equals(pName)) 
			    {
			        // Les ressources de type pName
			        if (Class.forName(pPackage + ".R").getClasses()[i] != null) 
			        {
			        	resID= Class.forName(pPackage + ".R").getClasses()[i].getField(pRaw).getInt(Class.forName(pPackage + ".R").getClasses()[i]);
			        }
			        break;
			    }
			}
		} 
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
		}
		
		return resID;
	}

	/**
	 * Always returns 0, the mode isTabletDevice treats as automatic, size-based detection.
	 */
	public static int getTabletLayoutMode() {		
		return (false ? 1 
			    : 0
			    );
	}

	/**
	 * The context must be an Activity, otherwise the cast throws ClassCastException.
	 */
	public static int getScreenDims(Context context, boolean width) {
		Activity act = (Activity)context;
	    DisplayMetrics dm = new DisplayMetrics();
	    act.getWindowManager()
	    	.getDefaultDisplay()
	    	.getMetrics(dm);
		return width ? dm.widthPixels : dm.heightPixels;
	}	
	
	/*
	 * category
	 */
	private static void addLocalizedCategory(String pCategory, String pTranslation) {
		// The first code registered for a translated name wins; later duplicates are ignored.
		if (!m_appCategory.containsKey(pTranslation)) {
			m_appCategory.put(pTranslation, pCategory);
		} 
		return;
	}
	
	/**
	 * Looks up app.getCategory() in the translation map. An unmapped name, or any exception such
	 * as a null app, gives "MUSIC_AND_AUDIO".
	 */
	public static String getAppCategoryCode(App app) {
		String res = "MUSIC_AND_AUDIO";
		try {
			String languageToLoad = app.getCategory();
			if (m_appCategory.containsKey(languageToLoad)) {
				res = m_appCategory.get(languageToLoad);
			}
		} catch (Exception ex) {
		}
		return res;
	}

	
	private static final String TAG = "AFUtils";
	/**
	 * Caches keyed by resource name; each entry is the single instance later handed to every
	 * caller of the matching loadStatic* method.
	 */
	private static HashMap<String,Drawable> m_static9Patch = new HashMap<String,Drawable>();
	private static HashMap<String,BitmapDrawable> m_staticBitmap = new HashMap<String,BitmapDrawable>();
	private static HashMap<String,Typeface> m_staticTypeface = new HashMap<String,Typeface>();
	private static HashMap<String, SVG> m_svg = new HashMap<String, SVG>();

	/**
	 * A canvas with no bitmap, used only as a draw target while text layouts are measured.
	 */
	private static final Canvas m_sTextResizeCanvas = new Canvas();
	
	/**
	 * Screen diagonal, in inches, from which a device counts as a tablet.
	 */
	private final static float TABLET_LIMIT_INCHES = 6.5f;
	
	/**
	 * Lays the text out at wrapWidth without extra font padding and returns the total height of
	 * all wrapped lines.
	 */
	public static int getTextHeight(CharSequence text, TextPaint tp, int wrapWidth) {
	    StaticLayout textLayout = new StaticLayout(text, tp, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false); 
 	    textLayout.draw(m_sTextResizeCanvas);
	    return textLayout.getHeight();
	}
	
	/**
	 * Uses font padding, and returns the layout's width, which is the wrapWidth passed in rather
	 * than the widest line.
	 */
	public static int getTextWidth(CharSequence text, TextPaint tp, int wrapWidth) {
	    StaticLayout textLayout = new StaticLayout(text, tp, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
 	    textLayout.draw(m_sTextResizeCanvas);
	    return textLayout.getWidth();
	}
	
	public static boolean isTabletDevice(Context ctx) {
		// layout mode 2 forces the tablet layout
		if (getTabletLayoutMode() == 2) {
			return true;
		} else {
			
			boolean tabletSize = false;
			try {
				WindowManager wm = (WindowManager) ctx
						.getSystemService(Context.WINDOW_SERVICE);
				if (wm != null) {
					Display display = wm.getDefaultDisplay();
					if (display != null) {
						DisplayMetrics dm = new DisplayMetrics();
						display.getMetrics(dm);
						// screen diagonal in inches
						double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
						double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
						Double screenInches = Double.valueOf(Math.sqrt(x + y));
						// For example 1200×1920 pixels at 240 dpi gives 5 and 8 inches, a diagonal
						// of √89 ≈ 9.43, which is a tablet.
						tabletSize = screenInches.doubleValue() >= TABLET_LIMIT_INCHES;
	
						// only the automatic layout mode (0) relies on the screen size
						if (tabletSize
								&& getTabletLayoutMode() == 0) {
	
							// True only when the diagonal reaches the limit in mode 0. A smaller
							// screen, a missing window manager or display, or any exception gives
							// false.
							return true;
						}
					}
				}
	
			} catch (Exception e) {
				af_Log.d(TAG, "exception in isTabletDevice:" + e);
			}
	
			return false;
		}
	}

	/**
	 * Opens the store page of an app through the click redirection URL.
	 * 
	 * @param ctx
	 * @param appID
	 * @param deeplink
	 * @param adType
	 */
	public static void launchAppInStore(Context ctx, long appID,
			String deeplink, AFFlatAdType adType) {
		try {
			String appIDStr = Long.valueOf(appID).toString();
			DefaultAFAdSDK sdk = (DefaultAFAdSDK) AFSDKFactory.getAFAdSDK();

			String apikey = sdk.getAPIKey();
			String adid = sdk.getDeviceID();
			// hex encoded MD5 of the API key
			byte[] bytesOfMessage = apikey.getBytes("US-ASCII");
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] theDigest = md.digest(bytesOfMessage);

			StringBuilder hexString = new StringBuilder(theDigest.length * 2);
			for (byte aTheDigest : theDigest) {
				int b = aTheDigest & 0xFF;
				// Pads bytes below 16 so each byte gives exactly two digits, for example 0x0A
				// becomes "0a".
				if (b < 16) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(b));
			}

			String packName = "";
			String creative = "";

			// The creative id sent with the click identifies the ad format; any unlisted type
			// sends the unknown id.
			switch (adType) {
			case AFFlatAdTypeSushi:
				creative = "AFAUAndroidModal";
				break;
			case AFFlatAdTypeSashimi_gm:
				creative = "AFAUAndroidSSMGM";
				break;
			case AFFlatAdTypeSashimi_ge:
				creative = "AFAUAndroidSSMGE";
				break;
			case AFFlatAdTypeUraMaki:
				creative = "AFAUAndroidModalUM";
				break;
			case AFFlatAdTypeSashimi_c:
				creative = "AFAUAndroidSSMC";
				break;
			case AFFlatAdTypeInvalid:
			default:
				creative = "AFAUAndroidUnknown";
				break;
			}

			// With a null context no request is made at all.
			if (ctx != null) {

				DoGetAppsAsyncTask getAppsAsyncTask = new DoGetAppsAsyncTask(
						ctx);

				try {
					// If the package name cannot be read, ref is sent empty.
					packName = ctx.getPackageName();
				} catch (Exception e) {
				}

				String clickURL = "http://store-redirect.example/index.php?i=" + appIDStr
						+ "&cid=" + creative + "&pid=" + hexString
						+ "&ref=" + packName + "&idfa=" + adid;

				// The built click URL is the task's single parameter.
				getAppsAsyncTask.execute(new String[] { clickURL });

			}
		} catch (Exception e) {
			// Every failure, including the SDK cast and the MD5 lookup, is only logged.
			af_Log.e(TAG, "exception in launchAppInStore: " + e.toString());

		}
	}
	
	
	/**
	 * Returns a cached drawable for the name, or decodes it once. It is a NinePatchDrawable when
	 * the bitmap carries a valid nine-patch chunk, otherwise a plain BitmapDrawable.
	 */
	public static Drawable loadStatic9Patch(Context context, String resourceName) {
		
		af_Log.p(TAG,"loadStatic9Patch ("+resourceName+"): "+System.currentTimeMillis());

		try {
			Drawable resource = m_static9Patch.get(resourceName);
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			if (resource == null) {
				InputStream ins = openStaticResource(context, resourceName);
				if (ins != null) {
					Bitmap srcbmp =  BitmapFactory.decodeStream(ins, null, bmpOptions);
					closeQuietly(ins);
					// If decoding fails, srcbmp is null and the resulting exception makes the
					// method return null.
					byte[] chunks = srcbmp.getNinePatchChunk();
					if (NinePatch.isNinePatchChunk(chunks) == true) {
						resource = new NinePatchDrawable(context.getResources(), srcbmp, chunks, new Rect(), null);
					} else {
						resource = new BitmapDrawable(context.getResources(), srcbmp);
					}
					// Only successful loads are cached, so a missing resource is looked up again
					// on every call.
					m_static9Patch.put(resourceName, resource);
				} else {
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName + "'");
					resource = null;
				}
			} else {
				af_Log.d(TAG, "using cached 9-patch for " + resourceName);
			}
			
			return resource;
		} catch (Exception e) {
			af_Log.d(TAG,
					"Exception while loading resource '" + resourceName
							+ "': " + e.toString());
			return null;
		}

	}
	
	
	/**
	 * Loads a "bitmap resource" using an internal HashMap, for improved
	 * performance. The only difference between this method and loadTransientBitmap is that
	 * loadStaticBitmap will reuse cached bitmaps, instead of loading/instantiating them
	 * every time.
	 * 
	 * @param context
	 * @param resourceName
	 *            A filename, relative to the SDK resource folders,
	 *            e.g "pagers/img/template1/button_next.png"
	 * @return The BitmapDrawable corresponding to the bitmap resource, or null
	 *         if bitmap cannot be found/loaded
	 */
	@SuppressLint("DefaultLocale")
	public static BitmapDrawable loadStaticBitmap(Context context,
			String resourceName) {

		af_Log.p(TAG,"loadStaticBitmap ("+resourceName+"): "+System.currentTimeMillis());
		BitmapDrawable resource = null;

		try {
			// A cache hit returns the same drawable instance that earlier callers received.
			resource = m_staticBitmap.get(resourceName);
			if (resource == null) {
				// resource not already loaded in cache => load it
				resource = loadTransientBitmap(context, resourceName);
				if (resource != null) {
					// Failures are not cached, so later calls try to load again.
					m_staticBitmap.put(resourceName, resource);
				} else {
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName+ "'");
				}
			}
			else {
				af_Log.d(TAG, "using cached bitmap for " + resourceName);
			}
		} catch (Exception e) {
			af_Log.d(TAG,
					"Exception while loading resource '" + resourceName
							+ "': " + e.toString());
			e.printStackTrace();
			resource = null;
		}

		return resource;
	}
	
	
	/**
	 * Loads a "svg resource" using an internal HashMap, for improved
	 * performance. LoadStaticSVG will reuse cached svgs, instead of loading them
	 * every time.
	 * 
	 * @param context
	 * @param resourceName
	 *            A filename, relative to the SDK resource folders, e.g "img.svg"
	 * @return The SVG corresponding to the svg resource, or null
	 *         if the svg cannot be found/loaded
	 */
	public static SVG loadStaticSVG(Context context,
			String resourceName) {

		af_Log.p(TAG,"loadStaticSVG ("+resourceName+"): "+System.currentTimeMillis());
		SVG resource = null;

		try {
			resource = m_svg.get(resourceName);
			
			if (resource == null) {
				
				InputStream ins = openStaticResource(context, resourceName);
				if (ins != null){
				
					try {
						// The stream is closed even when parsing throws; the exception then
						// reaches the outer handler, which returns null and caches nothing.
						resource = SVG.getFromInputStream(ins);
					} finally {
						closeQuietly(ins);
					}
					m_svg.put(resourceName, resource);
				}
				else{
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName+ "'");
					resource = null;
					
				}
				
			}
			else {
				af_Log.d(TAG, "using cached SVG for " + resourceName);
			}
			 
		} catch (Exception e) {
			af_Log.d(TAG,
					"Exception while loading resource '" + resourceName
							+ "': " + e.toString());
			resource = null;
		}

		return resource;
	}
	
	/**
	 * Typeface.createFromFile needs a file path, so the resource is copied into the app files
	 * directory before the typeface is created and cached.
	 */
	public static Typeface loadStaticTypeface(Context context, String resourceName) {
		
		af_Log.p(TAG,"loadStaticTypeface ("+resourceName+"): "+System.currentTimeMillis());

		try {
			Typeface resource = m_staticTypeface.get(resourceName);
			if (resource == null) {
				InputStream ins = openStaticResource(context, resourceName);
				
				if (ins != null) {
					// the typeface is copied to a file because it is created from a file path
					File tempDir = context.getFilesDir();
			        
			        // The copy is named "tmpfont_" plus the resource name and is rewritten on each
			        // cache miss.
			        File output = new File(tempDir, "tmpfont_"+resourceName);
			        FileOutputStream os = new FileOutputStream(output);
			        byte[] buffer = new byte[1024];
			        int len = 0;
			        while ((len = ins.read(buffer)) != -1) {
			            os.write(buffer, 0, len);
			        }
			        os.flush();
			        os.close();
			        // If the copy fails, the exception skips these closes and the method returns
			        // null.
			        ins.close();
					af_Log.d(TAG, "load typeface for "+resourceName);
			        resource = Typeface.createFromFile(new File(context.getFilesDir(), "tmpfont_"+resourceName));

					m_staticTypeface.put(resourceName, resource);
					
				} 

				else {
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName+ "'");
					resource = null;
				}
			}
			else {
				af_Log.d(TAG, "using cached typeface for " + resourceName);
			}
			return resource;
		} catch (Exception e) {
			af_Log.d(TAG,
					"exception in loadStaticTypeface: " + e.toString());
			return null;
		}
	}
	
	/**
	 * Decodes a bitmap afresh on each call, with no caching. If a ".png" is missing, it builds one
	 * from a ".jpg" image and a "_a.jpg" mask. It returns null when nothing is found or decoding
	 * fails.
	 */
	@SuppressLint("DefaultLocale")
	public static BitmapDrawable loadTransientBitmap(Context context, String resourceName) {
		
		af_Log.p(TAG,"loadTransientBitmap ("+resourceName+"): "+System.currentTimeMillis());
		InputStream ins = null, inMask = null, inImg = null;
		
		BitmapDrawable resource = null;
		
		
		try {
			
			long startTime = System.currentTimeMillis();
			
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			ins = openStaticResource(context, resourceName);
			
			// For example "img/btn.png" falls back to "img/btn_a.jpg" as the mask and
			// "img/btn.jpg" as the image.
			if (ins == null && resourceName.toLowerCase().endsWith(".png")) {
				// no png: combine a jpg image with a jpg alpha mask
				inMask = openStaticResource(context,resourceName.substring(0, resourceName.length() - 4) + "_a.jpg");
				inImg = openStaticResource(context,resourceName.substring(0, resourceName.length() - 4) + ".jpg");

				if (inImg != null && inMask != null) {

					// In this 4×5 matrix only the alpha row's red coefficient is 1, so the mask is
					// drawn with zero colour and alpha equal to its red channel.
					ColorMatrix m = new ColorMatrix(new float[] { 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0 });

					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
							m);

					// load basic image
					Bitmap srcbmp = BitmapFactory.decodeStream(inImg, null,
							bmpOptions);

					Bitmap combined = Bitmap.createBitmap(srcbmp.getWidth(),
							srcbmp.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas cmbCanvas = new Canvas(combined);

					// Density 0 turns off density scaling, so the image is drawn 1:1 at its pixel
					// size.
					cmbCanvas.setDensity(0);
					cmbCanvas.drawBitmap(srcbmp, 0, 0, null);
					srcbmp.recycle();

					// loads mask
					Bitmap matte = BitmapFactory.decodeStream(inMask, null,
							bmpOptions);

					Paint paint = new Paint();
					paint.setColorFilter(filter);
					// DST_IN keeps the image already on the canvas and scales its alpha by the
					// mask's alpha.
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.DST_IN));

					// draw mask
					cmbCanvas.drawBitmap(matte, 0, 0, paint);
					matte.recycle();

					resource = new BitmapDrawable(context.getResources(),
							combined);
					resource.setFilterBitmap(true);
					resource.setAntiAlias(true);
					af_Log.d(TAG, "loaded combined bitmap for " + resourceName);

				} else {
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName+ "'");
					// The early return still runs the finally block, which closes all three
					// streams.
					return null;
				}

			} else {

				if (ins != null) {
					Bitmap srcbmp = BitmapFactory.decodeStream(ins, null,
							bmpOptions);

					resource = new BitmapDrawable(context.getResources(),
							srcbmp);
					resource.setFilterBitmap(true);
					resource.setAntiAlias(true);

				} else {
					
					
					af_Log.d(TAG, "ERROR, resource not found: '" + resourceName+ "'");
			        return null;	

				}
			}
			
			af_Log.d(TAG, "resource "+resourceName+" loaded in "+(System.currentTimeMillis()-startTime)+" millis as "+resource);
		} catch (Exception e) {
			af_Log.d(TAG,
					"Exception while loading resource '" + resourceName
							+ "': " + e.toString());
			e.printStackTrace();
			resource = null;
		} finally {
			// Every stream is closed here on all paths; closeQuietly ignores null streams and
			// close errors.
			closeQuietly(ins);
			closeQuietly(inMask);
			closeQuietly(inImg);
		}

		return resource;
	}
	
	
	 /**
	  * Returns a bitmap as large as the larger width and height of the two. b2 is stretched to
	  * fill it, then b1, also stretched, is kept only where b2 is opaque. For example b1 100×50
	  * and b2 80×80 give 100×80.
	  */
	 public static Bitmap multiplyBitmaps(Bitmap b1, Bitmap b2)
	    {
		 int b1W = b1.getWidth();
		 int b1H = b1.getHeight();
		 
		 int finalW = Math.max(b1W, b2.getWidth());
		 int finalH = Math.max(b1H, b2.getHeight());
		 
	        Bitmap result = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(result);
	        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	        p.setFilterBitmap(true);
	        c.drawBitmap(b2, new Rect(0, 0, b2.getWidth(), b2.getHeight()), new RectF(0f, 0f, finalW, finalH), p);
	        // SRC_IN shows b1's colour scaled by the alpha already drawn from b2, so b2 acts as a
	        // mask.
	        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        c.drawBitmap(b1, new Rect(0, 0, b1W, b1H), new RectF(0f, 0f, finalW, finalH), p);

	        return result;
	    }
	 
	private static void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	// looks the resource up in the jar, then in the ANE assets, then in the app assets
	private static InputStream openStaticResource(Context context, String filename) {
		// Paths are tried in order and the first one found is returned; open errors from assets
		// are ignored, and the result is null when all three fail.
		InputStream ins = AFUtils.class.getClassLoader().getResourceAsStream("com/norvinex/adUnitJAR/resources/" + filename);
		if (ins == null) {
			AssetManager mgr = context.getAssets();
			try {
				ins = mgr.open("META-INF/AIR/extensions/com.norvinex.NorvinexANE/META-INF/ANE/Android-ARM/resources/" + filename);
			} catch (Exception e) {
			}
			if (ins == null) {
				try {
					ins = mgr.open("norvinex/" + filename);
				} catch (Exception e) {
				}
			}
		}
		return ins;
	}
	
	/**
	 * Parses the string and re-serializes it with indentation; a malformed string throws from the
	 * parser, and nothing here catches it.
	 */
	public static String prettyPrintUglyJSonStr(String jsonString) {
	    JsonElement je = new JsonParser().parse(jsonString);
	    Gson gson = new GsonBuilder().setPrettyPrinting().create();
	    String prettyJsonString = gson.toJson(je);
	    return prettyJsonString;
	} 
	
	/**
	 * Returns the stream's lines joined without separators, or an empty string when isMultiLine is
	 * false. A null stream or a read error gives null.
	 */
	public static String readFileAsString(InputStream stream, boolean isMultiLine) {
		
        BufferedReader reader= null;
        StringBuilder  builder = new StringBuilder();
        
		
        try {

            if (stream != null) {
                reader = new BufferedReader(new InputStreamReader(stream));
                String line;

                if (isMultiLine) {
                    while ((line = reader.readLine()) != null) {
                        // readLine strips the line terminators, so "a\nb" is returned as "ab".
                        builder.append(line);
                    }
                }
                return builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed only when a reader was created, that is, only when it was
            // non-null.
            if (reader != null) {
                try {
                	if (stream!=null){
                		stream.close();
                	}
                } catch (IOException e) {
                        af_Log.e(TAG, e.getMessage());
                }
            }
        }
        return null;
	}
	
	/**
	 * Sets the default text of the call to action button used when using the default assets to show an ad.
	 * When the flag is true the text for free apps is set, otherwise the default text.
	 * @param text
	 * @param paidApp
	 */
	public static void setDefaultActionButtonText(String text, boolean paidApp) {
		// A true flag sets the text returned by getActionButtonText(true); false sets the default
		// text.
		if(paidApp) {
			mDefaultFreeCTAText = text;
		} else {
			AFUtils.mDefaultCTAText = text;
		}
	}

	/**
	 * Writes a string array of the keys followed by a Bundle holding each value under its key; a
	 * reader must read them back in that order.
	 */
	public static void writeMap(Map<String, ? extends Parcelable> map, Parcel parcel) {
		if (map != null && map.size() > 0) {
			Set<String> keys = map.keySet();
			Bundle bundle = new Bundle();
			for (String key : keys) {
				bundle.putParcelable(key, map.get(key));
			}
			// The key array follows the keySet's iteration order.
			parcel.writeStringArray(keys.toArray(new String[keys.size()]));
			parcel.writeBundle(bundle);
			return;
		}
		// A null or empty map still writes the same two parts, an empty array and an empty bundle,
		// so reading stays aligned.
		parcel.writeStringArray(new String[0]);
		parcel.writeBundle(Bundle.EMPTY);
	}
}
