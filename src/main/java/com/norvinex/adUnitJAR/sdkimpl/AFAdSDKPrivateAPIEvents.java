/*
 * Callback pair for an API request: raw JSON ad data on success, nothing on failure.
 */
package com.norvinex.adUnitJAR.sdkimpl;

public interface AFAdSDKPrivateAPIEvents {
	public void onAPISuccess(String jsonAdRawData);
	public void onAPIFailure();
}
