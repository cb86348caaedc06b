package com.arcsoft.perfect365makeupData;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One effect of the mirror's effect bar: an animation with its icon, sold by its code unless free,
 * that is downloaded as a zip and unpacked under download/mirrorAnimations/<category>/<subfolder>/.
 */
public final class EffectItem extends FeatureData {
	private String category;
	private String subfolder;

	public EffectItem(JSONObject json) {
		super(json);
		category = json.optString("Category");
		subfolder = json.optString("Subfolder");
	}

	/**
	 * Reads the animation list that MirrorCallback caches; a missing or unreadable file gives an
	 * empty list.
	 */
	public static List<EffectItem> readList(String path) {
		List<EffectItem> items = new ArrayList<EffectItem>();
		try {
			JSONArray features = new JSONObject(FileUtils.readText(path)).getJSONArray("Features");
			for (int i = 0; i < features.length(); i++)
				items.add(new EffectItem(features.getJSONObject(i)));
		} catch (Exception e) {
		}
		return items;
	}

	/** The effect is known by its category, which names its folder. */
	public final String getId() {
		return category;
	}

	public final String getName() {
		return getFeatureName();
	}

	public final String getCategory() {
		return category;
	}

	public final String getSubfolder() {
		return subfolder;
	}

	public final String getDirName() {
		return subfolder;
	}

	public final String getIconUrl() {
		return getSmallIconUrl();
	}

	public final String getDownloadUrl() {
		return getTemplateUrl();
	}

	/**
	 * Makes the effect's folder, where its downloaded zip is moved and unpacked.
	 */
	public final void prepare() {
		new File(MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/" + category + "/").mkdirs();
	}
}
