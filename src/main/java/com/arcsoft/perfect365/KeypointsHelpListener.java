/*
 * Logs the key-points help-tip analytics event, then clears the thumbnail panel out of the way
 * during the animation and restores it afterwards. The two callbacks share activity._autoZoom, so
 * onAnimationEnd gives the right result only after onAnimationStart has run for the same
 * animation.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;
import com.arcsoft.widget.AnimationCallback;

final class KeypointsHelpListener implements AnimationCallback {
    private final KeypointsActivity activity;

    KeypointsHelpListener(KeypointsActivity keypointsactivity) {
        this.activity = keypointsactivity;
    }

    @Override
    public final void onAnimationStart() {
        UserManager.logEvent(activity.getString(R.string.event_name_KeyPoints),
                activity.getString(R.string.KeyPoints_key_category),
                activity.getString(R.string.KeyPoints_help_tip));
        // An open thumbnail panel is closed for the animation; _autoZoom records whether to reopen
        // it.
        if (activity.thumbSliding != null && activity.thumbSliding.isOpened()) {
            activity.thumbSliding.setOpened(false, true);
            activity._autoZoom = true;
        } else {
            activity._autoZoom = false;
        }
    }

    @Override
    public final void onAnimationEnd() {
        // The null check repeats because thumbSliding may be cleared between the start and the end
        // of the animation.
        if (activity._autoZoom && activity.thumbSliding != null) {
            activity.thumbSliding.setOpened(true, true);
        }
    }
}
