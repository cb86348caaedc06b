/*
 * Shared definitions for an animation feature: integer constants for plugins, filters, emotion
 * effects, anchor points, key-point interpolation and anchor-mask bits, plain holders for an
 * animation's tracks and keyframes, and callback interfaces for animation events. The parse
 * methods turn configuration key strings into these constants case-insensitively and fall back to
 * a zero value when nothing matches. selectedPlugin and enabled are mutable statics shared across
 * the whole program with no synchronization.
 */
package com.arcsoft.videochatting.ui.popui;

public final class GlobeDefinition {

	/**
	 * -1 matches no PluginID constant, since those run from 0 to 7.
	 */
	public static int selectedPlugin   = -1;

	public static boolean enabled=false;

	public static final Integer MODE_OFF = 0;
	public static final Integer MODE_ON  = 1;

	public GlobeDefinition() {}

	public static class AnchorTrackType {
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
	 * Exact, case-insensitive match on a constant's own name, so "EATT_MOUTH_LEFT" returns 7;
	 * unknown names, including "eATT_None", return 0. keyString must be non-null.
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

	public static class Animation {
	/**
	 * trackCount and ptrack.length are set separately, and nothing here keeps them in step; the
	 * same holds for keyCount and pkeys in AnimationTrack.
	 */
	public long trackCount;       //轨道的个数					4
	public float duration;      //整个Demo ---时间线持续长度 s  6
	public AnimationTrack ptrack[];    //轨道指针	
	public int playTimes;		//0
	public long bLoop;            //轨道是否能循环         1  	

	}

	public static class AnimationKey {
	public float timelinekey; //此关键帧在时间线上的偏移	0.000000
	public GlobeDefinition.Point   point;     //关键点的位置			-32 -50
	public int     rotate;    //关键点的旋转角度		0
	public float   scalex;    //关键点的X方向拉伸系数	1.000000
	public float   scaley;    //关键点的Y方向拉伸系数	1.000000
	public int     alpha;     //关键点的alpha值		255
	public String keyPngPath; //关键帧对应的贴图路径
	}

	public static class AnimationTrack {
	public int eAnchorMask;   //anchor点的类型        6
	public int eAnchorTrackType; //anchor点索引       2
	public long keyCount;        //关键帧个数			2   	
	public long canLoop;         //track长度太短的话，是否能循环    1
	public float LooptimelineOffset; //循环track时在整体时间线上的偏移 可乘可除 0.000000
	public int eKeyPointType; //关键点的插值方式（和上一个关键点）	0
	public String trackPngPath; //轨道对应图片的文件路径
	public GlobeDefinition.AnimationKey pkeys[];  //轨道上关键帧指针				
	}

	public static class FilterID {
	/**
	 * Derived from PluginID.FILTER, so BASE is 7 * 100 = 700 and the filters run from 701
	 * (SUNBURN) to 707 (REGGAE); renumbering FILTER shifts every filter ID.
	 */
	public static final int BASE        = GlobeDefinition.PluginID.FILTER * 100; //滤镜（SlideShow）– 700
	public static final int SUNBURN     = BASE + 1;        //夕阳余辉
	public static final int ACOUSTIC    = BASE + 2;	       //木吉他之春
	public static final int ELECTRONIC  = BASE + 3;	       //电子之夏
	public static final int HIPHOP      = BASE + 4;        //说唱之秋
	public static final int INDIE       = BASE + 5;        //独立之冬
	public static final int POP         = BASE + 6;        //流行之舞
	public static final int REGGAE      = BASE + 7;        //雷鬼
	}

	public  interface IAnimation {
	 void AnimationStartCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
	 void AnimationStopCallBack(final long aniType, final long aniIndex, final int eAnchorTrackMask);
	}

	/**
	 * Unlike IAnimation, the stop callback here takes the same totals as start, and a third method
	 * lets the implementer return a timeline value for a track from its start, duration, current
	 * position and anchor type.
	 */
	public  interface IPCCFindFace {
	 void AnimationStartCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
	 void AnimationStopCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
	 long AnimationTimelineProxyCallBack(final long startTimeline,final long trackIndex,
											 final long duration,final long curTimeline,final int eAnchorType);
	}

	public static class KeyPointType {
	public static final int eKPT_Linear = 0;
	public static final int eKPT_Discrete = 1;
	/**
	 * Only "eKPT_Discrete", in any case, gives 1; every other string, including "eKPT_Linear" or a
	 * misspelling, gives 0.
	 */
	public static int parse(final String keyString){
		if(keyString.compareToIgnoreCase("eKPT_Discrete")==0){
			return eKPT_Discrete;
		}else {
			return eKPT_Linear;
		}
	}
	}

	public static class PassionID {
	/**
	 * Unlike FilterID, this base is a literal and not derived from PluginID.PASSION, so the IDs
	 * run from 201 to 220 whatever the plugin numbering.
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

	public static class PluginID {
	public static final int INVALID        = 0; 
	public static final int FRESHENER      = 1;   //清新美妝
	public static final int LIVINGMAKEUP   = 2; //即時美妝
	public static final int PASSION        = 3;     //情感标识
	public static final int MAGICMIRROR    = 4; //美妝镜
	public static final int SECRET         = 5;	//密笈
	public static final int STICKER        = 6;	//贴图
	public static final int FILTER         = 7;	//滤镜
	}

	public static class Point {
	public long x;
	public long y;
	}

	public static class TrackAnchorMaskPosition {
	public static final int TRACK_ANCHOR_MASK_NONE    = 0;
	/**
	 * The four edge bits sit in bits 0 to 3 and CENTER in bit 16, so any combination can be ORed
	 * into one int without overlap.
	 */
	public static final int TRACK_ANCHOR_MASK_LEFT    = 0x00000001;  
	public static final int TRACK_ANCHOR_MASK_TOP     = 0x00000002;           
	public static final int TRACK_ANCHOR_MASK_RIGHT   = 0x00000004;              
	public static final int TRACK_ANCHOR_MASK_BOTTOM  = 0x00000008;  
	public static final int TRACK_ANCHOR_MASK_CENTER  = 0x00010000;
	public static int parseEnhance(final String keyString){
		int result=0;
		// The regex "[|]" matches a literal pipe; a bare "|" would be an empty alternation and
		// split between every character.
		String[] keys = keyString.split("[|]");
		for(String str:keys){
			str = str.trim();
			// Each trimmed token is ORed in if it is known and ignored otherwise, so
			// "TRACK_ANCHOR_MASK_TOP | track_anchor_mask_right" gives 2 | 4 = 6, repeats change
			// nothing, and an empty string gives 0.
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
	 * Gives the same result as parseEnhance, so this class has the parse entry point that the
	 * other key classes have.
	 */
	public static int parse(final String keyString){
		return parseEnhance(keyString);
	}
	}
}
