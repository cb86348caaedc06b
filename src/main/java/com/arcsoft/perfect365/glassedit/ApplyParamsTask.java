/*
 * Renders a frame drag on a worker thread under MakeupApp.lock: the start and end button positions
 * are mapped from view to image coordinates and handed to GlassEditor.applyGlassParams.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.Point;

import com.arcsoft.perfect365.MakeupApp;

final class ApplyParamsTask
  implements Runnable
{
  final GlassEditor editor;
  final Point startPoint;
  final Point endPoint;
  final boolean keepBusy;

  ApplyParamsTask(GlassEditor editor, Point startPoint, Point endPoint, boolean keepBusy)
  {
    this.editor = editor;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.keepBusy = keepBusy;
  }

  @Override
  public final synchronized void run() {
    synchronized (MakeupApp.lock) {
      Point mappedStart = new Point();
      Point mappedEnd = new Point();
      this.editor.touchImage.mapToImage(mappedStart, this.startPoint);
      this.editor.touchImage.mapToImage(mappedEnd, this.endPoint);
      this.editor.applyGlassParams(mappedStart, mappedEnd, this.keepBusy);
      // Reopens the gate checked by MoveTouchListener; busy is released only for the drag-ending
      // call.
      this.editor.adjusting = false;
      if (this.keepBusy)
        this.editor.busy = false;
    }
  }
}
