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
		// Closed states are reported as error 67; intermediate states such as OPENING are ignored.
		if (stateVar == SessionState.OPENED) {
			ShareBaseAcitivity.requestSaveModel(activity);
		} else if (stateVar.isClosed()) {
			activity.sendShareHandlerMessage(67);
		}
	}

}
