/*
 * Holds one keyframe's timeline time, position, scale, rotation, alpha and image path.
 */
package com.arcsoft.emotion;

import android.graphics.Point;

public class AnimationKey {	
	public int keyID;
	public float timelinekey;
	public Point point;
	public float scalex,scaley;
	public int rotate;
	public int alpha;
	public String keyPngPath;
}
