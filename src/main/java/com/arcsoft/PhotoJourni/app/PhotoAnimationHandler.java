/*
 * Handler that starts the splash view's fade-out animation when it receives message code 256;
 * other codes do nothing beyond the base Handler.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Handler;
import android.os.Message;

final class PhotoAnimationHandler extends Handler {
    final PhotoActivity activity;

    PhotoAnimationHandler(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                this.activity.splashView.startAnimation(this.activity.fadeOutAnimation);
                break;
        }
        super.handleMessage(msg);
    }
}
