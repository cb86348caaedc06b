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

public class AFUtils {

	private static String mDefaultCTAText;
	private static String mDefaultFreeCTAText;
	private static HashMap<String, String> m_appCategory = new HashMap<String, String>();

	public static String getFreePriceText() {
		return "FREE";
	}

	public static void MessageBox(Context context, String title, String message) {
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton("OK", null)
			.show();
	}

	public static void MessageBox(Context context, String title, String message, boolean noPadding, boolean translucent) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
		View decorView = dialog.getWindow().getDecorView();
		// title must not be null. An empty title removes the title bar, which has to be requested
		// before the dialog is shown.
		if (title.length() == 0) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			dialog.setTitle(title);
		}
		if (noPadding) {
			decorView.setPadding(0, 0, 0, 0);
		} else {
			decorView.setPadding(12, 12, 12, 12);
		}
		decorView.setBackgroundColor(0x00FFFFFF);

		// full-screen dialog without margins
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copying the current attributes keeps the window's type and flags; only size, margins and
		// alpha are overridden.
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.horizontalMargin = 0.0f;
		params.verticalMargin = 0.0f;
		if (translucent) {
			params.alpha = 0.9f;
		}
		Window window = dialog.getWindow();
		dialog.show();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setAttributes(params);
	}

	/**
	 * The easing curves map t in 0..1 onto 0..1 with both ends fixed. At t = 0.5, ease-in gives
	 * about 0.293, ease-in-out 0.5 and ease-out about 0.707.
	 */
	public static float applyEaseIn(float t) {
		return (float) (1.0 - Math.sin((1.0f - t) * Math.PI / 2.0));
	}

	public static float applyEaseInOut(float t) {
		return (float) (1.0 - Math.cos(t * Math.PI)) * 0.5f;
	}

	public static float applyEaseOut(float t) {
		return (float) Math.sin(t * Math.PI / 2.0);
	}

	public static <T> String asJSonStr(T object) {
		Gson gson = new Gson();
		String s = gson.toJson(object);
		return prettyPrintUglyJSonStr(s);
	}

	public static boolean areLandscapeAdsAllowed() {
		return false != true;
	}
	
	public static boolean canDrawPriceString(String v) {
		// True only for "FREE" in any letter case; null gives false.
		return v != null && v.equalsIgnoreCase(AFUtils.getFreePriceText());
	}
	
	/**
	 * Recycles the underlying bitmap, so the drawable must not be drawn afterwards; null is
	 * tolerated.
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
		// Works on a copy, so the source bitmap stays unchanged, including when null is returned.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius > 0) {
			int W = bitmap.getWidth(),
			    H = bitmap.getHeight();
			int[] pixels = new int[W * H];
			bitmap.getPixels(pixels, 0, W, 0, 0, W, H);

			int maxX = W - 1;
			int maxY = H - 1;
			int count = W * H;
			int div = radius + radius + 1;
			int[] red = new int[count];
			int[] green = new int[count];
			int[] blue = new int[count];
			int[] clamped = new int[Math.max(W, H)];

			// Weights run 1..radius+1..1 and add up to (radius+1)^2, so divTable turns a weighted
			// channel sum into its average with one lookup. For radius 2: div 5, weights
			// 1,2,3,2,1, divSum 9, a table of 2304 entries covering sums up to 255*9.
			int half = (div + 1) >> 1;
			int divSum = half * half;
			int[] divTable = new int[divSum * 256];
			for (int i = 0; i < divSum * 256; i++) {
				divTable[i] = i / divSum;
			}

			int[][] stack = new int[div][3];
			int radiusPlus1 = radius + 1;

			// horizontal pass
			int rowStart = 0;
			int index = 0;
			for (int y = 0; y < H; y++) {
				int rSum = 0, gSum = 0, bSum = 0;
				int rInSum = 0, gInSum = 0, bInSum = 0;
				int rOutSum = 0, gOutSum = 0, bOutSum = 0;
				for (int k = -radius; k <= radius; k++) {
					// Positions left of the row start repeat the first pixel, so the edge is
					// padded by replication.
					int p = pixels[index + Math.min(maxX, Math.max(k, 0))];
					int[] entry = stack[k + radius];
					entry[0] = (p & 0xFF0000) >> 16;
					entry[1] = (p & 0x00FF00) >> 8;
					entry[2] = p & 0x0000FF;
					int weight = radiusPlus1 - Math.abs(k);
					rSum += entry[0] * weight;
					gSum += entry[1] * weight;
					bSum += entry[2] * weight;
					// Samples right of centre start in the incoming sum, while the centre and left
					// samples start in the outgoing sum, matching the order in which they leave
					// the window as it slides.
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
				for (int x = 0; x < W; x++) {
					red[index] = divTable[rSum];
					green[index] = divTable[gSum];
					blue[index] = divTable[bSum];

					rSum -= rOutSum;
					gSum -= gOutSum;
					bSum -= bOutSum;

					// The slot radius places behind the pointer holds the sample leaving the
					// window; it is overwritten with the incoming sample, so the ring never holds
					// more than div entries.
					int[] entry = stack[(stackPointer - radius + div) % div];
					rOutSum -= entry[0];
					gOutSum -= entry[1];
					bOutSum -= entry[2];

					// Clamped indices are computed on the first row only and reused for every
					// later row.
					if (y == 0) {
						clamped[x] = Math.min(x + radius + 1, maxX);
					}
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
				int rSum = 0, gSum = 0, bSum = 0;
				int rInSum = 0, gInSum = 0, bInSum = 0;
				int rOutSum = 0, gOutSum = 0, bOutSum = 0;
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
						// The vertical pass reuses the same buffer, storing row offsets (row times
						// W) instead of column indices.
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
			bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
			return bitmap;
		}
		return null;
	}
		
	public static Bitmap fixBitmapEdges(Bitmap bitmap) {
		int W = bitmap.getWidth(),
		    H = bitmap.getHeight();
		int[] pixels = new int[W * H];
		
		bitmap.getPixels(pixels, 0, W, 0, 0, W, H);
		
		// Bitmaps of 2 pixels or less in either dimension pass through unaltered.
		if (W > 2 && H > 2) {
			for (int y = 0; y < H; y++) {
				// The outer ring keeps its RGB but gets alpha 0. The second ring loses the top
				// alpha bit, so 255 becomes 127 and 200 becomes 72. Where both loops reach a pixel
				// of the outer ring, it still ends at alpha 0.
				pixels[y * W + 0] &= 0x00FFFFFF;
				pixels[y * W + 1] &= 0x00FFFFFF;
				pixels[y * W + W - 2] &= 0x7FFFFFFF;
				pixels[y * W + W - 1] &= 0x7FFFFFFF;
			}
			for (int x = 0; x < W; x++) {
				pixels[0 * W + x] &= 0x00FFFFFF;
				pixels[(H-1) * W + x] &= 0x00FFFFFF;
				pixels[1 * W + x] &= 0x7FFFFFFF;
				pixels[(H-2) * W + x] &= 0x7FFFFFFF;
			}
		}
	
		// Always returns a new ARGB_8888 bitmap; the input is not modified.
		bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, W, 0, 0, W, H);
		return bitmap;
	}
	
	public static float[] getDominantBitmapColor(Bitmap bm) {
		float[] averageColor = new float[3];
		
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
						
			// Pixels under half opacity are ignored.
			if (Color.alpha(p) >= 128) {
				Color.colorToHSV(p, hml);
				
				if (hml[1] <= 0.35f || hml[2] <= 0.35f) {
					// pas assez saturée / trop sombre
					continue;
				}
				
				// Hue lies in [0,360), so bins 0..35 each span 10 degrees; a hue of 215 lands in
				// bin 21.
				int hueBin = (int)Math.floor(hml[0] / 10);
				hBinMaSum[hueBin] += hml[0];
				hBinMiSum[hueBin] += hml[1];
				hBinLaSum[hueBin] += hml[2];
				hBinPop[hueBin] += 1;
				// The strict comparison keeps the earlier leader when two bins tie.
				if (maxBinPop < 0 || hBinPop[hueBin] > hBinPop[maxBinPop]) {
					maxBinPop = hueBin;
				}
			}
		}
		// When no pixel passes the filters, all three components are 1.0.
		if (maxBinPop < 0) {
			averageColor[0] = averageColor[1] = averageColor[2] = 1.0f;
		} else {
			// The result is the mean hue, saturation and value of the most populated bin, not of
			// the whole image.
			averageColor[0] = (float)hBinMaSum[maxBinPop] / (float)hBinPop[maxBinPop];
			averageColor[1] = (float)hBinMiSum[maxBinPop] / (float)hBinPop[maxBinPop];
			averageColor[2] = (float)hBinLaSum[maxBinPop] / (float)hBinPop[maxBinPop];
		}
		 
		return averageColor;
	}
	
	public static int getEventAdFormat(Ad.AFFlatAdType type) {
		int f = 1;
		// Types not listed give 1; a null type throws NullPointerException.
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

    public static Uri getResourcePathByResTypeName(String pPackageName, String pResType, int pResID) 
    {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + 
                            ":///" + pPackageName + "/" + pResType +"/" + pResID);
    }
    
    public static String fileContentsFromRawAssets(Context context, int id) {
    	String result = "";
		try {
			// id names a string resource whose value is the asset path. An IOException yields an
			// empty string.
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
    
    public static String getFileStrFromRawResources(Context ctx, int resource) {
    	return AFUtils.readFileAsString(
    		ctx.getResources().openRawResource(resource), true
    	);
    }
	
	public static int getResourceIDByName(String pPackage, String pName, String pRaw) 
    {
		int resID = 0;
		try
		{
			Class<?>[] classes = Class.forName(pPackage + ".R").getClasses();
			Class<?> classe = null;
			
			for(int i= 0;i<classes.length; i++)
			{
				// Nested classes are named like pkg.R$drawable, so the part after '$' is matched
				// against pName. The fields are static, so the object passed to getInt is ignored.
				if(classes[i].getName().split("\\$")[1].equals(pName))
				{
					classe = classes[i];
					break;
				}
			}
			if(classe != null)
			{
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
		
		// Returns 0 when the class, the nested type or the field is missing.
		return resID;
	}
	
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

	public static int getTabletLayoutMode() {		
		return (false ? 1 
			    : 0
			    );
	}

	public static int getScreenDims(Context context, boolean width) {
		// context must be an Activity, otherwise the cast throws ClassCastException.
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
		// Keyed by translation; the first category registered for a text wins.
		if (!m_appCategory.containsKey(pTranslation)) {
			m_appCategory.put(pTranslation, pCategory);
		} 
		return;
	}
	
	public static String getAppCategoryCode(App app) {
		String res = "MUSIC_AND_AUDIO";
		try {
			String languageToLoad = app.getCategory();
			// Unmapped categories and any exception, including a null app, fall back to
			// MUSIC_AND_AUDIO.
			if (m_appCategory.containsKey(languageToLoad)) {
				res = m_appCategory.get(languageToLoad);
			}
		} catch (Exception ex) {
		}
		return res;
	}
}
