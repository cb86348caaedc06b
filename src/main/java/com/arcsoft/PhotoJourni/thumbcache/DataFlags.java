package com.arcsoft.PhotoJourni.thumbcache;

/**
 * Receives the result code of an operation on an item or a cloud account.
 */
public interface DataFlags {
	public void onResult(int result);
}
