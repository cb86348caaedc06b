/*
 * Forwards each message to FaceView.handleAnimMessage. It holds the view only weakly, so pending
 * messages do not keep the view alive, and once the view is collected its messages are dropped.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class FaceViewHandler extends Handler {
   private final WeakReference<FaceView> viewRef;

   FaceViewHandler(FaceView view) {
      this.viewRef = new WeakReference<>(view);
   }

   @Override
   public final void handleMessage(Message message) {
      FaceView view = this.viewRef.get();
      if(view != null) {
         FaceView.handleAnimMessage(view, message);
      }

   }
}
