package com.arcsoft.perfect365camera;

import android.view.View;

final class ConfirmDismissClickListener
  implements View.OnClickListener
{
  final Camera camera;

  ConfirmDismissClickListener(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  /**
   * Dismisses fixDialog, then turns showFixDialog off; fixDialog must be non-null here.
   */
  public final void onClick(View paramView)
  {
    this.camera.fixDialog.dismiss();
    this.camera.showFixDialog = false;
  }
}
