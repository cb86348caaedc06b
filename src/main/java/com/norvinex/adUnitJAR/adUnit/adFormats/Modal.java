package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

/**
 * AdUnit Modal ad format data.
 *
 */
public class Modal extends AdFormat {
	
	/**
	 * The default constructor
	 */
	public Modal() {
		// The base default is already Sushi, so the assignment below changes nothing.
		super();
		
		// use "Sushi" as flatType for "Modal"
		flatType = Ad.AFFlatAdType.AFFlatAdTypeSushi;
	}

}
