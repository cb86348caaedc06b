/*
 * Contract for thumbnail providers: bitmaps by index, textures from a list, and start/stop
 * notifications.
 */
package com.arcsoft.picture.thumbnail;

import android.graphics.Bitmap;
import android.opengl.ETC1Util;

public interface ThumbnailSource {
	public Bitmap getThumbnail(int position);
	public ETC1Util.ETC1Texture getTexture(ImageList group, int position);
	public void start();
	public void stop();
}
