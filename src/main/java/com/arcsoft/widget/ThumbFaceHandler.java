/*
 * Advances a ThumbFaceView's animation one step for each message with code 1 and ignores other
 * codes. Unlike FaceViewHandler, it holds the view strongly.
 */
package com.arcsoft.widget;

import android.os.Handler;
import android.os.Message;

final class ThumbFaceHandler extends Handler {
   final ThumbFaceView thumbView;

   ThumbFaceHandler(ThumbFaceView view) {
      this.thumbView = view;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         ThumbFaceView.animateStep(this.thumbView);
         break;
      default:
         break;
      }

   }
}
