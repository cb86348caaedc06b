/*
 * Single-method callback for running an action that takes no arguments and returns nothing.
 */
package com.arcsoft.PhotoJourni.app;

public interface OnActionCallback {
    void onAction();
}
