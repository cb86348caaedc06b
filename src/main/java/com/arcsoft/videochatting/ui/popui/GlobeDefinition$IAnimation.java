package com.arcsoft.videochatting.ui.popui;

/**
 * Called when an animation starts and when it stops.
 */
public  interface GlobeDefinition$IAnimation {
 void AnimationStartCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
 void AnimationStopCallBack(final long aniType, final long aniIndex, final int eAnchorTrackMask);
}
