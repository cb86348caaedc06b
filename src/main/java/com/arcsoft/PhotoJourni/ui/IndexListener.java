/*
 * Single-method callback that is handed one integer index per call.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface IndexListener {

	public abstract void onAction(int index);
}
