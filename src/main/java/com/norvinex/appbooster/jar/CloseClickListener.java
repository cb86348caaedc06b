/*
 * Forwards clicks to the owning wall's close, passing true only when the clicked view's id equals
 * the fixed constant.
 */
package com.norvinex.appbooster.jar;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
   final af_NotificationsWall owner;

   CloseClickListener(af_NotificationsWall owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      // view id constant defined by af_xml_notificationswall
      owner.close(v.getId() == -1358954488);
   }
}
