/*
 * Worker thread that loads one image into the face engine for LoadImgActivity. It first rejects
 * invalid files. It then releases the shared MakeupApp.imageData and faceEngine, records the path
 * on the activity, and starts a new MakeupImgLoadEng. All results, including failure, reach the
 * caller only through the handler passed in.
 */
package com.arcsoft.perfect365;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.tool.BitmapUtils;

final class LoadImageThread extends Thread {
	private final LoadImgActivity activity;
	private final String path;
	private final boolean forceReload;
	private final Handler handler;
	private final Context context;

	LoadImageThread(LoadImgActivity activity, String path, boolean forceReload, Handler handler, Context context) {
		this.activity = activity;
		this.path = path;
		this.forceReload = forceReload;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void run() {
		// The validity check runs only for a non-null path without forceReload. A null path or a
		// forced reload goes straight to the engine.
		if (path != null
				&& !forceReload
				&& !BitmapUtils.isValidImage(path)) {
			// In LoadImgHandler, what 0 shows the no-image toast and clears the active flag.
			handler.sendEmptyMessage(0);
			return;
		}
		// The old data and engine are released before the new engine is built, because
		// MakeupApp.faceEngine is a single static slot.
		if (MakeupApp.imageData != null) {
			MakeupApp.imageData.uninit();
		}
		if (MakeupApp.faceEngine != null) {
			MakeupApp.faceEngine.unInit();
			MakeupApp.faceEngine = null;
		}
		this.activity.imagePath = path;
		MakeupApp.faceEngine = new MakeupImgLoadEng(context, path,
				forceReload, false);
		MakeupApp.faceEngine.LoadImg(handler);
		super.run();
	}
}
