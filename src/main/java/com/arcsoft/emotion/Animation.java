/*
 * Holds one animation's duration, play count, loop setting and tracks.
 */
package com.arcsoft.emotion;

public class Animation {		
	public float duration;
	public int playTimes;
	public long bLoop;
	public long trackCount;
	public AnimationTrack[] ptrack;

}
