/*
 * Hands out events delegates by type from a static Hashtable that class loading fills with one
 * DefaultAFAdSDKDelegate under DEFAULT.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;

import java.util.Hashtable;

public class AFAdSDKDelegateFactory {

	public static enum AFAdSDKDelegateType {
		DEFAULT
	}
	
	private static Hashtable<AFAdSDKDelegateType, DefaultAFAdSDKDelegate> afAdSDKDelegateMap;
	static {
		afAdSDKDelegateMap = new Hashtable<AFAdSDKDelegateFactory.AFAdSDKDelegateType, DefaultAFAdSDKDelegate>();
		afAdSDKDelegateMap.put(AFAdSDKDelegateType.DEFAULT, new DefaultAFAdSDKDelegate());
	}

    public static AFAdSDKEventsDelegate getAFAdSDK(AFAdSDKDelegateType afAdSDKDelegateType) {
        // Every DEFAULT request returns that one shared instance; a null type throws
        // NullPointerException from Hashtable before this check runs.
        if (!afAdSDKDelegateMap.containsKey(afAdSDKDelegateType))
            throw new IllegalArgumentException("Invalid AFAdSDKDelegateType or Map not initialized");
        return afAdSDKDelegateMap.get(afAdSDKDelegateType);
    }

}
