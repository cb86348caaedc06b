package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365makeupData.PlainFeatureData;

import org.json.JSONObject;

// The menu item data for click processing.
final class MenuStyleItem extends PlainFeatureData {
	/** The available state.<br>
	 * True means the style file is at hand. */
	boolean available = true;
	/** The visible state.<br>
	 * True means the item is visible. */
	boolean visible = true;
	/** The category the menu item is logged under. */
	String flurryName = null;
	/** The selected state. */
	boolean selected = false;
	/** The local file path used to store the style. */
	String path = null;
	/** True for the styles bundled in the assets. */
	boolean builtIn = false;

	/**
	 * Defaults: enabled and visible, not selected, no category or download path.
	 */
	MenuStyleItem() {
		// Do nothing.
	}

	/**
	 * Only the superclass reads the JSON; the fields here keep their defaults.
	 */
	MenuStyleItem(final JSONObject json) {
		super(json);
	}
}
