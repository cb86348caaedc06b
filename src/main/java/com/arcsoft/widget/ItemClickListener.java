/*
 * Turns a view click into an item index. The clicked view's tag must be an Integer: a missing tag
 * throws a NullPointerException and any other type throws a ClassCastException. The index goes to
 * the callback only when one is set.
 */
package com.arcsoft.widget;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
   final ItemClickCallback callback;

   ItemClickListener(ItemClickCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      int index = ((Integer)view.getTag()).intValue();
      if(this.callback != null) {
         this.callback.onItemClick(index);
      }

   }
}
