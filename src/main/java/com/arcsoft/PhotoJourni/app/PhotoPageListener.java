/*
 * Callback pair fired when a photo page becomes hidden or shown.
 */
package com.arcsoft.PhotoJourni.app;

public interface PhotoPageListener {
    void onHidden();

    void onShown();
}
