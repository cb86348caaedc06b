/*
 * Callbacks for image download outcomes, each naming the image URL so one listener can tell
 * downloads apart.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import android.graphics.Bitmap;

public interface AFAdSDKPrivateImageDownloadEvents {

	public void onDownloadSuccess(String imageURL, Bitmap bitmap);
	public void onDownloadFailure(String imageURL);
	public void onDownloadException(String imageURL, Exception e);
	public void onDownloadCancelled(String imageURL);
	
}
