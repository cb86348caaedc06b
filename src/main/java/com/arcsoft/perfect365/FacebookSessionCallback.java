package com.arcsoft.perfect365;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
    final ShareEditActivity activity;

    FacebookSessionCallback (ShareEditActivity curAct){
        activity = curAct;
    }

    @Override
    public final void call(final Session session, final SessionState state, final Exception exception) {
        // Only the OPENED state starts the photo share. Every other state, including intermediate
        // ones, sends code 67.
        if (state == SessionState.OPENED)
            activity.sharePhotoInBackground();
        else
            ShareEditActivity.sendHandlerMessage(activity, 67);
        return;
    }
}
