package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

/**
 * AdUnit Modal_um ad format data.
 *
 */
public class Modal_um extends AdFormat {
	
	/**
	 * The default constructor
	 */
	public Modal_um() {
		// The base default is already Sushi, so the assignment below changes nothing.
		super();
		
		// use "Sushi" as flatType for "Modal_um"
		flatType = Ad.AFFlatAdType.AFFlatAdTypeSushi;
	}

	
}
