/*
 * Builds the list of makeup styles shown to the user and produces the rendered face bitmap for a
 * chosen style. Each load parses a style's info text, a set of "Key=value" lines holding
 * per-language names, into shared instance fields (name, englishName and the rest, styleInfo,
 * thumbnail), and the caller then copies those fields into a new StyleData, so a StyleData must be
 * built before the next load overwrites them. Built-in styles come from the app assets: a "-1"
 * entry first, then each Style folder, then a final entry with id -4. Downloaded and ad styles are
 * scanned from directories under the external storage path and inserted with addSorted. The bitmap
 * methods return a style's cached bitmap if it has one; otherwise they start a worker thread that
 * is given a Handler, or run the face library on the calling thread.
 */
package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.glassedit.ColorPalette;
import com.arcsoft.perfect365.glassedit.StyleController;
import com.arcsoft.perfect365makeupData.StyleData;
import com.arcsoft.perfect365makeupData.StyleList;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DailyLook;
import com.arcsoft.tool.DeviceUtils;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public final class StyleManager {
	public int loadState = 1;
	/**
	 * Holds every loaded style; its order defines the index that getStyle, bindStyleView,
	 * updateStyle and selectStyle take.
	 */
	StyleList styleList;
	Context context;
	String suffix;
	/**
	 * Read once in the constructor and passed to every LoadModel call; it stays null if the asset
	 * could not be read.
	 */
	private String templateText;

	/**
	 * Each info line is tested with startsWith against these prefixes, and the rest of the line
	 * becomes the value; for example "EnglishName=Glam" sets englishName to "Glam". Matching is
	 * case-sensitive and anchored at the line start, so "Name=" does not match "EnglishName="
	 * lines.
	 */
	final String nameKey = "Name=";
	final String englishNameKey = "EnglishName=";
	final String japaneseKey = "Japanese=";
	final String koreanKey = "Korean=";
	String arabicKey = "Arabic=";
	String hindiKey = "Hindi=";
	String brazilKey = "Brazil=";
	/**
	 * An info file's German line only matches if it begins with exactly "Greman=".
	 */
	String germanKey = "Greman=";
	String italianKey = "Italian=";
	String russianKey = "Russian=";
	String spanishKey = "Spanish=";
	String frenchKey = "French=";
	String taiwanKey = "Taiwan=";
	/**
	 * Scratch values written by the last loadFromAssets or loadFromFiles call and read by the
	 * caller straight after.
	 */
	String name;
	String englishName;
	String japaneseName;
	String koreanName;
	String arabicName;
	String hindiName;
	String brazilName;
	String germanName;
	String italianName;
	String russianName;
	String spanishName;
	String frenchName;
	String taiwanName;

	private Bitmap thumbnail;
	private String styleInfo;

	/**
	 * The suffix is put between the style id and "1.png" when building thumbnail asset names, so
	 * id "5" with suffix "_x" gives "Style/5_x1.png".
	 */
	public StyleManager(Context c, String suffix) {

		this.context = c;
		styleList = new StyleList();
		this.suffix = suffix;

		try {
			InputStream is = context.getAssets().open("setup/template_dir.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine strips line endings, so each line gets "\r\n" back; the text therefore
			// always ends with CRLF, even when the file has no final newline.
			while ((str = in.readLine()) != null) {
				sb.append(str + "\r\n");
			}
			templateText = sb.toString();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses an asset info file into the scratch fields, then decodes the thumbnail "Style/" + Id
	 * + suffix + "1.png". Fields are not cleared first, so a key missing from this file keeps its
	 * value from the previous load. There is no English fallback here. Returns false if either
	 * asset cannot be opened or decoding throws.
	 */
	private boolean loadFromAssets(String infoPath, String Id) {
		InputStream is = null;
		BufferedReader in = null;
		try {
			is = context.getAssets().open(infoPath);
			in = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str + "\r\n");
				// Each line sets at most one field, because continue skips the later checks. If a
				// key repeats, the later line wins. Lines that match no key are still kept in
				// styleInfo.
				if (str.startsWith(nameKey)) {
					name = str.substring(nameKey.length());
					continue;
				}
				if (str.startsWith(englishNameKey)) {
					englishName = str.substring(englishNameKey.length());
					continue;
				}
				if (str.startsWith(japaneseKey)) {
					japaneseName = str.substring(japaneseKey.length());
					continue;
				}
				if (str.startsWith(koreanKey)) {
					koreanName = str.substring(koreanKey.length());
					continue;
				}
				if (str.startsWith(arabicKey)) {
					arabicName = str.substring(arabicKey.length());
					continue;
				}
				if (str.startsWith(hindiKey)) {
					hindiName = str.substring(hindiKey.length());
					continue;
				}
				if (str.startsWith(brazilKey)) {
					brazilName = str.substring(brazilKey.length());
					continue;
				}
				if (str.startsWith(germanKey)) {
					germanName = str.substring(germanKey.length());
					continue;
				}
				if (str.startsWith(italianKey)) {
					italianName = str.substring(italianKey.length());
					continue;
				}
				if (str.startsWith(russianKey)) {
					russianName = str.substring(russianKey.length());
					continue;
				}
				if (str.startsWith(spanishKey)) {
					spanishName = str.substring(spanishKey.length());
					continue;
				}
				if (str.startsWith(frenchKey)) {
					frenchName = str.substring(frenchKey.length());
					continue;
				}
				if (str.startsWith(taiwanKey)) {
					taiwanName = str.substring(taiwanKey.length());
					continue;
				}
			}
			// styleInfo keeps the whole file, name lines included, and is what StyleData and
			// installTemplates receive.
			styleInfo = sb.toString();
			is.close();

			BitmapFactory.Options option = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving thumbnail
			// memory at the cost of alpha.
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			is = context.getAssets().open("Style/" + Id + suffix + "1.png");
			if (is != null) {
				thumbnail = BitmapFactory.decodeStream(is, null, option);
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same key parsing as loadFromAssets, but from a file path. It returns false if the info file
	 * is missing or anything throws, and true only if both streams also close without error. A
	 * thumbPath of "-1" skips decoding and leaves thumbnail as it was. A path that BitmapFactory
	 * cannot decode, such as "", yields a null thumbnail.
	 */
	private boolean loadFromFiles(String infoPath, String thumbPath) {
		FileInputStream fis = null;
		BufferedReader in = null;
		boolean isClosed = true;
		try {
			File file = new File(infoPath);
			if (file.exists()) {
				fis = new FileInputStream(file);
				in = new BufferedReader(new InputStreamReader(fis));
				// Clearing first stops a file that lacks some keys from inheriting the names of
				// the previously loaded style.
				name = englishName = japaneseName = koreanName = arabicName = hindiName = brazilName = null;
				germanName = italianName = russianName = spanishName = frenchName = taiwanName = null;
				StringBuffer sb = new StringBuffer();
				String str;
				while ((str = in.readLine()) != null) {
					sb.append(str + "\r\n");
					if (str.startsWith(nameKey)) {
						name = str.substring(nameKey.length());
						continue;
					}
					if (str.startsWith(englishNameKey)) {
						englishName = str.substring(englishNameKey.length());
						continue;
					}
					if (str.startsWith(japaneseKey)) {
						japaneseName = str.substring(japaneseKey.length());
						continue;
					}
					if (str.startsWith(koreanKey)) {
						koreanName = str.substring(koreanKey.length());
						continue;
					}
					if (str.startsWith(arabicKey)) {
						arabicName = str.substring(arabicKey.length());
						continue;
					}
					if (str.startsWith(hindiKey)) {
						hindiName = str.substring(hindiKey.length());
						continue;
					}
					if (str.startsWith(brazilKey)) {
						brazilName = str.substring(brazilKey.length());
						continue;
					}
					if (str.startsWith(germanKey)) {
						germanName = str.substring(germanKey.length());
						continue;
					}
					if (str.startsWith(italianKey)) {
						italianName = str.substring(italianKey.length());
						continue;
					}
					if (str.startsWith(russianKey)) {
						russianName = str.substring(russianKey.length());
						continue;
					}
					if (str.startsWith(spanishKey)) {
						spanishName = str.substring(spanishKey.length());
						continue;
					}
					if (str.startsWith(frenchKey)) {
						frenchName = str.substring(frenchKey.length());
						continue;
					}
					if (str.startsWith(taiwanKey)) {
						taiwanName = str.substring(taiwanKey.length());
						continue;
					}
				}
				// languages without their own name fall back to the English one
				if (BitmapUtils.isBlank(arabicName)) {
					arabicName = englishName;
				}
				if (BitmapUtils.isBlank(hindiName)) {
					hindiName = englishName;
				}
				if (BitmapUtils.isBlank(brazilName)) {
					brazilName = englishName;
				}
				if (BitmapUtils.isBlank(germanName)) {
					germanName = englishName;
				}
				if (BitmapUtils.isBlank(italianName)) {
					italianName = englishName;
				}
				if (BitmapUtils.isBlank(russianName)) {
					russianName = englishName;
				}
				if (BitmapUtils.isBlank(spanishName)) {
					spanishName = englishName;
				}
				if (BitmapUtils.isBlank(frenchName)) {
					frenchName = englishName;
				}
				if (BitmapUtils.isBlank(taiwanName)) {
					taiwanName = englishName;
				}
				styleInfo = sb.toString();
				// "-1" is the sentinel for no thumbnail file.
				if (thumbPath.compareTo("-1") != 0) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inPreferredConfig = Bitmap.Config.RGB_565;
					thumbnail = BitmapFactory.decodeFile(thumbPath, option);
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			// Returning here still runs the finally block, so both streams are closed on failure.
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					isClosed = false;
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					isClosed = false;
				}
			}
		}
		// A file that parsed correctly but failed to close is still reported as not loaded.
		return isClosed;
	}
	
	/**
	 * Scans the adStyles download directory and loads each numeric subfolder above 14 that is not
	 * already in the list and that holds a matching "<id>.txt". These are added with the final
	 * StyleData flag set to true.
	 */
	private void loadAdStyles(){

		String rootPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/";
		File rootFile = new File(rootPath);
		if (rootFile.exists()) {
			String[] styleFileName = rootFile.list();
			String infoPath = "";
			String thumbPath = "";
			// Sorting is lexical, so "100" comes before "20"; the final position in the list is
			// decided by addSorted.
			Arrays.sort(styleFileName);
			for (int i = 0; i < styleFileName.length; i++) {
				File file = new File(rootPath,styleFileName[i]);
				if (file.exists() && file.isDirectory()) {
					thumbPath = "";
					// A folder name that is not a number leaves styleId at 0, so the check below
					// skips it, just like ids 1 to 14.
					int styleId = 0;
					try {
						styleId = Integer.parseInt(file.getName());
					} catch (Exception ex) {
					}
					if (styleId <= 14 || styleList.containsId(styleId)) {
						continue;
					}
					boolean isMatch = false;
					String []list =  file.list();
					for(int k = 0;k < list.length;k++){
						// The check uses indexOf, not equals, so in folder "15" a file named
						// "115.txt" also counts as a match because it contains "15.txt".
						if(list[k].indexOf(styleId+".txt") >= 0){
							isMatch = true;
							break;
						}
					}
					if(isMatch){
						for (int j = 0; j < list.length; j++) {
							if (list[j].indexOf("finished") < 0) {// skip the download marker
								// Any name that contains "txt" becomes the info path and every
								// other file becomes the thumbnail; if several qualify, the last
								// one in listing order wins.
								if (list[j].indexOf("txt") >= 0) {
									infoPath = rootPath+styleFileName[i]+File.separator+list[j];
								} else {
									thumbPath = rootPath+styleFileName[i]+File.separator+list[j];
								}
							}
						}
						if (loadFromFiles(infoPath, thumbPath)) {
							// parseInt cannot fail here: non-numeric names were already skipped
							// because their styleId stayed 0.
							StyleData style = new StyleData(this.context,Integer.parseInt(styleFileName[i]), styleInfo, name, englishName, japaneseName,
									koreanName, brazilName, germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,true);
							styleList.addSorted(style);
						}
					}
				}
			}
		}
		
	}
/**
 * Looks up the style by list index. When either edit flag is set, the style is marked not ready
 * before its cache is read. If no cached bitmap comes back and a handler is given, a
 * HairPointsThread is started and the caller gets null at once.
 */
public final Bitmap getBitmap(int index, Handler handler) {
		
		Bitmap templeBitmap = null;
		StyleData currentStyle = styleList.getStyle(index);
		if (currentStyle != null) {
			if(MakeupApp.flagAf||MakeupApp.flagAe){
				currentStyle.setReady(false);			
			}
			templeBitmap = currentStyle.getCachedBitmap(false);
		}
		if (templeBitmap == null) {// 没有保存的效果图时
			if (handler != null) {
				new HairPointsThread(this, currentStyle, handler).start();
			}
		}
		return templeBitmap;
	}
	
	/**
	 * styleId -2 builds a fresh daily style instead of reading the list. Otherwise the value is
	 * passed to styleList.getStyle, the same call that getBitmap makes with an index.
	 */
	public final Bitmap getBitmapForFace(int styleId, boolean isTemplate, Handler handler, int direction) {
		Bitmap templeBitmap = null;
		StyleData currentStyle = null;
		if(styleId != -2){
			currentStyle  = styleList.getStyle(styleId);
		}else{
			currentStyle = createDailyStyle();
		}
		if (currentStyle != null) {
			if(MakeupApp.flagAf||MakeupApp.flagAe){
				currentStyle.setReady(false);			
			}
			templeBitmap = currentStyle.getCachedBitmap(isTemplate);
		}
		if (templeBitmap == null) {// 没有保存的效果图时
			// Style 0 without either flag goes to the else branch and returns the unprocessed
			// photo bitmap. Other styles are rendered, on a StyleProcessThread when a handler
			// exists or synchronously on this thread when it does not.
			if (currentStyle != null && (styleId != 0 || MakeupApp.flagAf || MakeupApp.flagAe)) {
				if(handler != null){
					new StyleProcessThread(this, currentStyle, handler, direction).start();
				} else {
					if(MakeupApp.imageData != null){
						templeBitmap = MakeupApp.imageData.getBitmap(context, true);
						
						if(MakeupApp.flagAe||MakeupApp.flagAf){
							// BeginEdit runs while holding MakeupApp.lock, so it cannot overlap
							// any other code that synchronizes on the same lock.
							synchronized(MakeupApp.lock){
								FlawlessFaceLib.BeginEdit(templeBitmap, MakeupApp.imageData.getFaceNum()[0],
										MakeupImgLoadEng.FaceID,null, MakeupApp.imageData.getAllKeyPointArray(), 
										MakeupApp.imageData.getFaceOrientArray(),MakeupApp.imageData.getFaceRectArray(),false, null, null, 0, false);
							}
							if(MakeupApp.flagAf){
								FlawlessFaceLib.SetGlassParams(MakeupApp.themeConfig.getGlassType(),
										MakeupApp.themeConfig.getFrameType(),MakeupApp.themeConfig.getLensType(),
										MakeupApp.themeConfig.getOffsetX(),MakeupApp.themeConfig.getOffsetY(), 
										MakeupApp.themeConfig.getScaleX(), MakeupApp.themeConfig.getScaleY(), 
										MakeupApp.themeConfig.getRotation(), 0);
								// getColorIndex must fall within ColorPalette.paletteColors, or
								// the array access throws.
								FlawlessFaceLib.SetGlassColor(ColorPalette.paletteColors[MakeupApp.themeConfig.getColorIndex()]);
							}
							// On the first pass there is no point buffer, so 20*2*5 = 200 ints are
							// allocated and filled by GetHairPoints. Later passes apply those
							// stored points through Adjust.
							if(MakeupApp.pointBuffer != null){
								FlawlessFaceLib.Adjust(templeBitmap, MakeupApp.pointBuffer);
							}else{
								MakeupApp.pointBuffer = new int[20*2*5];
								int []points = MakeupApp.pointBuffer;
								FlawlessFaceLib.GetHairPoints(points);
							}
						}else{
							FlawlessFaceLib.Process(templeBitmap,MakeupApp.imageData.getFaceNum()[0],MakeupImgLoadEng.FaceID,null, MakeupApp.imageData.getAllKeyPointArray(),
									MakeupApp.imageData.getFaceOrientArray(),MakeupApp.imageData.getFaceRectArray(),false,null,null,0);
						}
						// Only plain Process results are saved to the style; results rendered
						// under either edit flag are not kept, which matches the setReady(false)
						// above.
						if(!MakeupApp.flagAe && !MakeupApp.flagAf){
							currentStyle.saveBitmap(templeBitmap);
						}
					}
				}
			} else {
				// With no image data loaded this branch leaves the result null.
				if(MakeupApp.imageData != null)
				templeBitmap = MakeupApp.imageData.getBitmap(context,isTemplate);
			}
		}

		return templeBitmap;
	}
	
	/**
	 * 
	 * @param index style列表里style的序号
	 */
	public final StyleData getStyle(int index) {
		// Unlike the other index-based methods, this one checks bounds and returns null for a null
		// list or an index outside 0 to size-1.
		StyleData currentStyle = null;
		if(styleList != null && index >= 0 && index < styleList.size()){
			currentStyle = styleList.getStyle(index);
		}
		return currentStyle;
	}

	

	public final String getTemplateText() {
		return templateText;
	}

	public final void bindStyleView(int index, ImageView image, View.OnClickListener listener, TextView text) {
		styleList.getStyle(index).bindViews(image, listener, text);
	}

	/**
	 * Points the style at a new file, clears its pending state and marks it not ready, then writes
	 * it back at the same index.
	 */
	public final void updateStyle(int index, String fileName) {
		StyleData currentStyle = styleList.getStyle(index);
		currentStyle.setFileName(fileName);
		currentStyle.clearPending();
		currentStyle.setReady(false);
		styleList.setStyle(index, currentStyle);
	}

	/**
	 * 设置Context
	 */
	public final void setContext(Context c) {
		this.context = c;
	}

	/**
	 * A null path is ignored. Otherwise the model loads with the template text read in the
	 * constructor.
	 */
	public final void loadModel(String modelPath) {
		if (modelPath != null) {
			FlawlessFaceLib.LoadModel(modelPath, templateText, false, MakeupImgLoadEng.FaceID);
		}
	}

	/**
	 * The style is added only if its files parse and installTemplates accepts its info text.
	 * fileName must be numeric, because the parseInt here sits outside any try and a
	 * NumberFormatException would reach the caller.
	 */
	public final boolean loadStyle(String infoPath,String thumbPath, String fileName) {

		boolean isLoaded = false;
		if(loadFromFiles(infoPath, thumbPath)){
			if (MakeupTemplateLoader.installTemplates(context, styleInfo)) {
				StyleData style = new StyleData(this.context, Integer.parseInt(fileName), styleInfo, name, englishName, japaneseName, koreanName,
						brazilName, germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,false);
				styleList.addSorted(style);
				isLoaded = true;
			}
		}
		return isLoaded;
	}

	/**
	 * Linear scan by style id. It returns 0 both when the id sits at index 0 and when it is
	 * absent, so callers cannot tell the two apart.
	 */
	public final int indexOfStyle(int styleId) {
		int index = 0;
		if (styleList != null) {
			for (int i = 0; i < styleList.size(); i++) {
				StyleData single = styleList.getStyle(i);
				if (styleId == single.getStyleId()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
	public final StyleList getStyleList() {
		return styleList;
	}

	/**
	 * Exactly one style is highlighted when index is in range; an out-of-range index clears every
	 * highlight.
	 */
	public final void selectStyle(int index) {

		for (int i = 0; i < styleList.size(); i++) {
			StyleData currentStyle = styleList.getStyle(i);
			if (i != index) {
				currentStyle.setHighlighted(false);
			} else {
				currentStyle.setHighlighted(true);
			}
		}
	}

	/**
	 * Returns true at once if the list already holds anything. Otherwise it adds the "-1" style at
	 * index 0, then each asset Style folder except "-1", "end" and "more", then the final id -4
	 * entry. Any failed load returns false but keeps the entries already added, so a later call
	 * returns true immediately.
	 */
	public final boolean loadAllStyles() {
		if (styleList.size() != 0) {
			return true;
		}
		boolean isLoaded = false;
		
		// load style of no
		try {
			isLoaded = loadFromAssets("Style/-1/-1.txt", "-1");
			if (!isLoaded) {
				return isLoaded;
			}
			// Built-in styles take their current list size as id, so the "-1" entry gets id 0, the
			// next one 1, and so on.
			StyleData style = new StyleData(this.context, styleList.size(), styleInfo, name, englishName, japaneseName, koreanName, brazilName,
					germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,false);
			styleList.insertStyle(style, styleList.size());

			// load other styles
			String[] styleId = context.getAssets().list("Style");
			for (int i = 0; i < styleId.length; i++) {
				if (styleId[i].compareTo("-1") != 0 && styleId[i].compareTo("end") != 0 && styleId[i].compareTo("more") != 0) {
					// The folder name is also the thumbnail id, so the image is read from beside
					// the folder, for example "Style/5" + suffix + "1.png", not from inside it.
					isLoaded = loadFromAssets("Style/" + styleId[i] + "/info.txt", styleId[i]);
					if (isLoaded) {
						style = new StyleData(this.context, styleList.size(), styleInfo, name, englishName, japaneseName, koreanName, brazilName,
								germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,false);
						styleList.insertStyle(style, styleList.size());
					} else {
						return isLoaded;
					}
				}
			}

			// Saved DIY parameters, when present, become the last entry's info text with fixed
			// localized names and the "Style/end" + suffix + "1.png" thumbnail. Without them the
			// entry is read from end.txt.
			styleInfo = AppPreferences.getDiyParameter(context);
			if (styleInfo == null) {
				isLoaded = loadFromAssets("Style/end/end.txt", "end");
				if (!isLoaded) {
					return isLoaded;
				}
			} else {
				name = "自定义";
				englishName = "My Style";
				japaneseName = "マイスタイル";
				koreanName = "내 스타일";
				arabicName = "نمطي";
				hindiName = "मेरा स्टाइल";
				brazilName = "Meu estilo";
				germanName = "Mein Stil";
				italianName = "Miei stili";
				russianName = "Мой стиль";
				spanishName = "Mi estilo";
				frenchName = "Mon style";
				taiwanName = "自定義";
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				InputStream is = this.context.getAssets().open("Style/end" + suffix + "1.png");
				if (is != null) {
					thumbnail = BitmapFactory.decodeStream(is, null, option);
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
			style = new StyleData(this.context, -4, styleInfo, name, englishName, japaneseName, koreanName, brazilName, germanName,
					italianName, russianName, spanishName, frenchName, taiwanName, thumbnail, false);

			styleList.insertStyle(style, styleList.size());
		} catch (IOException e) {
			e.printStackTrace();
			isLoaded = false;
		}
		return isLoaded;
	}

	/**
	 * Loads the model file recorded on the style at this index, using the shared template text.
	 */
	public final void loadStyleModel(int index) {

		if (styleList != null) {
			StyleData single = styleList.getStyle(index);
			if (single != null) {
				FlawlessFaceLib.LoadModel(single.getFileName(),
						templateText, false, MakeupImgLoadEng.FaceID);
			}
		}
	}

	/**
	 * Returns false only when the list directory is missing and true otherwise, even if no style
	 * loaded. Unlike reloadStyles, it does not check containsId. Styles added here have the final
	 * StyleData flag set to false.
	 */
	public final boolean loadDownloadedStyles() {// 大部分一样的参照	loadDownloadedAdStyles()
		String rootPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/";
		File rootFile = new File(rootPath);

		if (!rootFile.exists() ) {
			return false;
		}

		String[] styleFileName = rootFile.list();
		String infoPath = "";
		String thumbPath = "";
		Arrays.sort(styleFileName);
		for (int i = 0; i < styleFileName.length; i++) {
			File fileToCheck = new File(rootPath, styleFileName[i]);
			if (fileToCheck.exists()) {
				thumbPath = "";
				int styleId = 0;
				try {
					styleId = Integer.parseInt(fileToCheck.getName());
				} catch (Exception ex) {
				}
				if (styleId <= 14) {
					continue;
				}
				boolean isMatch = false;
				String []list =  fileToCheck.list();
				for(int k = 0;k < list.length;k++){
					if(list[k].indexOf(styleId+".txt") >= 0){
						isMatch = true;
						break;
					}
				}
				if(isMatch){
					for (int j = 0; j < list.length; j++) {
						if (list[j].indexOf("finished") < 0) {// skip the download marker
							if (list[j].indexOf("txt") >= 0) {
								infoPath = rootPath+styleFileName[i]+File.separator+list[j];
							} else {
								thumbPath = rootPath+styleFileName[i]+File.separator+list[j];
							}
						}
					}
					if (loadFromFiles(infoPath, thumbPath)) {
						StyleData style = new StyleData(this.context,Integer.parseInt(styleFileName[i]), styleInfo, name, englishName, japaneseName,
								koreanName, brazilName, germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,false);
						styleList.addSorted(style);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Loads ad styles with the flag set to true. For the thumbnail it accepts only the exact name
	 * "<id>.png", or "<id>_l.png" on large screens, compared without regard to case; for id 20 on
	 * a large screen that is "20_l.png". If neither name is present, thumbPath stays "" and the
	 * thumbnail decodes to null.
	 */
	public final boolean loadDownloadedAdStyles() {
		String rootPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/adStyles/";
		File rootFile = new File(rootPath);

		if (!rootFile.exists() ) {
			return false;
		}

		String[] styleFileName = rootFile.list();
		String infoPath = "";
		String thumbPath = "";
		Arrays.sort(styleFileName);
		for (int i = 0; i < styleFileName.length; i++) {
			File fileToCheck = new File(rootPath, styleFileName[i]);
			if (fileToCheck.exists() && fileToCheck.isDirectory()) {
				thumbPath = "";
				int styleId = 0;
				try {
					styleId = Integer.parseInt(fileToCheck.getName());
				} catch (Exception ex) {
				}
				if (styleId <= 14) {
					continue;
				}
				boolean isMatch = false;
				String []list =  fileToCheck.list();
				for(int k = 0;k < list.length;k++){
					if(list[k].indexOf(styleId+".txt") >= 0){
						isMatch = true;
						break;
					}
				}
				if(isMatch){
					for (int j = 0; j < list.length; j++) {
						if (list[j].indexOf("finished") < 0) {// skip the download marker
							if (list[j].indexOf("txt") >= 0) {
								infoPath = rootPath+styleFileName[i]+File.separator+list[j];
							} else {
								String thumb = styleId + ".png";
								if (DeviceUtils.isLargeScreen()) {
									thumb = styleId + "_l.png";
								}
								if (thumb.equalsIgnoreCase(list[j]))
								thumbPath = rootPath+styleFileName[i]+File.separator+list[j];
							}
						}
					}
					if (loadFromFiles(infoPath, thumbPath)) {
						StyleData style = new StyleData(this.context,Integer.parseInt(styleFileName[i]), styleInfo, name, englishName, japaneseName,
								koreanName, brazilName, germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,true);
						styleList.addSorted(style);
					}
				}
			}
		}
		return true;
	}
	
	public final int getStyleCount() {
		return styleList.size();
	}

	/**
	 * Calls reset on every loaded style.
	 */
	public final void recycleStyles() {
		for (int i = 0; i < styleList.size(); i++) {
			styleList.getStyle(i).reset();
		}
	}

	/**
	 * Picks today's look, loads its style text, passes that text to the makeup engine helper and
	 * wraps it in a StyleData with id -2, fixed names and no thumbnail. The result is returned but
	 * not added to the list.
	 */
	public final StyleData createDailyStyle() {
		int daily = DailyLook.pickDailyLook(context);
		String styleText = StyleController.loadDailyText(context, daily);
		MakeupApp.makeupEngineHelper.loadFromPath(styleText);
		StyleData dailyStyle = new StyleData(this.context, -2, styleText, "每日", "Daily", "毎日",
						"매일", "Diariamente", "Täglich.", "Ogni giorno",
						"Ежедневно", "Diariamente", "Tous les jours", "每日",null,false);
		return dailyStyle;
	}
	
	/**
	 * Rescans the downloaded list directory and adds only ids that are not yet in the list, so
	 * repeated calls add just the new downloads. It then does the same for ad styles through
	 * loadAdStyles.
	 */
	public final void reloadStyles(){
		String rootPath = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/list/";
		File rootFile = new File(rootPath);

		if (rootFile.exists() ) {

			String[] styleFileName = rootFile.list();
			String infoPath = "";
			String thumbPath = "";
			Arrays.sort(styleFileName);
			for (int i = 0; i < styleFileName.length; i++) {
				File fileToCheck = new File(rootPath, styleFileName[i]);
				if (fileToCheck.exists()) {
					thumbPath = "";
					int styleId = 0;
					try {
						styleId = Integer.parseInt(fileToCheck.getName());
					} catch (Exception ex) {
					}
					if (styleId <= 14 || styleList.containsId(styleId)) {
						continue;
					}
					boolean isMatch = false;
					String []list =  fileToCheck.list();
					for(int k = 0;k < list.length;k++){
						if(list[k].indexOf(styleId+".txt") >= 0){
							isMatch = true;
							break;
						}
					}
					if(isMatch){
						for (int j = 0; j < list.length; j++) {
							if (list[j].indexOf("finished") < 0) {// skip the download marker
								if (list[j].indexOf("txt") >= 0) {
									infoPath = rootPath+styleFileName[i]+File.separator+list[j];
								} else {
									thumbPath = rootPath+styleFileName[i]+File.separator+list[j];
								}
							}
						}
						if (loadFromFiles(infoPath, thumbPath)) {
							StyleData style = new StyleData(this.context,Integer.parseInt(styleFileName[i]), styleInfo, name, englishName, japaneseName,
									koreanName, brazilName, germanName, italianName, russianName, spanishName, frenchName, taiwanName, thumbnail,false);
							styleList.addSorted(style);
						}
					}
				}
			}
		}
		
		loadAdStyles();
		
	}
	
}
