/*
 * Holds a daily integer and a flat ad type for an ad format, with a getter and setter for each.
 */
package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

public class AdFormat {

	private static final Ad.AFFlatAdType DEFAULT_MODAL_TYPE = Ad.AFFlatAdType.AFFlatAdTypeSushi;
	
	
	int daily;
	/**
	 * Starts as Sushi; subclass constructors overwrite it with their own type.
	 */
	protected Ad.AFFlatAdType flatType = DEFAULT_MODAL_TYPE;
	
	
	public int getDaily() {
		return daily;
	}
	
	public Ad.AFFlatAdType getFlatType() {
		return this.flatType;
	}
	
	public void setDaily(int daily) {
		this.daily = daily;
	}
	
	public void setFlatType(Ad.AFFlatAdType flatType) {
		this.flatType = flatType;
	}

}
