/*
 * Writes bitmaps as the frames of an MP4 through a native writer. The constructor opens the writer
 * for a path, a frame size and a default frame duration. Frames are then added one at a time, and
 * destroy must be called last to close it.
 */
package com.arcsoft.oilpainting.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class MP4Engine {
	private final String TAG = this.getClass().toString();
	private int mEngineHandle;
	private int duration;
	private int count;
	private int skip;
	private Bitmap mTemp = null;
	private Canvas mCavs = null;
	private Rect mSrc;
	private Rect mDst;
	public MP4Engine(String path, int w, int h, int d) {
		duration = d;
		mEngineHandle = MP4_Init(path, w, h, duration);
		count = 0;
	}

	// 必须释放时，会写入结尾数据
	public void destroy() {
		// A zero handle means the writer is already closed, so calling destroy a second time makes
		// no native call.
		if (mEngineHandle != 0) {
			MP4_UnInit(mEngineHandle);
			mEngineHandle = 0;
		}
		if (mTemp != null) {
			mTemp.recycle();
			mTemp = null;
		}
	}

	/**
	 * The duration d overrides the default given to the constructor. When mTemp exists, the frame
	 * is first drawn scaled from mSrc into mDst on it, and that bitmap is written instead.
	 */
	public boolean addBitmapFrame(Bitmap data, int d) {
		if (mTemp != null) {
			mCavs.drawBitmap(data, mSrc, mDst, null);
			MP4_AddFrame(mEngineHandle, mTemp, d);
		} else
			MP4_AddFrame(mEngineHandle, data, d);
		return true;
	}

	public boolean addBitmapFrame(Bitmap data) {
		if (mTemp != null) {
			mCavs.drawBitmap(data, mSrc, mDst, null);
			MP4_AddFrame(mEngineHandle, mTemp, duration);
		} else
			MP4_AddFrame(mEngineHandle, data, duration);
		return true;
	}
	
	public int getCount() {
		return count;
	}

	/**
	 * Counts every call. With skip 3 and r false, calls 1 and 2 return true and call 3 returns
	 * false; a true r forces the frame to be kept, and a skip of 0 keeps every frame.
	 */
	public boolean isSkip(boolean r) {
		count++;
		if (skip > 0 && count % skip != 0&&!r)
			return true;
		return false;
	}

	public void setSkip(int l) {
		this.skip = l;
	}
	/*
	 * 写入初始化
	 */
	private native int MP4_Init(String path, int w, int h, int d);

	/*
	 * 添加每帧数据
	 */
	private native int MP4_AddFrame(int engineHandle, Bitmap data, int duration);

	/*
	 * 释放并结束视频
	 */
	private native int MP4_UnInit(int engineHandle);

	/*
	 * 根据相关信息并获得新的bitmap
	 */
	public native static int native_VC_ProcessEngineEx(int engineHandle,
			Bitmap bitmap);
}
