package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365makeupData.PlainFeatureData;

import org.json.JSONObject;

// The menu item data for click processing.
final class MenuItem2 extends PlainFeatureData {
	/** The enabled state.<br>
	 * True means the item is enabled. */
	boolean enabled = true;
	/** The visible state.<br>
	 * True means the item is visible. */
	boolean visible = true;
	/** The category the menu item belongs to. */
	String category = null;
	/** The selected state. */
	boolean selected = false;
	/** The local file path used to store the style. */
	String downloadPath = null;

	/**
	 * Defaults: enabled and visible, not selected, no category or download path.
	 */
	MenuItem2() {
		// Do nothing.
	}

	/**
	 * Only the superclass reads the JSON; the fields here keep their defaults.
	 */
	MenuItem2(final JSONObject json) {
		super(json);
	}
}
