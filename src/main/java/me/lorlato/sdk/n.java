// Part of the reward service stand-in (see a): a reward that can be shown.
package me.lorlato.sdk;

import android.content.Context;

public class n {
	private boolean shown;

	/** Shows the reward. */
	public void a(Context context) {
		shown = true;
	}

	/** Marks the reward as kept for later. */
	public void d() {
		shown = false;
	}
}
