/*
 * Serializable record of one event: its type code, a parameter map held by reference, and the time
 * it was created, in whole seconds.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.io.Serializable;
import java.util.Map;

class TrackedEvent implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int mEventType;
	private long mTimestamp;
	private Map<String, String> mParameters;
	
	TrackedEvent(int evtType, Map<String, String> params) {
		super();
		mEventType = evtType;
		mTimestamp = System.currentTimeMillis();
		// Milliseconds are truncated to seconds, e.g. 12345 ms becomes 12.
		mTimestamp /= 1000;
		mParameters = params;
	}
	
	int getEventType() {
		return mEventType;
	}
	
	Map<String, String> getParameters() {
		return mParameters;
	}
	
	long getTimestamp() {
		return mTimestamp;
	}
}
