/*
 * Turns a finger lift on the preview into a capture for Camera. In capture mode 0 it starts
 * capturing at once and sets capturing, so later touches are ignored; in mode 1 it only raises
 * captureRequested for Camera to act on.
 */
package com.arcsoft.perfect365camera;

import android.view.MotionEvent;
import android.view.View;

final class CameraTouchListener
    implements android.view.View.OnTouchListener
{

    CameraTouchListener(Camera camera)
    {
        this.camera = camera;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        // Returning false while the camera is busy or storage is unavailable leaves the event to
        // other handlers.
        if(!camera.ready || camera.paused || camera.capturing || camera.finishing || camera.storageStatus <= 0)
            return false;
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(camera.captureMode == 0)
            {
                camera.capturing = true;
                camera.disableBackButton();
                // touch position relative to the preview is read but not passed on
                event.getX();
                camera.previewFrame.getLeft();
                event.getY();
                camera.previewFrame.getTop();
                camera.resetPreview();
                camera.pauseFocusSound();
            } else
            if(camera.captureMode == 1)
                camera.captureRequested = true;
        }
        // Consuming ACTION_DOWN as well is what lets this listener receive the matching ACTION_UP.
        return true;
    }

    final Camera camera;
}
