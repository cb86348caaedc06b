package com.arcsoft.perfect365camera;

import android.content.Intent;
import android.view.View;

final class OpenSettingsClickListener
  implements View.OnClickListener
{
  final Camera camera;

  OpenSettingsClickListener(Camera camera)
  {
    this.camera = camera;
  }

  /**
   * Turns showFixDialog off before dismissing the dialog, then opens CameraFixActivity with isSetting
   * set to true.
   */
  public final void onClick(View view)
  {
    this.camera.showFixDialog = false;
    this.camera.fixDialog.dismiss();
    Intent intent = new Intent();
    intent.setClass(this.camera, CameraFixActivity.class);
    intent.putExtra("isSetting", true);
    this.camera.startActivity(intent);
  }
}
