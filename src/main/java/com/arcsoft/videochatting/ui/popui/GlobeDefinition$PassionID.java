package com.arcsoft.videochatting.ui.popui;

public  class GlobeDefinition$PassionID {
/**
 * Values run from 201 (BLOW_KISS) to 220 (UMMMM). Each is BASE plus its position, so inserting an
 * entry in the middle renumbers everything after it.
 */
public static final int BASE           = 200; //情感标识 – 200
public static final int BLOW_KISS      = BASE + 1;  //飞吻
public static final int TEARING        = BASE + 2;  //泪流
public static final int SHINNING_EYES  = BASE + 3;  //闪亮
public static final int EYE_CATCHING   = BASE + 4;  //炫舞
public static final int WOW            = BASE + 5;  //哇塞
public static final int QUESTION       = BASE + 6;  //疑问
public static final int POUTING        = BASE + 7;  //嘟嘴
public static final int VERYSAD        = BASE + 8;
public static final int CRAZY          = BASE + 9;
public static final int DYING          = BASE + 10;
public static final int HOW            = BASE + 11;
public static final int WHAT           = BASE + 12;
public static final int WHERE          = BASE + 13;
public static final int WHEN           = BASE + 14;
public static final int OMG            = BASE + 15;
public static final int WTF            = BASE + 16;
public static final int LOL            = BASE + 17;
public static final int AWESOME        = BASE + 18;
public static final int AWKWARD        = BASE + 19;
public static final int UMMMM          = BASE + 20;
}
