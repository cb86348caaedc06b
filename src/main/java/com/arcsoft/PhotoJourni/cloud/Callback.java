/*
 * Single-method listener that receives a service URL string as its result.
 */
package com.arcsoft.PhotoJourni.cloud;

public interface Callback {
	public void onResult(String serviceUrl);
}
