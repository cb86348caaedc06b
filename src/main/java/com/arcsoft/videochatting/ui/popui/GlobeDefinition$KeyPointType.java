package com.arcsoft.videochatting.ui.popui;

public  class GlobeDefinition$KeyPointType {
public static final int eKPT_Linear = 0;
public static final int eKPT_Discrete = 1;
/**
 * Only "eKPT_Discrete", in any case, gives discrete; every other string, including typos, falls
 * back to linear.
 */
public static int parse(final String keyString){
	if(keyString.compareToIgnoreCase("eKPT_Discrete")==0){
		return eKPT_Discrete;
	}else {
		return eKPT_Linear;
	}
}
}
