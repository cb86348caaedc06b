package com.arcsoft.mirror.ui;

// This class is used to save the width and height of an image.
/* package */final class ImageSize {
	int width;
	int height;

	// Creates the instance with only the height.
	ImageSize(final int height) {
		// Width defaults to 480 when only the height is known.
		this.width = 480;
		this.height = height;
	}

	/**
	 * Creates the instance from a size string in the format WIDTHxHEIGHT.<br>
	 * E.g. 480x640 stands for width:480 and height:640.
	 * 
	 * @param size
	 *            the size string
	 */
	ImageSize(final String size) {
		this.height = 0;
		this.width = 0;

		// Splits on the first 'x'. A missing 'x' gives 0x0. The width is stored before the height
		// is parsed, so "480xabc" gives 480x0.
		final int index = size.indexOf('x');
		if (index != -1) {
			final String width = size.substring(0, index);
			final String height = size.substring(index + 1);
			try {
				this.width = Integer.parseInt(width);
				this.height = Integer.parseInt(height);
			} catch (Exception ex) {
			}
		}
	}

	public final String toString() {
		// Same format the string constructor reads, e.g. "480x640".
		return new StringBuilder().append(width).append('x').append(height)
				.toString();
	}
}
