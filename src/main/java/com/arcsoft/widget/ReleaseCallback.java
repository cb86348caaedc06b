/*
 * Single no-argument hook that is invoked on release.
 */
package com.arcsoft.widget;

public interface ReleaseCallback {
   void onRelease();
}
