/*
 * Wraps a native oil-paint frame session built from a source bitmap, eye coordinates and a rotate
 * flag. Frames and point coordinates are read through the session handle until destroy releases
 * it.
 */
package com.arcsoft.oilpainting.engine;

import android.graphics.Bitmap;

public class OP2Engine {
	public final static int ID = -3;
	private final String TAG = this.getClass().toString();
	private int mEngineHandle;
	private Bitmap mRefBitmap;

	public OP2Engine(Bitmap bitmap, int[] eyes, int rotate) {
		mEngineHandle = AP_OilPaint2FrameInit(bitmap, eyes, rotate);
		mRefBitmap = bitmap;
	}

	public void destroy() {
		AP_OilPaint2FrameUnInit(mEngineHandle);
	}

	public boolean  doFrame(Bitmap bitmap, int frame) {
		// Adds one to frame before the native call and treats Integer.MAX_VALUE as failure, while
		// doFrameEx passes frame unchanged and returns the raw result.
		return AP_OilPaint2FrameGetBitmap(mEngineHandle, bitmap, frame+1)!=Integer.MAX_VALUE;
	}
	public int  doFrameEx(Bitmap bitmap, int frame) {
		return AP_OilPaint2FrameGetBitmap(mEngineHandle, bitmap, frame);
	}

	public int  FrameGetPointXY(short[] points) {
		return AP_OilPaint2FrameGetPointXY(mEngineHandle,  points);
	}
	private native int AP_OilPaint2FrameInit(Bitmap srcImageMat, int[] eyes,
			int isrotate);

	private native int AP_OilPaint2FrameUnInit(int Sessionid);

	private native int AP_OilPaint2FrameGetBitmap(int Sessionid, Bitmap Image,
			int iframe);
	private native int AP_OilPaint2FrameGetPointXY(int Sessionid, short[] points);

}
