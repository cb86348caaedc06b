/*
 * Wraps a JSON object keyed by language tags and picks the string for the app's current language
 * code, falling back to the En entry.
 */
package com.arcsoft.json;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocalizedText {
	private JSONObject json = null;
	
	public LocalizedText(JSONObject json) {
		this.json = json;
	}

	/**
	 * Returns null when no JSON is held or when neither the chosen key nor En yields text. For
	 * example, code 4 matches no branch and reads En directly.
	 */
	public final String getLocalizedValue() {
		String text = "";
		if (json != null) {
			try {
				String key;
				if (MakeupApp.languageCode == 0) { // "Cs"
					key = "Cs";
				} else if (MakeupApp.languageCode == 2) { // "Jp"
					key = "Jp";
				} else if (MakeupApp.languageCode == 3) { // "Kr"
					key = "Kr";
				} else if (MakeupApp.languageCode == 11) { // "fr"
					key = "fr";
				} else if (MakeupApp.languageCode == 7) { // "de"
					key = "de";
				} else if (MakeupApp.languageCode == 8) { // "it"
					key = "it";
				} else if (MakeupApp.languageCode == 10) { // "es"
					key = "es";
				} else if (MakeupApp.languageCode == 6) { // "pt"
					key = "pt";
				} else if (MakeupApp.languageCode == 9) { // "ru"
					key = "ru";
				} else if (MakeupApp.languageCode == 12) { // "ct"
					key = "ct";
				} else {
					// Every code not listed above, such as 1, 4 or 5, reads En.
					key = "En";
				}
				text = json.getString(key).toString();
			} catch (JSONException e) {
			}

			// Fall back to English when the localized value is missing or blank
			if (BitmapUtils.isBlank(text)) {
				text = null;
				try {
					text = json.getString("En").toString();
				} catch (JSONException e) {
				}
			}
		} else {
			text = null;
		}
		return text;
	}
	
	/**
	 * Reads only En, with no fallback, and returns null when the JSON or the key is absent.
	 */
	public final String getEnglishValue() {
		String text = null;
		if (json != null) {
			try {
				text = json.getString("En").toString();
			} catch (JSONException e) {
			}
		}
		return text;
	}
	
	public final JSONObject getJson() {
		return json;
	}
}
