/*
 * Declares a static native callback that passes integer SDK event codes to native code.
 */
package com.norvinex.adUnitJAR.sdkimpl;

class afadunitnative {
	
	public static native void onSdkEvent(int eventCode);
	
}
