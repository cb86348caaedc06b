package com.arcsoft.PhotoJourni.opengl;

/**
 * The view that draws the browser's GLView tree. Changes to the tree from other threads are made
 * between lock and unlock (the other lock pairs are the same lock).
 */
public interface GlRenderer {
    public void lock();

    public void unlock();

    public void lockRenderer();

    public void unlockRenderer();

    public void lockRenderThread();

    public void unlockRenderThread();

    public void requestRender();

    public void setEnabled(boolean enabled);

    public void setRenderEnabled(boolean enabled);

    public void runOnGlThread(IdleListener listener);
}
