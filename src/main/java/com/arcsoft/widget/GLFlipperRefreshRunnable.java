/*
 * Releases each texture in a GLFlipperView's texture list, in order, and does nothing when the
 * list is null. The list itself is not cleared.
 */
package com.arcsoft.widget;

final class GLFlipperRefreshRunnable implements Runnable {
   final GLFlipperView glView;

   GLFlipperRefreshRunnable(GLFlipperView view) {
      this.glView = view;
   }

   @Override
   public final void run() {
      if(this.glView.textures != null) {
         for(int textureIndex = 0; textureIndex < this.glView.textures.size(); textureIndex++) {
            this.glView.textures.get(textureIndex).release();
         }
      }

   }
}
