/*
 * Phases of a SideSliding panel; the gesture listener sets TRACKING while dragging and FLYING on a
 * fling.
 */
package com.arcsoft.widget;

enum SlideState {
   ABOUT_TO_ANIMATE,
   ANIMATING,
   READY,
   TRACKING,
   FLYING,
   CLICK
}
