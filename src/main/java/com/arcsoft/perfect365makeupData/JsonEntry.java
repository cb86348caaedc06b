/*
 * Immutable pairing of a name with a LocalizedText value, both fixed by the constructor and read
 * back through getters.
 */
package com.arcsoft.perfect365makeupData;

import com.arcsoft.json.LocalizedText;

public final class JsonEntry {
	private String name;
	private LocalizedText json;

	public JsonEntry(String name1, LocalizedText json1) {
		name = name1;
		json = json1;
	}
	
	public final String getName() {
		return name;
	}

	public final LocalizedText getJson(){
		return json;
	}
	
}
