/*
 * Holds face tracking results: counts, face and feature rectangles, and flags.
 */
package com.arcsoft.facetrackingv20;

import android.graphics.Rect;

public class MFaceResult {
    public int facenumber = 0;
    public int featurenumber = 0;
    public Rect[] face = null;
    public Rect[] feature = null;
    public int[] flags = null;
    public static String getClassPackage()
	{
		// Gives "com/arcsoft/facetrackingv20/MFaceResult", the slash-separated form of the class
		// name.
		return MFaceResult.class.getName().replace('.', '/');
	}
}
