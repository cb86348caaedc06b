/*
 * Single readiness query; FaceViewRunnable uses its answer to set the face view's tapPending flag.
 */
package com.arcsoft.widget;

public interface FaceCondition {
   boolean isReady();
}
