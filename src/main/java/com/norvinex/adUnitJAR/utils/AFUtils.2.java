package com.norvinex.adUnitJAR.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;
import com.norvinex.appbooster.jar.af_Log;
import com.caverock.androidsvg.SVG;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AFUtils {
	
	private static final String TAG = "AFUtils";
	private static HashMap<String,Drawable> m_static9Patch = new HashMap<String,Drawable>();
	private static HashMap<String,BitmapDrawable> m_staticBitmap = new HashMap<String,BitmapDrawable>();
	private static HashMap<String,Typeface> m_staticTypeface = new HashMap<String,Typeface>();
	private static HashMap<String, SVG> m_svg = new HashMap<String, SVG>();

	private static final Canvas m_sTextResizeCanvas = new Canvas();
	
	private final static float TABLET_LIMIT_INCHES = 6.5f;
	private static String mDefaultCTAText;
	private static String mDefaultFreeCTAText;
	
	/**
	 * Wraps at wrapWidth with line spacing 1 and no font padding. The draw uses one shared static
	 * canvas.
	 */
	public static int getTextHeight(CharSequence text, TextPaint tp, int wrapWidth) {
	    StaticLayout textLayout = new StaticLayout(text, tp, wrapWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false); 
 	    textLayout.draw(m_sTextResizeCanvas);
	    return textLayout.getHeight();
	}
	
	/**
	 * Unlike getTextHeight, this includes font padding.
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
						tabletSize = screenInches.doubleValue() >= TABLET_LIMIT_INCHES;
	
						// only the automatic layout mode (0) relies on the screen size
						if (tabletSize
								&& getTabletLayoutMode() == 0) {
	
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
		// Any failure here, including the cast of the SDK object, is only logged and nothing is
		// launched.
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
				// Pads single-digit bytes so every byte gives two hex chars. For example, 0x0A
				// becomes "0a", and the 16-byte digest becomes 32 chars.
				if (b < 16) {
					hexString.append('0');
				}
				hexString.append(Integer.toHexString(b));
			}

			String packName = "";
			String creative = "";

			switch (adType) {
			case AFFlatAdTypeModalAd:
				creative = "AFAUAndroidModal";
				break;
			case AFFlatAdTypeRelatedAd:
				creative = "AFAUAndroidSSMGM";
				break;
			case AFFlatAdTypeSmallAd:
				creative = "AFAUAndroidSSMGE";
				break;
			case AFFlatAdTypeFloatAd:
				creative = "AFAUAndroidModalUM";
				break;
			case AFFlatAdTypeSmallMediaCollectionAd:
				creative = "AFAUAndroidSSMC";
				break;
			case AFFlatAdTypeUnknown:
			default:
				creative = "AFAUAndroidUnknown";
				break;
			}

			// With a null context no request is made.
			if (ctx != null) {

				AFUtils.doGetAppsAsyncTask getAppsAsyncTask = new AFUtils.doGetAppsAsyncTask(
						ctx);

				// If the package name cannot be read, ref is sent empty.
				try {
					packName = ctx.getPackageName();
				} catch (Exception e) {
				}

				String clickURL = "http://store-redirect.example/index.php?i=" + appIDStr
						+ "&cid=" + creative + "&pid=" + hexString
						+ "&ref=" + packName + "&idfa=" + adid;

				getAppsAsyncTask.execute(new String[] { clickURL });

			}
		} catch (Exception e) {
			af_Log.e(TAG, "exception in launchAppInStore: " + e.toString());

		}
	}
	
	
	/**
	 * Results are cached by name and shared. A failed load is not cached, so it is retried on the
	 * next call.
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
					byte[] chunks = srcbmp.getNinePatchChunk();
					// Only bitmaps that carry a compiled nine-patch chunk become
					// NinePatchDrawable. Anything else is returned as a plain BitmapDrawable.
					if (NinePatch.isNinePatchChunk(chunks) == true) {
						resource = new NinePatchDrawable(context.getResources(), srcbmp, chunks, new Rect(), null);
					} else {
						resource = new BitmapDrawable(context.getResources(), srcbmp);
					}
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
			resource = m_staticBitmap.get(resourceName);
			// Only successful loads are cached. The same drawable instance is handed to every
			// caller, so changing it affects all users of that name.
			if (resource == null) {
				// resource not already loaded in cache => load it
				resource = loadTransientBitmap(context, resourceName);
				if (resource != null) {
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
				
					// A parse error throws and ends in null, and nothing is cached for that name.
					resource = SVG.getFromInputStream(ins);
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
	 * The font is written to "tmpfont_" plus the name in the files dir on the first load per name.
	 * Later calls return the cached Typeface without touching the file.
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
			        
			        File output = new File(tempDir, "tmpfont_"+resourceName);
			        FileOutputStream os = new FileOutputStream(output);
			        byte[] buffer = new byte[1024];
			        int len = 0;
			        // Copies in 1 KB chunks until read returns -1 at end of stream.
			        while ((len = ins.read(buffer)) != -1) {
			            os.write(buffer, 0, len);
			        }
			        os.flush();
			        os.close();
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
	
	@SuppressLint("DefaultLocale")
	public static BitmapDrawable loadTransientBitmap(Context context, String resourceName) {
		
		af_Log.p(TAG,"loadTransientBitmap ("+resourceName+"): "+System.currentTimeMillis());
		
		BitmapDrawable resource = null;
		
		
		try {
			
			long startTime = System.currentTimeMillis();
			
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			bmpOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			InputStream ins = openStaticResource(context, resourceName);
			
			// When no PNG exists, "x.png" falls back to the pair "x.jpg" (colour) and "x_a.jpg"
			// (mask). The substring drops the 4-character ".png" suffix. Names not ending in
			// ".png" fall through to the not-found branch.
			if (ins == null && resourceName.toLowerCase().endsWith(".png")) {
				// no png: combine a jpg image with a jpg alpha mask
				InputStream inMask = openStaticResource(context,resourceName.substring(0, resourceName.length() - 4) + "_a.jpg");
				InputStream inImg = openStaticResource(context,resourceName.substring(0, resourceName.length() - 4) + ".jpg");

				if (inImg != null && inMask != null) {

					// Alpha-only matrix: the output alpha takes the mask's red channel and RGB is
					// zeroed. With DST_IN only that alpha is applied to the image already on the
					// canvas, so a white mask pixel keeps the image pixel and a black one clears
					// it.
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

					// Density 0 turns off density scaling, so the image and mask are drawn pixel
					// for pixel at 0,0. The mask should therefore match the image size.
					cmbCanvas.setDensity(0);
					cmbCanvas.drawBitmap(srcbmp, 0, 0, null);
					// The pixels are already copied into the combined bitmap, so the source can be
					// freed at once.
					srcbmp.recycle();

					// loads mask
					Bitmap matte = BitmapFactory.decodeStream(inMask, null,
							bmpOptions);

					Paint paint = new Paint();
					paint.setColorFilter(filter);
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
		}

		return resource;
	}
	
	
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
	        // b2 is drawn first as the destination. b1 is then drawn with SRC_IN, so the result
	        // has b1's colours only where b2 is opaque. Both are stretched to the larger size. For
	        // example, 100x50 and 80x60 give a 100x60 result.
	        c.drawBitmap(b2, new Rect(0, 0, b2.getWidth(), b2.getHeight()), new RectF(0f, 0f, finalW, finalH), p);
	        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        c.drawBitmap(b1, new Rect(0, 0, b1W, b1H), new RectF(0f, 0f, finalW, finalH), p);

	        return result;
	    }
	 
	// looks the resource up in the jar, then in the ANE assets, then in the app assets
	private static InputStream openStaticResource(Context context, String filename) {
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
	 * Malformed JSON makes the parser throw, and the exception is not caught here.
	 */
	public static String prettyPrintUglyJSonStr(String jsonString) {
	    JsonElement je = new JsonParser().parse(jsonString);
	    Gson gson = new GsonBuilder().setPrettyPrinting().create();
	    String prettyJsonString = gson.toJson(je);
	    return prettyJsonString;
	} 
	
	/**
	 * Lines are joined with no separator between them. When isMultiLine is false nothing is read
	 * and an empty string is returned. A null stream gives null.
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
                        builder.append(line);
                    }
                }
                return builder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when reading failed, but only if a reader was created.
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
		if(paidApp) {
			mDefaultFreeCTAText = text;
		} else {
			AFUtils.mDefaultCTAText = text;
		}
	}

	/**
	 * Writes the key array and then the bundle. A reader must consume them in the same order. A
	 * null or empty map still writes both, as an empty array and Bundle.EMPTY.
	 */
	public static void writeMap(Map<String, ? extends Parcelable> map, Parcel parcel) {
		if (map != null && map.size() > 0) {
			Set<String> keys = map.keySet();
			Bundle bundle = new Bundle();
			for (String key : keys) {
				bundle.putParcelable(key, map.get(key));
			}
			// The array follows the same key set iteration as the bundle entries.
			parcel.writeStringArray(keys.toArray(new String[keys.size()]));
			parcel.writeBundle(bundle);
			return;
		}
		parcel.writeStringArray(new String[0]);
		parcel.writeBundle(Bundle.EMPTY);
	}
}
