/*
 * Parses JSON replies that may carry text around the object, and each static parser first cuts the
 * reply from its first { to its last }. parseStyles appends to the list it is given, not to this
 * instance's items list, which size, clear and getItems expose.
 */
package com.arcsoft.json;

import com.arcsoft.tool.BitmapUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StyleList  {
	
	private ArrayList<StyleItem> items;

	public StyleList() {
		super();
		items = new ArrayList<StyleItem>();
	}
	
	/**
	 * Yields an empty string unless the reply is non-blank, parses, has RC equal to 0 and has
	 * ConfigVersion. For example, cb({"RC":0,"ConfigVersion":"5"}) is cut down to the braces and
	 * gives 5.
	 */
	public static String parseConfigVersion(String rsp) {
		String version = "";
		if (!BitmapUtils.isBlank(rsp)) {
			int start = rsp.indexOf("{");
			int end = rsp.lastIndexOf("}");
			// Without a brace pair the reply is parsed as it is, unlike in parseStyles.
			if (start >= 0 && end > start) {
				rsp = rsp.substring(start, end+1);
			}
			if (!BitmapUtils.isBlank(rsp)) {
				try {
					JSONObject jsonObject = new JSONObject(rsp);
					if (jsonObject.has("RC") && jsonObject.getInt("RC") == 0) {
						if (jsonObject.has("ConfigVersion")) {
							version = jsonObject.getString("ConfigVersion");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return version;
	}

	public static void parseStyles(ArrayList<StyleItem> items, String rsp) {
		if (items == null) {
			items = new ArrayList<StyleItem>();
		}
		JSONArray styles = null;
		try {
			int start = rsp.indexOf("{");
			int end = rsp.lastIndexOf("}");
			if (start >= 0 && end > start) {
				rsp = rsp.substring(start, end+1);
			} else {
				// With no brace pair the text becomes empty, which makes the JSONObject
				// constructor throw and the method return with nothing added.
				rsp = "";
			}
			JSONObject jsonObject = new JSONObject(rsp);
			styles = (JSONArray)jsonObject.get("Style");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		int size = styles.length();
		for (int i = 0; i < size; ++i) {
			StyleItem item = new StyleItem();
			try {
				JSONObject styleJson = (JSONObject)styles.get(i);
				item.setStyleNo((String)styleJson.get("Style No"));
				item.setDesigner((String)styleJson.get("Designer"));
				item.setUpdateDate((String)styleJson.get("Update Date"));
				item.setDataMk((String)styleJson.get("DataMk"));
				item.setDataHs((String)styleJson.get("DataHs"));
				item.setDataJpg((String)styleJson.get("DataJpg"));
				item.setEffect((String)styleJson.get("Effect"));
				item.setEffectLarge((String)styleJson.get("EffectLarge"));
			} catch (JSONException e) {
				e.printStackTrace();
				// All eight keys are required, and an entry missing any of them is skipped.
				continue;
			}			
			items.add(item);
		}
	}
	
	public final int size() {
		return items.size();
	}
	
	public final void clear() {
		items.clear();
	}
	
	public final ArrayList<StyleItem> getItems() {
		return items;
	}
}
