package com.arcsoft.PhotoJourni.thumbcache;

/**
 * Told when the user cancels a running task.
 */
public interface TaskCallback {
	public void onCancel();
}
