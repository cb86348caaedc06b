/*
 * Fans notifications out from one static callback: mNotifyCb walks mNotifyList in index order,
 * passes each call to every non-null entry and returns 0. registerNotify adds a callback only once
 * and returns its list index, which is the id that unRegisterNotify takes.
 */
package com.arcsoft.imageframeworkv20.plugin;

import java.util.ArrayList;
import java.util.List;

public class ATI_Notify {
    
      static public ATI_NotifyCallback mNotifyCb = new ATI_NotifyCallback() {
          // Forwards the notification to every registered callback
          @Override
          public int onCallback(int nType, int nTaskId, Object arg2, int nArg1) {
                 for(int nIndex = 0; nIndex < mNotifyList.size(); nIndex++)
                 {
                     ATI_NotifyCallback cb = mNotifyList.get(nIndex);
                     if(cb != null){
                         cb.onCallback(nType, nTaskId, arg2, nArg1);
                     }
                 }    
                 return 0;
          }
      };

      static List<ATI_NotifyCallback> mNotifyList = new ArrayList<ATI_NotifyCallback>();

      //return id
      public static int registerNotify(ATI_NotifyCallback cb){
          if(!mNotifyList.contains(cb)){
              mNotifyList.add(cb);
          } 
          return mNotifyList.indexOf(cb);
      }

      public static void unRegisterNotify(int nId){
          if(nId >= 0 && nId <= mNotifyList.size() - 1){
              // Nulling the slot instead of removing it keeps the other ids pointing at their
              // callbacks; registering the same callback again appends a new slot.
              mNotifyList.set(nId, null);
          }
      }
}
