package com.arcsoft.tool;

import com.arcsoft.perfect365.MakeupApp;

/**
 * The language code the server and the downloaded files use for MakeupApp.languageCode, with the
 * same keys as LocalizedText.
 */
public final class LanguageCodes {

	public static String getLanguageCode() {
		switch (MakeupApp.languageCode) {
		case 0:
			return "Cs";
		case 2:
			return "Jp";
		case 3:
			return "Kr";
		case 6:
			return "pt";
		case 7:
			return "de";
		case 8:
			return "it";
		case 9:
			return "ru";
		case 10:
			return "es";
		case 11:
			return "fr";
		case 12:
			return "ct";
		default:
			return "En";
		}
	}
}
