/*
 * Notified with an index and its bitmap after GLFlipperRunnable uploads that frame.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

public interface FrameReadyCallback {
   void onFrameReady(int index, Bitmap bitmap);
}
