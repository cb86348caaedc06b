package com.arcsoft.videochatting.ui.popui;

/**
 * Face, mouth and eye anchor indices 0 to 10, where 0 means none.
 */
public  class GlobeDefinition$AnchorTrackType {
 //Anchor
public static final int eATT_None = 0;
public static final int eATT_Face_Center = 1;
public static final int eATT_Face_LT = 2;
public static final int eATT_Face_RT = 3;
public static final int eATT_Face_LB = 4;
public static final int eATT_Face_RB = 5;
//Mouth
public static final int eATT_Mouth_Center = 6;
public static final int eATT_Mouth_Left = 7;
public static final int eATT_Mouth_Right = 8;
//Eye
public static final int eATT_Eye_Left = 9;
public static final int eATT_Eye_Right = 10;
/**
 * Matches constant names without regard to case. Any other text gives eATT_None, and a null
 * keyString throws.
 */
public static int parse(final String keyString){
	if(keyString.compareToIgnoreCase("eATT_Face_Center")==0){
		return eATT_Face_Center;
	}else if(keyString.compareToIgnoreCase("eATT_Face_LT")==0){
		return eATT_Face_LT;
	}else if(keyString.compareToIgnoreCase("eATT_Face_RT")==0){
		return eATT_Face_RT;
	}else if(keyString.compareToIgnoreCase("eATT_Face_LB")==0){
		return eATT_Face_LB;
	}else if(keyString.compareToIgnoreCase("eATT_Face_RB")==0){
		return eATT_Face_RB;
	}else if(keyString.compareToIgnoreCase("eATT_Mouth_Center")==0){
		return eATT_Mouth_Center;
	}else if(keyString.compareToIgnoreCase("eATT_Mouth_Left")==0){
		return eATT_Mouth_Left;
	}else if(keyString.compareToIgnoreCase("eATT_Mouth_Right")==0){
		return eATT_Mouth_Right;
	}else if(keyString.compareToIgnoreCase("eATT_Eye_Left")==0){
		return eATT_Eye_Left;
	}else if(keyString.compareToIgnoreCase("eATT_Eye_Right")==0){
		return eATT_Eye_Right;
	}else {
		return eATT_None;
	}
}
}
