package com.arcsoft.mirror.ui;

/**
 * Listener for visibility changes.
 *
 */
public interface VisibilityListener {
}
