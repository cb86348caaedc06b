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
   * Same steps in the same order as ConfirmDismissClickListener: dismiss, then access$10000.
   */
  public final void onClick(View paramView)
  {
    this.camera.fixDialog.dismiss();
    Camera.access$10000(this.camera);
  }
}
