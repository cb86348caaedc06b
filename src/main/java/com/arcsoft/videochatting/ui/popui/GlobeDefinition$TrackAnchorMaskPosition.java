package com.arcsoft.videochatting.ui.popui;

public  class GlobeDefinition$TrackAnchorMaskPosition {
public static final int TRACK_ANCHOR_MASK_NONE    = 0;
public static final int TRACK_ANCHOR_MASK_LEFT    = 0x00000001;  
public static final int TRACK_ANCHOR_MASK_TOP     = 0x00000002;           
public static final int TRACK_ANCHOR_MASK_RIGHT   = 0x00000004;              
public static final int TRACK_ANCHOR_MASK_BOTTOM  = 0x00000008;  
/**
 * CENTER sits at bit 16, apart from the four edge bits, so it can combine with them.
 */
public static final int TRACK_ANCHOR_MASK_CENTER  = 0x00010000;
/**
 * Splits on a literal '|' and trims each part. Unknown parts are ignored and repeats are harmless.
 * "TRACK_ANCHOR_MASK_TOP | TRACK_ANCHOR_MASK_RIGHT" gives 0x2 | 0x4 = 0x6.
 */
public static int parseEnhance(final String keyString){
	int result=0;
	String[] keys = keyString.split("[|]");
	for(String str:keys){
		str = str.trim();
		if(str.compareToIgnoreCase("TRACK_ANCHOR_MASK_LEFT")==0){
			result = result|TRACK_ANCHOR_MASK_LEFT;
		}else if(str.compareToIgnoreCase("TRACK_ANCHOR_MASK_TOP")==0){
			result = result|TRACK_ANCHOR_MASK_TOP;
		}else if(str.compareToIgnoreCase("TRACK_ANCHOR_MASK_RIGHT")==0){
			result = result|TRACK_ANCHOR_MASK_RIGHT;
		}else if(str.compareToIgnoreCase("TRACK_ANCHOR_MASK_BOTTOM")==0){
			result = result|TRACK_ANCHOR_MASK_BOTTOM;
		}else if(str.compareToIgnoreCase("TRACK_ANCHOR_MASK_CENTER")==0){
			result = result|TRACK_ANCHOR_MASK_CENTER;
		}
	}
	return result;
}

/**
 * Same result as parseEnhance.
 */
public static int parse(final String keyString){
	return parseEnhance(keyString);
}
}
