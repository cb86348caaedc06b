/*
 * Uploads a bitmap into texture slot 0 or 1 of rootView, replacing any texture already loaded
 * there. It then makes that slot current, notifies the callback, requests a render and clears
 * loadingBitmap.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

final class BitmapUploadTask 
implements Runnable {
	final GLRootView rootView;
	final int index;
	final Bitmap bitmap;

	BitmapUploadTask(final GLRootView parent, final int i, final Bitmap b) {
		rootView = parent;
		index = i;
		bitmap = b;
	}

	@Override
	public final void run() {
		// The do-while(false) lets any failed check break to the tail. There the callback is still
		// notified, but nothing renders and loadingBitmap stays set.
		do {
			if (index >= 2)
				break;
			if (index < 0)
				break;
			if (rootView.textures == null || rootView.textures.size() == 0) {
				break;
			}
			GLTexture texture = rootView.textures.get(index);

			if (texture.isLoaded())
				texture.release();
			texture.upload(bitmap);

			rootView.currentIndex = index;
			if (rootView.callback != null)
				rootView.callback.onTextureLoaded();
			rootView.requestRender();
			rootView.loadingBitmap = false;
			return;
		} while (false);
		if (rootView.callback != null)
			rootView.callback.onTextureLoaded();
	}
}
