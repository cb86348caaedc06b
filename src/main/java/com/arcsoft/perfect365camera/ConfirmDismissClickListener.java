package com.arcsoft.perfect365camera;

import android.view.View;

final class ConfirmDismissClickListener
  implements View.OnClickListener
{
  final Camera camera;

  ConfirmDismissClickListener(Camera camera)
  {
    this.camera = camera;
  }

  /**
   * Dismisses fixDialog, then turns showFixDialog off; fixDialog must be non-null here.
   */
  public final void onClick(View view)
  {
    this.camera.fixDialog.dismiss();
    this.camera.showFixDialog = false;
  }
}
