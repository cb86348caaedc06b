/*
 * Receives a bitmap once it is ready; GLGirdRunnable calls it after storing a cell bitmap.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

public interface BitmapListener {
   void onBitmapReady(Bitmap bitmap);
}
