package com.arcsoft.videochatting.ui.popui;

public  class GlobeDefinition$FilterID {
/**
 * Derived from PluginID.FILTER: 7 * 100 = 700, so SUNBURN is 701 and REGGAE is 707. Changing
 * FILTER shifts every filter ID.
 */
public static final int BASE        = GlobeDefinition$PluginID.FILTER * 100; //滤镜（SlideShow）– 700
public static final int SUNBURN     = BASE + 1;        //夕阳余辉
public static final int ACOUSTIC    = BASE + 2;	       //木吉他之春
public static final int ELECTRONIC  = BASE + 3;	       //电子之夏
public static final int HIPHOP      = BASE + 4;        //说唱之秋
public static final int INDIE       = BASE + 5;        //独立之冬
public static final int POP         = BASE + 6;        //流行之舞
public static final int REGGAE      = BASE + 7;        //雷鬼
}
