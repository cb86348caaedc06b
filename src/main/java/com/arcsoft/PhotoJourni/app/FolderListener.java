/*
 * Callbacks from the folder loader threads and sync listeners: per-item album updates, load start
 * and end, and sync end.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;

public abstract interface FolderListener
{
	public abstract void onFileUpdated(String cloudId, BaseMediaEntry mediaFile);
	public abstract void onLoadStart();
	public abstract void onLoadEnd();
	public abstract void onFolderChanged();
	public abstract void onSyncEnd();
}
