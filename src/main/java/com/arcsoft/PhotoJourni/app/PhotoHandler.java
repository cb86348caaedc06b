package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.os.Message;

import com.arcsoft.PhotoJourni.opengl.GlRenderer;
import com.arcsoft.PhotoJourni.ui.LockedHandler;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;

final class PhotoHandler extends LockedHandler {
	/**
	 * Unknown codes throw AssertionError, and 2-4, 8 and 9 (the slide show's steps) do nothing.
	 * Only 1 leaves the switch and reaches the hide step below.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
			default:
				throw new AssertionError(message.what);

				case 10:
				// The overlay hides (full screen) only when viewState is 2.
				this.activity.photoView.setOverlayVisible(this.activity.viewState != 2);
				return;

				case 12:
				ToastUtil.show((Activity) this.activity.host, (String) message.obj, 1);
				return;

				case 6:
				this.activity.glRootView.requestRender();
				return;

				case 7:
				this.activity.hideControlsIfNotReady();
				return;

				case 2:
				case 3:
				case 4:
				case 8:
				case 9:
				return;

				case 5:
				this.activity.showControlsIfReady();
				return;

				case 1:
				break;
		}
		// Controls stay visible while infoShown is set.
		if (!this.activity.infoShown) {
			this.activity.photoView.setOverlayVisible(false);
			this.activity.hideControls();
		}
	}

	final PhotoViewer activity;

	PhotoHandler(PhotoViewer baseActivity, GlRenderer renderer) {
		super(renderer);

		activity = baseActivity;
	}
}
