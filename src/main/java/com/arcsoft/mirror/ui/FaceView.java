/*
 * Draws the current focus drawable over each detected face, mapping face bounds from preview
 * coordinates into view coordinates. The focus callbacks pick the drawable: focusing at show
 * start, focused at show end, failed at hide start, and hide end goes back to focusing and drops
 * the faces. setPreviewSize must be called with non-zero sizes before faces are drawn, because the
 * scale divides by them.
 */
package com.arcsoft.mirror.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.arcsoft.mirror.engine.FaceRect;
import com.arcsoft.perfect365yi.R;

/**
 * A view that displays the face detection result.
 */

public class FaceView extends View implements ProgressListener, TransitionListener, Rotatable {
    private final String TAG = "FaceView";

    private boolean mirrored = false;
    private Matrix displayMatrix = new Matrix();
    private Matrix rotateMatrix = new Matrix();
    private Matrix tmpMatrix = new Matrix();
    private RectF faceRect = new RectF();
    private RectF tmpRect = new RectF();
    private RectF boundsRect = new RectF();

    private final Drawable focusingDrawable;
    private final Drawable focusedDrawable;
    private final Drawable failedDrawable;
    private Drawable currentDrawable;

    /**
     * JPEG orientation in degrees; at 90 or 270 the preview's width and height swap roles when
     * scaling.
     */
    private int orientation;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set by onProgress; the face matrix is rotated by it and the canvas by its negative.
     */
    private int displayRotation;
    private boolean redrawPending;

    private boolean detectionEnabled;

    private FaceRect[] faces;

    public FaceView(Context context, AttributeSet attr) {
        super(context, attr);
        focusingDrawable = getResources().getDrawable(R.drawable.mi_ic_focus_focusing);
        focusedDrawable = getResources().getDrawable(R.drawable.mi_ic_focus_face_focused);
        failedDrawable = getResources().getDrawable(R.drawable.mi_ic_focus_failed);
        currentDrawable = focusingDrawable;
    }

    public final void setPreviewSize(int w, int h) {
        previewWidth = w;
        previewHeight = h;
    }

    public final void setDetectionEnabled(boolean enabled) {
        detectionEnabled = enabled;
    }

    public final boolean hasFaces() {
        return (faces != null && faces.length > 0);
    }

    public final void setFaces(FaceRect[] faces) {
        this.faces = faces;
        invalidate();
    }

    @Override
    public final void onShowStart() {
        currentDrawable = focusingDrawable;
        invalidate();
    }

    public final void setOrientation(int jpeg_orientation) {
        orientation = jpeg_orientation;
    }

    public final void setMirror(boolean mirror) {
        mirrored = mirror;
    }

    @Override
    public final void onShowEnd() {
        currentDrawable = focusedDrawable;
        invalidate();
    }

    @Override
    public final void onHideStart() {
        currentDrawable = failedDrawable;
        invalidate();
    }

    @Override
    public final void onHideEnd() {
        currentDrawable = focusingDrawable;
        faces = null;
        invalidate();
    }

    @Override
    public final void onProgress(int rotation) {
        displayRotation = rotation;
        invalidate();
    }

    public final void resetDetection() {
        redrawPending = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float scale factors avoid integer truncation; for example, a 540x960 view over a
        // 1080x1920 preview at orientation 0 gives 0.5 on both axes, so a face left edge of 100
        // maps to 50.
        if (faces != null && faces.length > 0) {
            displayMatrix.reset();
            if (orientation == 90 || orientation == 270) {
                displayMatrix.postScale(getWidth() * 1f / previewHeight, getHeight() * 1f / previewWidth);
            } else {
                displayMatrix.postScale(getWidth() * 1f / previewWidth, getHeight() * 1f / previewHeight);
            }
            if (mirrored) {
                // Mirroring reflects about x = width/2; with width 540 the mapped edge at 50 moves
                // to 490.
                displayMatrix.postScale(-1f, 1f, getWidth() / 2f, 0f);
            }
            // save and restore keep the rotation from reaching later drawing, including
            // super.onDraw.
            canvas.save();
            displayMatrix.postRotate(displayRotation);
            canvas.rotate(-displayRotation);
            for (int i = 0; i < faces.length; ++i) {
                faceRect.set(faces[i].bounds);
                displayMatrix.mapRect(faceRect);
                // Mapped float bounds are rounded to whole pixels, as Drawable bounds need
                // integers.
                currentDrawable.setBounds(
                    Math.round(faceRect.left), Math.round(faceRect.top),
                    Math.round(faceRect.right), Math.round(faceRect.bottom)
                );
                currentDrawable.draw(canvas);
            }
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
