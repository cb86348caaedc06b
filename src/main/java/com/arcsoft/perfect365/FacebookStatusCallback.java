package com.arcsoft.perfect365;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;

final class FacebookStatusCallback implements Session.StatusCallback {

	final ArrayList list;
	final BaseSnsActivity activity;
	
	FacebookStatusCallback(BaseSnsActivity activity, ArrayList list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * A closed state reports 70; intermediate states are ignored, and the exception is not
	 * examined.
	 */
	public final void call(Session session, SessionState state, Exception exception) {
		if (state == SessionState.OPENED) {
			activity.showFacebookInviteDialog(session, list);
		} else if (state.isClosed()) {
			activity.sendHandlerMessage(70);
		}
	}
}
