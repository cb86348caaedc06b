/*
 * A button that switches the camera facing between 0 and 1 through MirrorManager. refresh must be
 * called first to attach the click listener and load the current facing. The button is registered
 * with PopupManager, but its dismiss does nothing.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.mirror.common.MirrorManager;

/**
 * An overlay button for the camera picker.
 */
public class CameraPicker extends ImageView implements View.OnClickListener, Dismissible {
    private ItemCallback popup;
    private int cameraFacing;

    public CameraPicker(final Context context) {
        super(context);
        PopupManager.getInstance(context).register(this);
    }

    public CameraPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        PopupManager.getInstance(context).register(this);
    }

    public final void refresh() {
        setOnClickListener(this);
        cameraFacing = MirrorManager.getInstance().getCameraFacing();
        // Any stored facing other than 0 or 1 is treated as 0.
        if (cameraFacing != 1 && cameraFacing != 0) {
            cameraFacing = 0;
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Flips 0 to 1 and anything else to 0, then stores the result.
        cameraFacing = (cameraFacing == 0) ? 1 : 0;
        MirrorManager.getInstance().setCameraFacing(cameraFacing);
    }

    @Override
    public final void dismiss() {
    }
}
