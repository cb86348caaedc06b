package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

/**
 * AdUnit ssm_c ad format data.
 *
 */
public class ssm_c extends AdFormat {

	public ssm_c() {
		// super() sets the Sushi default first; the assignment below replaces it.
		super();
	    
		// use "Sashimi_c" as flatType for "ssm_c"
		flatType = Ad.AFFlatAdType.AFFlatAdTypeSashimi_c;
	}
	
}
