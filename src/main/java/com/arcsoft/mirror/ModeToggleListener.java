/*
 * Switch handler for photo versus video mode. It logs a shutter event, passes the checked state to
 * MirrorManager and to the activity's videoMode flag, swaps the shutter button's icon, and logs
 * which mode was chosen.
 */
package com.arcsoft.mirror;

import android.widget.CompoundButton;

import com.arcsoft.mirror.common.MirrorManager;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class ModeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final CameraActivity activity;

  ModeToggleListener(CameraActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    UserManager.logEvent(this.activity.getString(R.string.flurry_mirror), this.activity.getString(R.string.home_key_category), this.activity.getString(R.string.flurry_shutter));
    MirrorManager.getInstance().setVideoMode(isChecked);
    // Checked means video mode with the video icon; unchecked means camera mode with the shutter
    // icon. Each is logged under the model key.
    if (isChecked)
    {
      this.activity.videoMode = true;
      this.activity.shutterButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.mi_btn_video));
      UserManager.logEvent(this.activity.getString(R.string.flurry_mirror), this.activity.getString(R.string.flurry_model), this.activity.getString(R.string.flurry_video));
      return;
    }
    this.activity.videoMode = false;
    this.activity.shutterButton.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.mi_btn_shutter));
    UserManager.logEvent(this.activity.getString(R.string.flurry_mirror), this.activity.getString(R.string.flurry_model), this.activity.getString(R.string.flurry_camera));
  }
}
