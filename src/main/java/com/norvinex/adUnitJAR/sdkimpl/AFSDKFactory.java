/*
 * Returns a single DefaultAFAdSDK, created when the class loads, to every caller of getAFAdSDK.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.adUnitJAR.sdk.AFAdSDK;

public class AFSDKFactory {
	
	private static AFAdSDK m_adSdk = new DefaultAFAdSDK(); 

    public static AFAdSDK getAFAdSDK() {
        if (m_adSdk == null) throw new IllegalArgumentException("SDK not initialized");
        return m_adSdk;
    }
    
}
