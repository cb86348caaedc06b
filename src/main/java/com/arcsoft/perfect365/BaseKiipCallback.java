package com.arcsoft.perfect365;

import me.lorlato.sdk.b;

/**
 * Holds a BaseActivity reference and implements both interface callbacks with empty bodies, so
 * neither event has any effect.
 */
final class BaseKiipCallback implements b {
	
	final BaseActivity activity;
	
	BaseKiipCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a(me.lorlato.sdk.n message) {
	}
}
