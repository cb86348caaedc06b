/*
 * Pairs a copied point with the mRList index that gives its painting radius.
 */
package com.arcsoft.oilpainting.engine;

import android.graphics.Point;

class Node {
    final OPEngine engine;
	Point mPoint;
	int mMask;
	
	public Node(OPEngine engine, Point p, int m) {
        this.engine = engine;
	    mPoint = new Point(p);//p值不变
		mMask = m;
	}
}
