/*
 * A GLTexture that also carries an integer x, y position, set together.
 */
package com.arcsoft.widget;

public final class TileTexture extends GLTexture
{
	private int x;

	public final int getX()
	{
		return x;
	}

	private int y;

	public final int getY()
	{
		return y;
	}

	public final void setPosition(final int px, final int py)
	{
		x = px;
		y = py;
	}

}
