package com.arcsoft.widget;

/**
 * This class used to record texture size(width and height)
 * 
 */
public final class TextureSize
{
	/**
	 * GLTexture resets both to 0 when an upload fails.
	 */
	public int width;
	public int height;

	/**
	 * Initialize data member to 0
	 */
	public TextureSize()
	{
		width = height = 0;
	}
}
