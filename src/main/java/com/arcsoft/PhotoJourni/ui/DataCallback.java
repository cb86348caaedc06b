package com.arcsoft.PhotoJourni.ui;

import java.util.List;

/**
 * Load callbacks: start, delivered PatternCell lists, finish.
 */
public abstract interface DataCallback {
	public abstract void onLoadStart();

	public abstract void onItemsLoaded(List<PatternCell> paramList);

	public abstract void onLoadFinished();
}
