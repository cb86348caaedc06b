/*
 * Posted on move-button release; starts the final render from the first press to the button's
 * top-left, with finished true so busy is freed.
 */
package com.arcsoft.perfect365.glassedit;

final class MoveReleaseTask
  implements Runnable
{
  final MoveTouchListener host;

  MoveReleaseTask(MoveTouchListener host)
  {
    this.host = host;
  }

  @Override
  public final void run() {
    // Set unchecked; MakeupApp.lock serialises it with any move render still running.
    this.host.editor.adjusting = true;
    this.host.editor.movePoint.x = this.host.editor.hairZoomButton.getLeft();
    this.host.editor.movePoint.y = this.host.editor.hairZoomButton.getTop();
    this.host.editor.applyGlassAsync(this.host.editor.downPoint, this.host.editor.movePoint, true);
  }
}
