package com.arcsoft.PhotoJourni.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 100 loads the thumbnail of row arg1; message 101 puts the loaded bitmap in obj on that
 * row if it is still on screen.
 */
final class DownLoadedHandler extends Handler {
	final DownLoadedView view;

	DownLoadedHandler(DownLoadedView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 100) {
			DownLoadedView.loadThumbnail(view, msg.arg1);
		} else if (msg.what == 101) {
			View row = view.getChildAt(msg.arg1 - view.getFirstVisiblePosition());
			if (row != null && row.getTag() instanceof ViewHolder) {
				((ViewHolder) row.getTag()).imageView.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}
}
