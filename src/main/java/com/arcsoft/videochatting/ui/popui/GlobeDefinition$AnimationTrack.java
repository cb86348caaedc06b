package com.arcsoft.videochatting.ui.popui;

/**
 * One track tied to a face anchor and holding its keyframes in pkeys.
 */
public  class GlobeDefinition$AnimationTrack {
public int eAnchorMask;   //anchor点的类型        6
public int eAnchorTrackType; //anchor点索引       2
public long keyCount;        //关键帧个数			2   	
public long canLoop;         //track长度太短的话，是否能循环    1
public float LooptimelineOffset; //循环track时在整体时间线上的偏移 可乘可除 0.000000
/**
 * Holds a KeyPointType value; 0 means linear.
 */
public int eKeyPointType; //关键点的插值方式（和上一个关键点）	0
public String trackPngPath; //轨道对应图片的文件路径
public GlobeDefinition$AnimationKey pkeys[];  //轨道上关键帧指针				
}
