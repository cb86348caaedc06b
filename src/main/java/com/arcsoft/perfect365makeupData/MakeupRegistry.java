/*
 * Holds an initially empty, publicly mutable map from name to MakeupItem.
 */
package com.arcsoft.perfect365makeupData;

import java.util.HashMap;

public final class MakeupRegistry {
	public MakeupRegistry() {
		makeups = new HashMap<String, MakeupItem>();
	}
	
	public HashMap<String, MakeupItem> makeups;
}
