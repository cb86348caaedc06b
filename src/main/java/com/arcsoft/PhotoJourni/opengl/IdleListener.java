package com.arcsoft.PhotoJourni.opengl;

/**
 * Runs on the drawing thread between frames; returns true to run again at the next one.
 */
public interface IdleListener {
    public boolean onIdle(GLCanvas canvas, boolean renderRequested);
}
