/*
 * Applies a new glasses scale on a worker thread: the value held in angle becomes editor.scale, is
 * saved with the other glasses parameters to the theme config and the native library, and the
 * photo is re-rendered. It takes MakeupApp.lock, the same lock ApplyParamsTask holds, so the two
 * task types never render at once.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

final class AdjustTask
  implements Runnable
{
  final GlassEditor editor;
  final float angle;
  final boolean keepBusy;

  AdjustTask(GlassEditor editor, float angle, boolean keepBusy)
  {
    this.editor = editor;
    this.angle = angle;
    this.keepBusy = keepBusy;
  }

  @Override
  public final synchronized void run() {
    synchronized (MakeupApp.lock) {
      this.editor.scale = this.angle;
      // Each angle is cast to long, so fractions drop: a yaw of 12.7 is passed as 12.
      MakeupApp.themeConfig.setGlassParams(this.editor.scale, this.editor.offsetX, this.editor.offsetY, (long)this.editor.glassYaw, (long)this.editor.glassPitch, (long)this.editor.glassRoll, (long)this.editor.tiltX, (long)this.editor.tiltY);
      FlawlessFaceLib.SetGlassParams(this.angle, this.editor.offsetX, this.editor.offsetY, (long)this.editor.glassYaw, (long)this.editor.glassPitch, (long)this.editor.glassRoll, (long)this.editor.tiltX, (long)this.editor.tiltY, 0L);
      FlawlessFaceLib.Adjust(((Template)this.editor.context).currentBitmap, MakeupApp.pointBuffer);
      ((Template)this.editor.context).setOriginalPreview(this.keepBusy);
    }
    // Clearing adjusting lets the next zoom move start a render; busy is freed only when keepBusy
    // marks the gesture's end.
    this.editor.adjusting = false;
    if (this.keepBusy) {
      this.editor.busy = false;
    }
  }
}
