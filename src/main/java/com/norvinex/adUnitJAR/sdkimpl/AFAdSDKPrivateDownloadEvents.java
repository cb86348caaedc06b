/*
 * Callbacks for a download's outcomes (success message, status-code failure, exception, cancel)
 * plus connectivity changes and library-init results.
 */
package com.norvinex.adUnitJAR.sdkimpl;

public interface AFAdSDKPrivateDownloadEvents {
	public void onDownloadSuccess(String message);
	public void onDownloadFailure(int statusCode);
	public void onDownloadException(Exception e);
	public void onDownloadCancelled();
	
	public void onNetworkConnectivityChange(boolean isOnline);
	public void onLibInitTaskSuccess();
	public void onLibInitTaskFailure(Exception e);
}
