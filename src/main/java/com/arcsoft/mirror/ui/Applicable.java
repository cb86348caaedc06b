package com.arcsoft.mirror.ui;

/**
 * Used by buttons that support applying changes.
 *
 */
public interface Applicable {
    /** Applies pending changes. */
    void apply();
}
