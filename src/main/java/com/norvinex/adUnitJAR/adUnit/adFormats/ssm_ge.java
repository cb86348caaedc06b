package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

/**
 * AdUnit ssm_ge ad format data.
 *
 */
public class ssm_ge extends AdFormat {

		
	public ssm_ge() {
		// super() sets the Sushi default first; the assignment below replaces it.
		super();

		// use "Sashimi_ge" as flatType for "ssm_ge"
		flatType = Ad.AFFlatAdType.AFFlatAdTypeSashimi_ge;

	}
	
}
