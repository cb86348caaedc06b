package com.arcsoft.mirror.ui;

/**
 * Used by buttons that support cancelling changes.
 *
 */
public interface Cancellable {
    /**
     * Cancels pending changes.
     */
    void cancel();
}
