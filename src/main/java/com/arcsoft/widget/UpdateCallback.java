/*
 * Single no-argument hook that is invoked to signal an update.
 */
package com.arcsoft.widget;

public interface UpdateCallback {
   void onUpdate();
}
