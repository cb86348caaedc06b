/*
 * Parses a key point type name: only "eKPT_Discrete", in any case, gives 1; anything else gives 0.
 */
package com.arcsoft.emotion;

public class KeyPointType {
	public static final int eKPT_Linear = 0;
	public static final int eKPT_Discrete = 1;

	static public int parse(String str) {
		if (0 == str.compareToIgnoreCase("eKPT_Discrete"))
			return eKPT_Discrete;
		else
			return eKPT_Linear;
	}

}
