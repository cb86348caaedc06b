/*
 * A no-argument callback; the list footer's click listener invokes onLoad.
 */
package com.arcsoft.PhotoJourni.ui;

public interface OnLoadListener {
	
    void onLoad();
}
