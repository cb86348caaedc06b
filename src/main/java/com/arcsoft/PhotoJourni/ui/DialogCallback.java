/*
 * Three-way callback that ActionDialog calls for its positive, negative and action buttons.
 */
package com.arcsoft.PhotoJourni.ui;

public abstract interface DialogCallback {
	public abstract void onPositive();

	public abstract void onNegative();

	public abstract void onNeutral();
}
