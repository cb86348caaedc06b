package com.arcsoft.perfect365;

import com.facebook.Session;
import com.facebook.SessionState;

final class ShareSessionCallback implements Session.StatusCallback {
	
	final ShareBaseAcitivity activity;
	
	ShareSessionCallback(
			final ShareBaseAcitivity candidate) {
		activity = candidate;
	}
	
	@Override
	public void call(Session sessionVar, SessionState stateVar,
			Exception exVar) {
		// Any state other than OPENED is reported as error 67, including intermediate states such
		// as OPENING.
		if (stateVar == SessionState.OPENED) {
			ShareBaseAcitivity.requestSaveModel(activity);
		} else {
			activity.sendHandlerMessage2(67);
		}
	}

}
