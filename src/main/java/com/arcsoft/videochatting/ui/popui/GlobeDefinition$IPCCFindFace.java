package com.arcsoft.videochatting.ui.popui;

/**
 * Start and stop callbacks, plus a timeline hook that returns a long to the caller.
 */
public  interface GlobeDefinition$IPCCFindFace {
 void AnimationStartCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
 void AnimationStopCallBack(final long totalTracks, final long totalDuration, final int eAnchorTrackMask);
 long AnimationTimelineProxyCallBack(final long startTimeline,final long trackIndex,
										 final long duration,final long curTimeline,final int eAnchorType);
}
