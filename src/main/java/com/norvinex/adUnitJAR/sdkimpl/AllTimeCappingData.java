package com.norvinex.adUnitJAR.sdkimpl;

import com.norvinex.appbooster.jar.af_Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A container for afsdk capping info kept on a all time basis.
 * @see {@link DailyCappingData}
 * 
 */
class AllTimeCappingData implements Serializable {

	/**
	 * Kept fixed so previously saved instances still deserialize; changing it makes stored capping
	 * data unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A map of all-time views per campaign (campaign_id -> view count) 
	 */
	private Map<Long, Long> mAllTimeCampaignViews;
	
	/**
	 * The default constructor
	 */
	AllTimeCappingData() {
		mAllTimeCampaignViews = new HashMap<Long, Long>();
		mAllTimeCampaignViews.clear();
	}
	
	/**
	 * Internal method to increment the view count of an campaign. 
	 */
	void addViewForCampaign(long campaignId) {
		// increment the view count
		if (mAllTimeCampaignViews.containsKey(campaignId)) {
			// containsKey guarantees an entry, so get() is non-null here; a first view stores 1.
			mAllTimeCampaignViews.put(campaignId, mAllTimeCampaignViews.get(campaignId) + 1);
		} else {
			mAllTimeCampaignViews.put(campaignId, (long) 1);
		}
		
		af_Log.d("DefaultAFAdSDK", "Capping: added view for campaign "+campaignId+", total now: "+mAllTimeCampaignViews.get(campaignId));
	}
	
	/**
	 * Checks the content of the object and initializes non-initialized fields.
	 */
	void check() {
		// Deserialization can leave this map null, so call check() before any other method, since
		// they all assume it is set.
		if (mAllTimeCampaignViews==null) {
			mAllTimeCampaignViews = new HashMap<Long, Long>();
		}
	}
	
	/**
	 * Retrieve the all time (valid) views for the given campaign
	 */
	long getViewsForCampaign(long campaignId) {
		
		// Campaigns never seen count as 0 views.
		return mAllTimeCampaignViews.containsKey(campaignId) ? mAllTimeCampaignViews.get(campaignId) : 0;
	}
	
	/**
	 * Resets all-time counters.
	 */
	void reset() {
		af_Log.d("DefaultAFAdSDK", "Capping: reset all-time data");
		mAllTimeCampaignViews.clear();
	}
	
}
