/*
 * Serializable holder of missed-opportunity state: events waiting to be queued, events in the
 * current send batch, a global missed flag, a re-enable time in seconds, and the last opportunity
 * type per campaign key. check() replaces any null collection with an empty one, so callers can
 * use all three without null tests.
 */
package com.norvinex.adUnitJAR.sdkimpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MissedOpportunitiesData implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<TrackedEvent> mPendingMissedOpportunities = new ArrayList<TrackedEvent>();
	public List<TrackedEvent> mSendingMissedOpportunities = new ArrayList<TrackedEvent>();
	public boolean mGlobalMissedOpportunity;
	public long mReenableTime;
	public HashMap<String, AFAdSDKMissedOpportunity> mLastTypeForCampaign = new HashMap<String, AFAdSDKMissedOpportunity>();
	
	public void check() {
		if (mPendingMissedOpportunities == null) mPendingMissedOpportunities = new ArrayList<TrackedEvent>();
		if (mSendingMissedOpportunities == null) mSendingMissedOpportunities = new ArrayList<TrackedEvent>();
		if (mLastTypeForCampaign == null) mLastTypeForCampaign = new HashMap<String, AFAdSDKMissedOpportunity>();
	}
}
