/*
 * AsyncTask that runs a GifPlayer's load off the UI thread, then tells the viewer's photo view
 * whether to play the GIF and redraws it.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

final class CancellableTask extends AsyncTask {
   public final void requestCancel() {
      // The flag is set before cancel, so onPostExecute skips the update even if the background
      // work finished before the cancel took hold.
      this.cancelled = true;
      this.cancel(true);
   }

   protected final Object doInBackground(Object[] params) {
      boolean isBkgCancelled;
      // A cancelled task or a missing player reports false.
      if(this.isCancelled()) {
         isBkgCancelled = false;
      } else if(this.callable != null) {
         isBkgCancelled = this.callable.load();
      } else {
         isBkgCancelled = false;
      }

      return Boolean.valueOf(isBkgCancelled);
   }

   protected final void onPostExecute(Object isLoaded) {
      Boolean result = (Boolean) isLoaded;
      if(!this.isCancelled() && !this.cancelled && this.activity.photoView != null) {
         this.activity.photoView.setGifPlaying(result.booleanValue());
         this.activity.photoView.invalidate();
      }

   }

   public CancellableTask(PhotoViewer baseActivity, GifPlayer player) {
      this.activity = baseActivity;
      this.callable = player;
   }

   private volatile boolean cancelled;
   private GifPlayer callable;
   final PhotoViewer activity;
}
