package com.arcsoft.perfect365camera;

import android.content.Intent;
import android.view.View;

final class OpenSettingsClickListener
  implements View.OnClickListener
{
  final Camera camera;

  OpenSettingsClickListener(Camera paramCamera)
  {
    this.camera = paramCamera;
  }

  /**
   * Turns showFixDialog off before dismissing the dialog, then opens CameraFixActivity with isSetting
   * set to true.
   */
  public final void onClick(View paramView)
  {
    this.camera.showFixDialog = false;
    this.camera.fixDialog.dismiss();
    Intent localIntent = new Intent();
    localIntent.setClass(this.camera, CameraFixActivity.class);
    localIntent.putExtra("isSetting", true);
    this.camera.startActivity(localIntent);
  }
}
