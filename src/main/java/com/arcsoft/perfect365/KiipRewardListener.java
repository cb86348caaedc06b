/*
 * Stores a non-null reward through setKiipReward only while kiipReward is null, so this listener
 * never replaces a held reward; the no-argument callback clears kiipReward.
 */
package com.arcsoft.perfect365;

import me.lorlato.sdk.b;
import me.lorlato.sdk.n;

final class KiipRewardListener implements b {

	final BaseActivity activity;
	
	KiipRewardListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void a(n reward) {
		if (reward != null && activity.kiipReward == null) {
			activity.setKiipReward(reward);
		}
	}

	public final void a() {
		activity.kiipReward = null;
	}
}
