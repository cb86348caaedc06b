/*
 * Receives a VerticalSeekBar when it is bound, and each new progress value.
 */
package com.arcsoft.widget;

public interface SeekBarListener {
   void onSeekBarBound(VerticalSeekBar seekBar);

   void onValueChanged(int progress);
}
