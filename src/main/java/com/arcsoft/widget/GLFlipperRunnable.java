/*
 * Loads one bitmap into the GLFlipperView texture at a given index. A null texture list or an
 * index outside 0 to size-1 makes it a no-op; with 3 textures, index 3 is skipped. A texture that
 * is already loaded is released before the new upload. The task then requests a render, marks the
 * view as uploaded and notifies the optional FrameReadyCallback.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

final class GLFlipperRunnable implements Runnable {
   final FrameReadyCallback callback;
   final Bitmap bitmap;
   final GLFlipperView glView;
   final int index;

   GLFlipperRunnable(GLFlipperView view, int index, Bitmap bitmap, FrameReadyCallback callback) {
      this.glView = view;
      this.index = index;
      this.bitmap = bitmap;
      this.callback = callback;
   }

   @Override
   public final void run() {
      if(this.glView.textures != null && this.index >= 0 && this.index < this.glView.textures.size()) {
         GLTexture texture = this.glView.textures.get(this.index);
         if(texture.isLoaded()) {
            texture.release();
         }

         texture.upload(this.bitmap);
         this.glView.requestRender();
         this.glView.uploaded = true;
         if(this.callback != null) {
            this.callback.onFrameReady(this.index, this.bitmap);
         }
      }
   }
}
