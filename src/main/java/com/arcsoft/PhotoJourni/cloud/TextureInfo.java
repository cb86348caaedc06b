/*
 * Holds an ETC1 compressed texture together with its width and height.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.opengl.ETC1Util;

public final class TextureInfo
{
	public int width;
    public int height;
    public ETC1Util.ETC1Texture texture;
}
