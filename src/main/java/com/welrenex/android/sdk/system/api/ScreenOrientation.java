/*
 * Names four screen orientations, each with a label string equal to its constant name, which
 * getLabel returns.
 */
package com.welrenex.android.sdk.system.api;

public enum ScreenOrientation {

	PORTRAIT(0, "PORTRAIT"), 
	LANDSCAPE(1, "LANDSCAPE"), 
	REVERSE_PORTRAIT(2, "REVERSE_PORTRAIT"), 
	REVERSE_LANDSCAPE(3, "REVERSE_LANDSCAPE"); 
	
	private String label; 
	
	ScreenOrientation(int o, String s) { 
		this.label = s;
	}
	
	public final String getLabel() { 
		return this.label; 
	}
	
}
