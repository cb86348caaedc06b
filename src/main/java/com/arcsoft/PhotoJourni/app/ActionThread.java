/*
 * Worker thread that runs one load step on its AlbumLoader, chosen by the loader's type code,
 * wrapped in the loader listener's onStart and onStop callbacks. Nothing runs unless the loader's
 * running flag is set when the thread starts.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Build;

final class ActionThread extends Thread {

   final AlbumLoader loader;

   private ActionThread(AlbumLoader loader) {
      this.loader = loader;
   }

   /**
    * The byte argument is ignored; it only selects this overload, which delegates to the private
    * constructor.
    */
   ActionThread(AlbumLoader loader, byte b) {
      this(loader);
   }

   public final void run() {
      if(loader.running) {
         if(loader.listener != null) {
            loader.listener.onStart();
         }

         AlbumLoader loader2;
         // A type code with no case loads nothing, but onStart and onStop still fire.
         switch(loader.type) {
         case 106:
            loader2 = this.loader;
            loader2.loadTags();
            break;
         case 207:
            loader2 = this.loader;
            loader2.loadLocalTags();
            break;
         case 209:
            // On API level 11 and up, images and videos load in one mixed pass; older devices load
            // image buckets first and then video buckets.
            if(Build.VERSION.SDK_INT >= 11) {
               loader2 = this.loader;
               loader2.loadMixedBuckets();
            } else {
               loader2 = this.loader;
               loader2.loadImageBuckets();
               loader2 = this.loader;
               loader2.loadVideoBuckets();
            }
            break;
         case 210:
            loader2 = this.loader;
            loader2.loadImageBuckets();
            break;
         case 211:
            loader2 = this.loader;
            loader2.loadVideoBuckets();
            break;
         case 312:
            loader2 = this.loader;
            loader2.loadCloudTags();
            break;
         case 313:
            loader2 = this.loader;
            loader2.loadCloudFolders();
            break;
         case 314:
            loader2 = this.loader;
            loader2.loadCloudImageFolders();
            break;
         case 315:
            loader2 = this.loader;
            loader2.loadCloudVideoFolders();
         }

         if(this.loader.listener != null) {
            this.loader.listener.onStop();
         }

         // This Thread was given no Runnable target, so this call does nothing.
         super.run();
      }

   }

}
