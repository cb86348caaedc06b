/*
 * Holds one process-wide optional two-colour gradient. setCustomGradient stores the flag and a
 * start/end pair, and getColors returns that pair. Before any call to setCustomGradient, the flag
 * is false and the colours are null.
 */
package com.norvinex.appbooster.jar.tools;

public final class af_CustomGradient {
	
	private static af_CustomGradient sThis = null;
	private boolean mUseCustomGradients;
	private int[] mColors;
	
	private af_CustomGradient() {
		mUseCustomGradients = false;
	}
	
	public synchronized static af_CustomGradient getInstance() {
		if (sThis == null) {
			sThis = new af_CustomGradient();
		}
		return sThis;
	}

	public final int[] getColors() {
		return mColors;
	}
	
	public final boolean isUsingCustomGradients() {
		return mUseCustomGradients;
	}

	public final void setCustomGradient(boolean enabled, int start, int end) {
		mUseCustomGradients = enabled;
		mColors = new int[] { start, end };
	}
}
