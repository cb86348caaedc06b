package com.arcsoft.PhotoJourni.app;

import android.os.Build;

/**
 * Runs the AlbumLoader work picked by taskType on this thread, between the listener's onStart and
 * onStop.
 */
final class ActionThread extends Thread {

   final AlbumLoader loader;

   private ActionThread(AlbumLoader loader) {
      this.loader = loader;
   }

   ActionThread(AlbumLoader loader, byte b) {
      this(loader);
   }

   public final void run() {
      // When the loader is not running, nothing runs, including the listener calls.
      if(loader.running) {
         if(loader.listener != null) {
            loader.listener.onStart();
         }

         AlbumLoader loader2;
         // An unlisted taskType loads nothing but still calls onStart and onStop.
         switch(loader.taskType) {
         case 106:
            loader2 = this.loader;
            AlbumLoader.loadAllPhotos(loader2);
            break;
         case 207:
            loader2 = this.loader;
            AlbumLoader.loadAlbums(loader2);
            break;
         case 209:
            // From API 11, buckets come from loadBucketsWithLoader. Older devices run the 210 step
            // then the 211 step.
            if(Build.VERSION.SDK_INT >= 11) {
               loader2 = this.loader;
               AlbumLoader.loadBucketsWithLoader(loader2);
            } else {
               loader2 = this.loader;
               AlbumLoader.loadBucketsLegacy(loader2);
               loader2 = this.loader;
               AlbumLoader.loadBucketFiles(loader2);
            }
            break;
         case 210:
            loader2 = this.loader;
            AlbumLoader.loadBucketsLegacy(loader2);
            break;
         case 211:
            loader2 = this.loader;
            AlbumLoader.loadBucketFiles(loader2);
            break;
         case 312:
            loader2 = this.loader;
            AlbumLoader.loadTagItems(loader2);
            break;
         case 313:
            loader2 = this.loader;
            AlbumLoader.loadLocationItems(loader2);
            break;
         case 314:
            loader2 = this.loader;
            AlbumLoader.loadFileItems(loader2);
            break;
         case 315:
            loader2 = this.loader;
            AlbumLoader.loadTagFiles(loader2);
         }

         if(this.loader.listener != null) {
            this.loader.listener.onStop();
         }

         // No Runnable target was given to this Thread, so Thread.run does nothing here.
         super.run();
      }

   }

}
