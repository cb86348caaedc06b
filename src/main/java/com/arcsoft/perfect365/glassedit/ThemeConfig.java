/*
 * Keeps the last glasses placement given to setGlassParams and a makeupId read back as the colour
 * index. The getters return the fields in parameter order: getGlassType gives scale, getFrameType
 * offsetX, getLensType offsetY, and so on through getRotation for tiltY.
 */
package com.arcsoft.perfect365.glassedit;

/**
 * The glasses placement the glasses editor last set, in the order FlawlessFaceLib.SetGlassParams
 * takes it, and the chosen glasses colour (an index into ColorPalette.paletteColors).
 */
public final class ThemeConfig {
	/**
	 * Scale is 1.0 before any setGlassParams call; every other field starts at zero.
	 */
	private float scale = 1.0f;
	private long offsetX, offsetY;
	private long yaw, pitch, roll;
	private long tiltX, tiltY;
	private int makeupId;

	public final void setGlassParams(float scale, long offsetX, long offsetY, long yaw, long pitch, long roll, long tiltX, long tiltY) {
		this.scale = scale;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.yaw = yaw;
		this.pitch = pitch;
		this.roll = roll;
		this.tiltX = tiltX;
		this.tiltY = tiltY;
	}

	public final void setMakeupId(int makeupId) {
		this.makeupId = makeupId;
	}

	public final float getGlassType() {
		return scale;
	}

	public final long getFrameType() {
		return offsetX;
	}

	public final long getLensType() {
		return offsetY;
	}

	/**
	 * Returns yaw; getOffsetY and getScaleX likewise return pitch and roll.
	 */
	public final long getOffsetX() {
		return yaw;
	}

	public final long getOffsetY() {
		return pitch;
	}

	public final long getScaleX() {
		return roll;
	}

	public final long getScaleY() {
		return tiltX;
	}

	public final long getRotation() {
		return tiltY;
	}

	/**
	 * Returns what setMakeupId last stored, 0 before any call.
	 */
	public final int getColorIndex() {
		return makeupId;
	}
}
