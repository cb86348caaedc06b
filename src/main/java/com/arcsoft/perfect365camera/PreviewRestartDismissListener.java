/*
 * Whenever its dialog is dismissed, clears showFixDialog so CallbackForwarder passes plugin events
 * again, and cancels the timer.
 */
package com.arcsoft.perfect365camera;

import android.content.DialogInterface;

final class PreviewRestartDismissListener
  implements DialogInterface.OnDismissListener
{
  final Camera camera;

  PreviewRestartDismissListener(Camera camera)
  {
    this.camera = camera;
  }

  public final void onDismiss(DialogInterface dialog)
  {
    this.camera.showFixDialog = false;
    this.camera.cancelTimer();
  }
}
