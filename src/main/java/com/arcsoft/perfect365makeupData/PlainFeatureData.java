/*
 * A FeatureData that adds nothing to the shared JSON parsing.
 */
package com.arcsoft.perfect365makeupData;

import org.json.JSONObject;

public class PlainFeatureData extends FeatureData{

	public PlainFeatureData() {
		super();
	}

	public PlainFeatureData(JSONObject json) {
		super(json);
	}
}
