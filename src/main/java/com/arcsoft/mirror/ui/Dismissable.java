package com.arcsoft.mirror.ui;

/**
 * Can be dismissed.
 *
 */
public interface Dismissable {
    /**
     * Takes no arguments; each implementer decides what dismissal means.
     */
    void dismiss();
}
