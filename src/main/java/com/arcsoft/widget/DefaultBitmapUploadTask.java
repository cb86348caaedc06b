/*
 * Follows the same upload flow as BitmapUploadTask, always into slot 0, and leaves
 * rootView.loadingBitmap untouched.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

final class DefaultBitmapUploadTask
implements Runnable {
	final GLRootView rootView;
	final int index;
	final Bitmap bitmap;
	DefaultBitmapUploadTask(GLRootView glRootView, Bitmap b) {
		rootView = glRootView;
		// The index is fixed at 0, so only a null or empty texture list can send run to the tail.
		index = 0;
		bitmap = b;
	}

	@Override
	public final void run() {
		do {
			if (index >= 2)
				break;
			if (index < 0)
				break;
			if ((rootView.textures == null) || (rootView.textures.size() == 0)){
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
			return;
		} while (false);
		if (rootView.callback != null)
			rootView.callback.onTextureLoaded();
	}
}
