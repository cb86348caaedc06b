/*
 * Holds a funnel ID, a funnel step and optional string extras, which EventLogger.logAppWallDisplay
 * copies into an AppWallDisplayStep event.
 */
package com.welrenex.android.sdk.system.tracking;

import java.util.HashMap;

public final class FunnelStep {
	private String funnelId;
	private String funnelStep;
	HashMap extras;

	public final String getFunnelId() {
		return funnelId;
	}

	public final void setFunnelId(final String funnelId) {
		this.funnelId = funnelId;
	}

	public final void putExtra(final String name, final String value) {
		// The extras map stays null until the first putExtra, and the logger skips it while null.
		if (extras == null) {
			extras = new HashMap();
		}
		extras.put(name, value);
	}

	public final String getFunnelStep() {
		return funnelStep;
	}

	public final void setFunnelStep(final String funnelStep) {
		this.funnelStep = funnelStep;
	}
}
