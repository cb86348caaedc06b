/*
 * Callback pair for progress: an overall percent with current and total counts, or a typed detail
 * update.
 */
package com.arcsoft.PhotoJourni.cloud;

public abstract interface ProgressListener
{
	public abstract void onProgress(final int percent, final int current, final int total);
	public abstract void onProgressDetail(final int type, final int amount, final int percent, final Object token);
}
