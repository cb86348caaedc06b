/*
 * Receiver for final result codes and intermediate events, each tied to its request handle.
 */
package com.arcsoft.PhotoJourni.cloud;

public abstract interface OperationListener
{
	public abstract void onResult(final int result, final RequestHandle handle, final Object[] args);
	public abstract void onEvent(final int event, final RequestHandle handle, final Object[] args);
	
}
