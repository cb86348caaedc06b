/*
 * Releases every loaded texture in rootView's first two slots, then empties the list; a non-empty
 * list must hold at least two textures.
 */
package com.arcsoft.widget;

final class TextureReleaseTask implements
Runnable {
	final GLRootView rootView;

	TextureReleaseTask(final GLRootView parent) {
		rootView = parent;
	}

	@Override
	public final void run() {
		if (rootView.textures == null || rootView.textures.size() == 0)
			return;
		for (int i = 0; i < 2; i ++) {
			GLTexture texture = rootView.textures.get(i);
			if (texture.isLoaded())
				texture.release();
		}
		rootView.textures.clear();
	}
}
