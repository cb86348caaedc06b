/*
 * Receives the unlock outcome; PatternListener calls onResult(true) on a matching pattern.
 */
package com.arcsoft.PhotoJourni.app;

public interface UnlockCallback {

	public abstract void onResult(boolean result);
}
