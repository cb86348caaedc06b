/*
 * Single no-argument callback that implementers use to react to an action.
 */
package com.arcsoft.widget;

public interface ActionCallback {
   void onAction();
}
