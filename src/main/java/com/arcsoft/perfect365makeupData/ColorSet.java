/*
 * Holds three color slots and a count of those in use; copyTo copies only the used slots plus
 * count.
 */
package com.arcsoft.perfect365makeupData;

public final class ColorSet {
	final MakeupItem owner;

	public ColorSet(MakeupItem owner1) {
		owner = owner1;
		colors = new int[3];
	}
	public final void copyTo(ColorSet other) {
		for (int i = 0; i < this.count; i++) {
			other.colors[i] = this.colors[i];
		}
		other.count = this.count;
	}

	public int[] colors;
	public int count;
}
