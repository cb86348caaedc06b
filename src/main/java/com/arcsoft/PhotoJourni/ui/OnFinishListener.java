/*
 * A single no-argument callback; the list's button click listener calls it.
 */
package com.arcsoft.PhotoJourni.ui;

public interface OnFinishListener {
	
    void onFinish();
}
