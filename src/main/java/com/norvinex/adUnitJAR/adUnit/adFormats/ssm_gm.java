package com.norvinex.adUnitJAR.adUnit.adFormats;

import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;

/**
 * AdUnit ssm_gm ad format data.
 *
 */
public class ssm_gm extends AdFormat {

	public ssm_gm() {
		// super() sets the Sushi default first; the assignment below replaces it.
		super();

		// use "Sashimi_gm" as flatType for "ssm_gm"
		flatType = Ad.AFFlatAdType.AFFlatAdTypeSashimi_gm;

	}
	

}
