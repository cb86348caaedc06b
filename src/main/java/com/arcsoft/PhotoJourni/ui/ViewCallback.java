/*
 * Callback interface whose single method signals that underlying data has changed.
 */
package com.arcsoft.PhotoJourni.ui;

public interface ViewCallback {

    void onDataChanged();
}
