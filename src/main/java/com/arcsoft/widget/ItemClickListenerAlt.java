package com.arcsoft.widget;

import android.view.View;

final class ItemClickListenerAlt implements View.OnClickListener {
   final ItemClickCallback callback;

   ItemClickListenerAlt(ItemClickCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      // The tag must be an Integer index. It is unboxed before the callback is checked.
      int index = ((Integer)view.getTag()).intValue();
      if(this.callback != null) {
         this.callback.onItemClick(index);
      }

   }
}
