/*
 * A FeatureData that also reads the "Format" key after the shared parsing, storing an empty string
 * when it is absent, and exposes it through getFormat and setFormat.
 */
package com.arcsoft.perfect365makeupData;

import org.json.JSONException;
import org.json.JSONObject;

public class FormattedFeatureData extends FeatureData{

	private String format;
	
	public FormattedFeatureData() {
		super();
	}

	public FormattedFeatureData(JSONObject json) {
		super(json);
		try {
			format = json.getString("Format");
		} catch (JSONException e) {
			format = "";
		}
	}
	/**
	 * @param format the format to set
	 */
	public final void setFormat(String format) {
		this.format = format;
	}
	/**
	 * @return the format
	 */
	public final String getFormat() {
		return format;
	}
	
}
