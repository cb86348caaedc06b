package com.arcsoft.videochatting.ui.popui;

public  class GlobeDefinition$PluginID {
/**
 * FilterID.BASE is computed from FILTER, so renumbering FILTER moves every filter ID.
 */
public static final int INVALID        = 0; 
public static final int FRESHENER      = 1;   //清新美妝
public static final int LIVINGMAKEUP   = 2; //即時美妝
public static final int PASSION        = 3;     //情感标识
public static final int MAGICMIRROR    = 4; //美妝镜
public static final int SECRET         = 5;	//密笈
public static final int STICKER        = 6;	//贴图
public static final int FILTER         = 7;	//滤镜
}
