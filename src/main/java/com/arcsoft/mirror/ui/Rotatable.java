package com.arcsoft.mirror.ui;

/**
 * A view that turns with the device.
 */
public interface Rotatable {
	/**
	 * @param orientation the device orientation in degrees
	 */
	void setOrientation(int orientation);
}
