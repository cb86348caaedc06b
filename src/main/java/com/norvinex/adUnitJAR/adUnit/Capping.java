/*
 * Container for the capping section of the backend response held by AdUnit. Three maps link format
 * keys and numeric IDs to format descriptions, modal app settings and campaign records. Its main
 * job is getAppIDFromFlatType, which AdUnit.findMatchingAds uses to decide which ads fit a
 * requested flat type.
 */
package com.norvinex.adUnitJAR.adUnit;

import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.adUnit.adFormats.AdFormat;
import com.norvinex.adUnitJAR.adUnit.adFormats.Modal;
import com.norvinex.appbooster.jar.af_Log;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class Capping {
	public static String CLASS_TAG = "Capping";
	/**
	 * Field initializers give empty maps, so a Capping built through its default constructor
	 * starts without null maps; the setters can replace them.
	 */
	Map<String, AdFormat> adformats = new HashMap<String, AdFormat>();
	Map<Integer, Modal> apps = new HashMap<Integer, Modal>();
	Map<Integer, Campaigns> campaigns = new HashMap<Integer, Campaigns>();
	
	/**
	 *
	 * @return the adformats
	 */
	public Map<String, AdFormat> getAdFormats() {
		return adformats;
	}
	
	public LinkedHashSet<Integer> getAppIDFromFlatType(AFFlatAdType flatType) {
		LinkedHashSet<Integer> adAppIDs =new LinkedHashSet<Integer> ();

		af_Log.d(CLASS_TAG, "Starting to get adAppIDs that support ad type being searched for: "+flatType);
		for (Map.Entry<Integer, Modal> entry : apps.entrySet()) {
			// Compares with ==, which is exact for enum constants. IDs are collected in this map's
			// iteration order, and the set drops duplicates. If no modal entry carries the
			// requested type, the set is empty and findMatchingAds returns an empty queue.
			if(flatType == entry.getValue().getFlatType()){
				adAppIDs.add(entry.getKey().intValue());
			}
		}


		return adAppIDs;
	}
	/**
	 *
	 * @return the apps
	 */
	public Map<Integer, Modal> getApps() {
		return apps;
	}
	/**
	 *
	 * @return the campaigns
	 */
	public Map<Integer, Campaigns> getCampaigns() {
		return campaigns;
	}
	
	/**
	 *
	 * @param adformats the adformats to set
	 */
	public void setAdFormats(Map<String, AdFormat> adformats) {
		this.adformats = adformats;
	}
	
	/**
	 *
	 * @param apps the apps to set
	 */
	public void setApps(Map<Integer, Modal> apps) {
		this.apps = apps;
	}
	/**
	 *
	 * @param campaigns the campaigns to set
	 */
	public void setCampaigns(Map<Integer, Campaigns> campaigns) {
		this.campaigns = campaigns;
	}

}
