package com.arcsoft.perfect365camera;

import android.view.View;

final class CloseDialogClickListener
  implements View.OnClickListener
{
  final Camera camera;

  CloseDialogClickListener(Camera camera)
  {
    this.camera = camera;
  }

  /**
   * Same steps in the same order as ConfirmDismissClickListener: dismiss, then showFixDialog off.
   */
  public final void onClick(View view)
  {
    this.camera.fixDialog.dismiss();
    this.camera.showFixDialog = false;
  }
}
