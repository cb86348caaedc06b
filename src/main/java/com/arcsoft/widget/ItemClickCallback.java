/*
 * Receives the index of a clicked item, which ItemClickListener reads from the view's tag.
 */
package com.arcsoft.widget;

public interface ItemClickCallback {
   void onItemClick(int index);
}
