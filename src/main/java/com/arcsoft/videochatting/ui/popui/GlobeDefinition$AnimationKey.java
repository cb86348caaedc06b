package com.arcsoft.videochatting.ui.popui;

/**
 * One keyframe with position, rotation, scale, alpha and the image shown at that key.
 */
public  class GlobeDefinition$AnimationKey {
public float timelinekey; //此关键帧在时间线上的偏移	0.000000
public GlobeDefinition$Point   point;     //关键点的位置			-32 -50
public int     rotate;    //关键点的旋转角度		0
public float   scalex;    //关键点的X方向拉伸系数	1.000000
public float   scaley;    //关键点的Y方向拉伸系数	1.000000
public int     alpha;     //关键点的alpha值		255
public String keyPngPath; //关键帧对应的贴图路径
}
