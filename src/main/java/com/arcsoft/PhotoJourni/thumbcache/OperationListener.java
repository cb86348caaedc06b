package com.arcsoft.PhotoJourni.thumbcache;

/**
 * Follows an operation (delete, favorite, ...) that ActionPrompt runs over the selected
 * items: onItemResult once per item, onComplete once at the end. operationId is the id of the
 * action that started it.
 */
public interface OperationListener {
	public void onComplete(int result, int operationId);

	public void onItemResult(int index, int result, int operationId);
}
