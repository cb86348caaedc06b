/*
 * Notified with a new index; TouchImageGestureListener reports the view's activePointer through
 * it.
 */
package com.arcsoft.widget;

public interface IndexChangeListener {
   void onIndexChanged(int index);
}
