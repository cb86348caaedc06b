package com.arcsoft.perfect365camera;

import android.view.View;

final class CloseDialogClickListener
  implements View.OnClickListener
{
  final Camera camera;

  CloseDialogClickListener(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  /**
   * Same steps in the same order as ConfirmDismissClickListener: dismiss, then showFixDialog off.
   */
  public final void onClick(View paramView)
  {
    this.camera.fixDialog.dismiss();
    this.camera.showFixDialog = false;
  }
}
