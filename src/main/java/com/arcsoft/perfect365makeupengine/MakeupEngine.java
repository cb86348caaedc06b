/*
 * Builds a registry of makeup items keyed by feature name and gives the rest of the app a get/set
 * interface to them. The constructor walks `categories` alongside `colorTemplates`, which has the
 * same shape. For each entry it loads a recommended-color file when one is named, and template
 * images for the seven features that have image folders. It merges bundled assets with templates
 * downloaded to external storage. Every accessor looks the item up by its category name in
 * `store.makeups` and reads or writes its fields directly, so callers must pass names taken from
 * `categories`.
 */
package com.arcsoft.perfect365makeupengine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.ColorSet;
import com.arcsoft.perfect365makeupData.TemplateGroup;
import com.arcsoft.perfect365makeupData.MakeupItem;
import com.arcsoft.perfect365makeupData.MakeupRegistry;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class MakeupEngine {
	/**
	 * Asset folder prefix for color files; for example, `Blush` opens `RecommendColor/Blush.ini`.
	 */
	final String recommendColorDir = "RecommendColor/";
	/**
	 * Indexed in parallel with `categories` (same row and column counts), so `categories[2][1]`
	 * "Iris" reads `IRIS.ini`; an empty string means the item gets no color file.
	 */
	private String[][] colorTemplates = { { "", "", "", "", "Blush", "Fundation" },
			{ "", "", "", "" },
			{ "eyeLiner", "IRIS", "eyeLash", "eyeShadow", "", "", "eyeBrow" },
			{ "", "", "Lipstick" } };
	/**
	 * Asset folder names, also used as subdirectory names under the download template directory.
	 */
	private String blushKey = "blush";
	private String iriscolorKey = "iriscolor";
	/**
	 * Eyeliner and eyelash each have an upper and a lower folder, passed together as the two
	 * folder arguments of `loadTemplateAssets`.
	 */
	private String eyelinerUpperKey = "eyeline_upper";
	private String eyelinerLowerKey = "eyeline_lower";
	private String eyelashUpperKey = "eyelash_upper";
	private String eyelashLowerKey = "eyelash_lower";
	private String eyeshadowKey = "eyeshadow";
	private String eyebrowKey = "eyebrow";
	private String facepaintKey = "facepaint";
	/**
	 * These names are the registry keys used by every accessor, and the section names
	 * `loadFromPath` reads.
	 */
	public String[][] categories = {
			{ "DeBlemish", "Depoush", "SkinWhiten", "SkinSoften", "Blush",
					"Fundation" },
			{ "SlenderFace", "CheekUp", "TZone", "FacePaint" },
			{ "EyeLiner", "Iris", "EyeLash", "EyeShadow", "EyeBrighten",
					"EyeEnlarger", "EyeBrow" }, { "Smile", "TeethWhiten", "Lipstick" } };
	/**
	 * Package-private so `MakeupTemplateLoader` can reach `store.makeups` and reload templates
	 * into a live item.
	 */
	MakeupRegistry store;
	private Context context;

	public MakeupEngine(Context ctx) {
		this.context = ctx;

		// 加载模板
		store = new MakeupRegistry();

		// Items are built only when the new registry holds none; otherwise its existing entries
		// are kept as they are.
		if (store.makeups.size() == 0) {
			for (int k = 0; k < categories.length; k++) {
				for (int i = 0; i < categories[k].length; i++) {
					MakeupItem pd = new MakeupItem(categories[k][i]);

					if (!"".equals(colorTemplates[k][i])) {
						loadColorFile(pd, colorTemplates[k][i]);
					}

					// Only these seven features load template images; others, such as Lipstick,
					// get at most a color file.
					if (categories[k][i].compareTo("Blush") == 0) {
						loadTemplateAssets(blushKey, null, pd);
					} else if (categories[k][i].compareTo("Iris") == 0) {
						loadTemplateAssets(iriscolorKey, null, pd);
					} else if (categories[k][i].compareTo("EyeLiner") == 0) {
						loadTemplateAssets(eyelinerUpperKey, eyelinerLowerKey,
								pd);
					} else if (categories[k][i].compareTo("EyeLash") == 0) {
						loadTemplateAssets(eyelashUpperKey, eyelashLowerKey, pd);
					} else if (categories[k][i].compareTo("EyeShadow") == 0) {
						loadTemplateAssets(eyeshadowKey, null, pd);
					} else if (categories[k][i].compareTo("EyeBrow") == 0) {
						loadTemplateAssets(eyebrowKey, null, pd);
					} else if (categories[k][i].compareTo("FacePaint") == 0) {
						loadTemplateAssets(facepaintKey, null, pd);
					}

					store.makeups.put(categories[k][i], pd);
				}
			}
		}
	}

	/**
	 * Reads the whole asset as text and rejoins its lines with CRLF before handing it to
	 * `loadColors`. A missing asset throws `IOException`, which is printed, and the item keeps no
	 * colors.
	 */
	private void loadColorFile(MakeupItem pd, String colorType) {
		InputStream in;
		try {
			in = context.getAssets().open(recommendColorDir + colorType + ".ini");
			if (in != null) {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				StringBuffer sb = new StringBuffer();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\r\n");
				}

				pd.loadColors(sb.toString());
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Gathers four name lists: bundled files in the first folder, bundled files in the second
	 * folder, downloaded files for the first folder, and downloaded files for the second. Any of
	 * them may stay null.
	 */
	private void loadTemplateAssets(String templateType, String colorType,
			MakeupItem pd) {
		AssetManager am = this.context.getAssets();
		String[] files = null;
		String[] fileColors = null;
		String[] extFiles = null;
		String[] extColors = null;
		try {
			files = am.list(templateType);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The second folder is listed only when it is named and the first folder has files.
		if (files != null && files.length > 0 && !BitmapUtils.isBlank(colorType)) {
			try {
				fileColors = am.list(colorType);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String path = MakeupApp.sdcardPath
				+ "/.com.arcsoft.perfect365/download/template/" + templateType
				+ "/";
		extFiles = FileUtils.listDirectory(path);

		if (extFiles != null && extFiles.length > 0 && !BitmapUtils.isBlank(colorType)) {
			path = MakeupApp.sdcardPath
					+ "/.com.arcsoft.perfect365/download/template/" + colorType
					+ "/";
			extColors = FileUtils.listDirectory(path);
		}

		// All lists, including the nulls, go to the item, which builds its template groups from
		// them.
		pd.loadFromAssets(am, templateType, colorType, files, fileColors, extFiles, extColors);
	}

	/**
	 * Copies the given set into the item's own `color` object.
	 */
	public void fillColors(String name, ColorSet set) {
		set.copyTo(store.makeups.get(name).color);
	}

	/**
	 * `dir` is handed to `extractSection` together with each category name. A single try surrounds
	 * the whole loop, so an exception stops the remaining categories, while items already parsed
	 * keep their new settings.
	 */
	public void loadFromPath(String dir) {
		try {
			for (int k = 0; k < categories.length; k++) {
				for (int i = 0; i < categories[k].length; i++) {
					store.makeups.get(categories[k][i]).parseSettings(
							BitmapUtils.extractSection(dir, categories[k][i]));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setEnabled(String name, boolean state) {
		MakeupItem pd = store.makeups.get(name);
		pd.enabled = state;
	}

	/**
	 * An intensity of 0 disables the item and any other value, even a negative one, enables it;
	 * the three setters below follow the same rule for their own field pairs.
	 */
	public void setStrength(String name, int intensity) {
		MakeupItem pd = store.makeups.get(name);
		pd.intensity = intensity;
		if (intensity == 0) {
			pd.enabled = false;
		} else {
			pd.enabled = true;
		}
	}

	/**
	 * Writes the thickness pair, not a hue field.
	 */
	public void setHue(String name, int intensity) {
		MakeupItem pd = store.makeups.get(name);
		pd.thicknessIntensity = intensity;
		if (intensity == 0) {
			pd.thicknessEnabled = false;
		} else {
			pd.thicknessEnabled = true;
		}
	}

	/**
	 * Writes the gloss pair.
	 */
	public void setSaturation(String name, int intensity) {
		MakeupItem pd = store.makeups.get(name);
		pd.glossIntensity = intensity;
		if (intensity == 0) {
			pd.glossEnabled = false;
		} else {
			pd.glossEnabled = true;
		}
	}

	/**
	 * Writes the flash pair.
	 */
	public void setBrightness(String name, int intensity) {
		MakeupItem pd = store.makeups.get(name);
		pd.flashIntensity = intensity;
		if (intensity == 0) {
			pd.flashEnabled = false;
		} else {
			pd.flashEnabled = true;
		}
	}

	public void setContext(Context ctx) {
		this.context = ctx;
	}

	/**
	 * 在engine中选择第page页中的第idx个模板
	 */
	public void setSelectedIndex(String name, int page, int idx) {
		MakeupItem pd = store.makeups.get(name);
		// No range check is made on `page`; `getSelectedBitmap` treats an index of -1 as "nothing
		// selected".
		pd.templateIndex[page] = idx;
	}

	public void setOverlayIndex(String name, int level, int idx) {
		MakeupItem pd = store.makeups.get(name);
		// Stores `idx` as the color choice for slot `level` of the item's current color set.
		pd.color.colors[level] = idx;
	}

	public Bitmap getSelectedBitmap(String name, int page) {
		Bitmap bmp = null;
		MakeupItem pd = store.makeups.get(name);
		// A selection of -1 returns null instead of indexing the image list.
		if (pd.templateIndex[page] != -1) {
			TemplateGroup pageGroup = pd.templateGroups.get(page);
			bmp = pageGroup.images.get(pd.templateIndex[page]);
		}

		return bmp;
	}

	public int getItemCount(String name, int page) {
		int count = 0;
		MakeupItem pd = store.makeups.get(name);
		// Page 1 counts images only when a second group exists, and other pages need at least one
		// group. With a single group, page 1 gives 0 and page 0 gives that group's image count.
		if (page == 1) {
			if (pd.templateGroups.size() > 1) {
				count = pd.templateGroups.get(page).images.size();
			}
		} else {
			if (pd.templateGroups.size() > 0) {
				count = pd.templateGroups.get(page).images.size();
			}
		}

		return count;
	}

	public int getLevelCount(String name) {
		MakeupItem pd = store.makeups.get(name);
		// Counts entries in the item's `colors` list, not its template groups.
		return pd.colors.size();
	}

	public int getTypeCount(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.templateGroups.size();
	}

	public Bitmap getBitmapAt(String name, int page, int pos) {
		MakeupItem pd = store.makeups.get(name);
		TemplateGroup pageGroup = pd.templateGroups.get(page);
		return pageGroup.images.get(pos);
	}

	public String getColorName(String name, int page, int pos) {
		MakeupItem pd = store.makeups.get(name);
		TemplateGroup pageGroup = pd.templateGroups.get(page);
		return pageGroup.names.get(pos);
	}

	public ColorSet getTemplateData(String name, int page, int pos) {
		MakeupItem pd = store.makeups.get(name);
		ColorSet set = null;
		TemplateGroup pageGroup = pd.templateGroups.get(page);
		// Groups without color sets return null for every position.
		if (pageGroup.colorSets.size() != 0) {
			set = pageGroup.colorSets.get(pos);
		}
		return set;
	}

	public int getLevelValue(String name, int pos) {
		MakeupItem pd = store.makeups.get(name);
		return pd.colors.get(pos);
	}

	public ColorSet getColorData(String name) {
		MakeupItem pd = store.makeups.get(name);
		// Returns the item's own object, so changes made by the caller alter the engine state.
		return pd.color;
	}

	public String describe(String name) {
		return store.makeups.get(name).toString();
	}

	public int getStrength(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.intensity;
	}

	public int getHue(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.thicknessIntensity;
	}

	public int getSaturation(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.glossIntensity;
	}

	public int getBrightness(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.flashIntensity;
	}

	public boolean isEnabled(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.enabled;
	}

	public boolean isSaturationEnabled(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.glossEnabled;
	}

	public boolean isBrightnessEnabled(String name) {
		MakeupItem pd = store.makeups.get(name);
		return pd.flashEnabled;
	}
}
