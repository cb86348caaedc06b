/*
 * Three load callbacks: start, a list of loaded PatternCell items, then finish.
 */
package com.arcsoft.PhotoJourni.ui;

import java.util.List;

public abstract interface DataCallback {
	public abstract void onLoadStart();

	public abstract void onItemsLoaded(List<PatternCell> pattern);

	public abstract void onLoadFinished();
}
