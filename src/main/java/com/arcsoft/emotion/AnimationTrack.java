/*
 * Holds one track's anchor settings, key point type, looping data, keyframes and image path.
 */
package com.arcsoft.emotion;

public class AnimationTrack{	
	public int trackID;
	public int eAnchorMask;
	public int anchorTrackID;
	public int eKeyPointType;		
	public long keyCount;
	public long canLoop;
	public float LooptimelineOffset;
	public AnimationKey[] pkeys=null;
	public String trackPngPath;

}
