/*
 * Contract, extending PhotoViewModel, for starting, stopping and checking a task that is handed a
 * GifPlayer to run.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.PhotoViewModel;

public abstract interface PhotoTaskController extends PhotoViewModel {
   public abstract boolean runTask(GifPlayer player);

   public abstract boolean isRunning();

   public abstract void onStart();

   public abstract void stop();
}
