/*
 * Initializes the MirrorManager singleton and DisplayUtil with the application, then calls
 * initAppState last, after both helpers are set up.
 */
package com.arcsoft.perfect365;

import com.arcsoft.mirror.DisplayUtil;
import com.arcsoft.mirror.common.MirrorManager;

final class MakeupAppInitRunnable implements Runnable {
	private final MakeupApp app;
	
	MakeupAppInitRunnable(MakeupApp app) {
		this.app = app;
	}

    @Override
    public final void run() {
        MirrorManager.getInstance().init(app);
        DisplayUtil.init(app);
        app.initAppState();
    }
}
