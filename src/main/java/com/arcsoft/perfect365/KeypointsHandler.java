/*
 * Delivers a rendered face bitmap from a worker to KeypointsActivity on the handler's thread. The
 * activity is held through a weak reference, so messages that arrive after it is collected are
 * dropped. Only what 1 does any work; other codes pass straight to the base handler.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class KeypointsHandler extends Handler {
    WeakReference<KeypointsActivity> activityRef;

    KeypointsHandler(KeypointsActivity keypointsactivity) {
        activityRef = new WeakReference<KeypointsActivity>(keypointsactivity);
    }

    @Override
    public final void handleMessage(Message message) {
        KeypointsActivity keypointsactivity = activityRef.get();
        if (keypointsactivity == null) {
            return;
        }
        switch (message.what) {
        case 1:
            // The active flag is cleared even when the activity is finishing.
            if (keypointsactivity.active) {
                keypointsactivity.active = false;
            }
            if (keypointsactivity.isFinishing()) {
                // This early return also skips super.handleMessage below.
                return;
            }
            keypointsactivity.dismissProgress();
            Bitmap bitmap = (Bitmap) message.obj;
            // With templatePos 0 or no faceView, the bitmap is received but not shown.
            if (keypointsactivity.templatePos != 0 && keypointsactivity.faceView != null) {
                keypointsactivity.faceView.setBitmap(bitmap);
            }
            break;
        default:
            break;
        }
        super.handleMessage(message);
    }
}
