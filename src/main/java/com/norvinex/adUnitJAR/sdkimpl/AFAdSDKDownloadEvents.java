/*
 * Callback contract reporting the end of a download task with a percentage.
 */
package com.norvinex.adUnitJAR.sdkimpl;

public interface AFAdSDKDownloadEvents {
	public void onDownloadTaskEnd(int percent);
}
