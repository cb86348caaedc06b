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
        // Only the OPENED state starts the photo share. Closed states send code 67; intermediate
        // ones such as OPENING are ignored.
        if (state == SessionState.OPENED)
            activity.sharePhotoInBackground();
        else if (state.isClosed())
            ShareEditActivity.sendHandlerMessage(activity, 67);
        return;
    }
}
