/*
 * Holds one hair style's state under an id fixed at construction: an intensity, an enabled flag
 * and two int arrays, starting at zero, false and null. Setters replace values without checks, and
 * the arrays are kept by reference, so later changes to a passed array show through the getters.
 */
package com.arcsoft.perfect365makeupData;

public final class HairItem {
	final HairStyleList owner;
	
	public HairItem(HairStyleList owner1, int id) {
		owner = owner1;
		pixels = null;
		intensity = 0;
		enabled = false;
		extra = null;
		this.id = -1;
		this.id = id;
	}
	
	public final int getId() {
		return id;
	}

	private int[] pixels;
	
	private int intensity;
	
	private boolean enabled;
	
	private int[] extra;

	private int id;

	public final void setIntensity(int intensity) {
		this.intensity = intensity;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setPixels(int[] pixels) {
		this.pixels = pixels;
	}

	public final void setExtra(int[] info) {
		this.extra = info;
	}

	public final int[] getPixels() {
		return pixels;
	}
	
	public final int getIntensity(){
		return intensity;
	}

	public final boolean isEnabled(){
		return enabled;
	}

	public final int[] getExtra(){
		return extra;
	}
}
