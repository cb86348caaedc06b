package com.arcsoft.perfect365camera;

import android.content.DialogInterface;

final class PreviewRestartDismissListener
  implements DialogInterface.OnDismissListener
{
  final Camera camera;

  PreviewRestartDismissListener(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  /**
   * Runs on every dismissal of the dialog it is attached to, including a programmatic dismiss().
   */
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    this.camera.showFixDialog = false;
    this.camera.cancelTimer();
  }
}
