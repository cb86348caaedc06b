package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365makeupData.FormattedFeatureData;

import org.json.JSONObject;

/**
 * The data record for each frame.
 */
/* package */final class SkinItem extends FormattedFeatureData {
	/**
	 * Fields are package-visible and start as null or false. The JSON constructor sets only
	 * superclass data.
	 */
	String fileName;
	boolean downloaded;
	String url;
	String localPath;

	public SkinItem() {
	}

	public SkinItem(final JSONObject json) {
		super(json);
	}

	/**
	 * A frame without a format has no size list to pick from.
	 */
	boolean isUnsupported() {
		return getFormat() == null || getFormat().length() == 0;
	}
}
