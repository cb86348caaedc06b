/*
 * Receives show and hide notifications that carry no data.
 */
package com.arcsoft.PhotoJourni.app;

public interface VisibilityListener {

    void onHide();

    void onShow();
}
