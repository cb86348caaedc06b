package com.arcsoft.PhotoJourni.opengl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The view the browser's GLView tree lives in. This renderer draws the tree on the UI thread in
 * onDraw, through a GLCanvas over the view's Canvas; requestRender asks for such a frame. The
 * content pane fills the view.
 */
public class GLRootView extends View implements GlRenderer {
    private final ReentrantLock renderLock = new ReentrantLock();
    private GLView contentPane;
    private boolean renderEnabled = true;
    private boolean paused;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(GLView pane) {
        if (contentPane == pane) {
            return;
        }
        if (contentPane != null) {
            contentPane.detachFromRoot();
        }
        contentPane = pane;
        if (pane != null) {
            pane.attachToRoot(this);
            if (getWidth() > 0 || getHeight() > 0) {
                pane.layout(0, 0, getWidth(), getHeight());
            }
        }
        requestRender();
    }

    public void setRenderListener(GLView pane) {
        setContentPane(pane);
    }

    public void setRenderer(GLView pane) {
        setContentPane(pane);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentPane != null && changed) {
            // After the layout pass, as a device's GL thread sizes its surface: the grids start
            // below the title bar, which is laid out after this view.
            post(new Runnable() {
                @Override
                public void run() {
                    if (contentPane != null) {
                        contentPane.layout(0, 0, getWidth(), getHeight());
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (contentPane == null || !renderEnabled || paused) {
            return;
        }
        lock();
        try {
            GLCanvas glCanvas = new GLCanvas(canvas);
            if (contentPane.getVisibility() == GLView.VISIBLE) {
                contentPane.render(glCanvas);
            }
        } finally {
            unlock();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPane == null) {
            return false;
        }
        lock();
        try {
            return contentPane.dispatchTouchEvent(event);
        } finally {
            unlock();
        }
    }

    @Override
    public void requestRender() {
        postInvalidate();
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    public void pauseRendering() {
        onPause();
    }

    public void resumeRendering() {
        onResume();
    }

    /**
     * Continuous rendering on or off (the photo list turns it off once it has resumed). This
     * renderer draws only when asked, so it just asks for a frame.
     */
    public void setRenderingEnabled(boolean continuous) {
        requestRender();
    }

    @Override
    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
        if (enabled) {
            requestRender();
        }
    }

    @Override
    public void lock() {
        renderLock.lock();
    }

    @Override
    public void unlock() {
        renderLock.unlock();
    }

    @Override
    public void lockRenderer() {
        lock();
    }

    @Override
    public void unlockRenderer() {
        unlock();
    }

    @Override
    public void lockRenderThread() {
        lock();
    }

    @Override
    public void unlockRenderThread() {
        unlock();
    }

    /**
     * Runs listener at once, on the caller's thread, with a canvas that keeps no pixels: this
     * renderer has no thread of its own to hand it to. It runs once, whatever it returns.
     */
    @Override
    public void runOnGlThread(IdleListener listener) {
        lock();
        try {
            listener.onIdle(new GLCanvas(null), false);
        } finally {
            unlock();
        }
    }
}
