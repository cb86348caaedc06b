/*
 * Stores a bitmap in one cell of a GLGirdView by index. If the view's selectListener is set, the
 * bitmap is passed to it. A render is then requested so the new cell content gets drawn.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

final class GLGirdRunnable implements Runnable {
   final GLGirdView glView;
   final int index;
   final Bitmap bitmap;

   GLGirdRunnable(GLGirdView view, int index, Bitmap bitmap) {
      this.glView = view;
      this.index = index;
      this.bitmap = bitmap;
   }

   @Override
   public final void run() {
      this.glView.setCellBitmap(this.index, this.bitmap);
      if(this.glView.selectListener != null) {
         BitmapListener listener = this.glView.selectListener;
         int cellIndex = this.index;
         listener.onBitmapReady(this.bitmap);
      }

      this.glView.requestRender();
   }
}
