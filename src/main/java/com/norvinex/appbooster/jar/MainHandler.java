/*
 * Turns bridge messages into wall actions on the thread that built it: action "close" calls
 * close(false), "refresh" passes the web view to the manager's refresh, and any other or missing
 * action is ignored.
 */
package com.norvinex.appbooster.jar;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
   final af_NotificationsWall owner;
   MainHandler(af_NotificationsWall owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message msg) {
      String data = msg.getData().getString("action");
      if (data != null && data.equals("close")) {
         owner.close(false);
      } else if (data != null && data.equals("refresh")){
         af_NotificationsManager.refresh(owner.mWallLayout.wv);
      }
   }
}
