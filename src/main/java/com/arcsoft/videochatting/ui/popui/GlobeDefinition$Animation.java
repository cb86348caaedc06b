package com.arcsoft.videochatting.ui.popui;

/**
 * A whole animation: its tracks share one timeline measured by duration.
 */
public  class GlobeDefinition$Animation {
public long trackCount;       //轨道的个数					4
public float duration;      //整个Demo ---时间线持续长度 s  6
public GlobeDefinition$AnimationTrack ptrack[];    //轨道指针	
public int playTimes;		//0
public long bLoop;            //轨道是否能循环         1  	

}
