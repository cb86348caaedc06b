/*
 * Confirms a camera orientation fix in two stages, chosen by activity.captured. Before capture it
 * saves the preview rotation as preview_fix and takes a test picture. After capture it saves the
 * picture rotation as capture_fix, confirms with a toast, and closes the screen when opened from
 * settings. Each value is also copied into a MakeupApp static.
 */
package com.arcsoft.perfect365camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.UserManager;

final class CameraFixConfirmListener
  implements View.OnClickListener
{
  final CameraFixActivity activity;

  CameraFixConfirmListener(CameraFixActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (!this.activity.captured)
    {
      UserManager.logEvent(this.activity.getString(R.string.event_name_camera), this.activity.getString(R.string.camera_key_category), this.activity.getString(R.string.camera_camera_fixed));
      MakeupApp.indexV = this.activity.deviceRotation;
      Context context = this.activity;
      int i = this.activity.deviceRotation;
      // commit() writes synchronously, so the value is stored before the test picture is taken;
      // CameraFixPrefs reads it back with default 0.
      SharedPreferences.Editor editor = context.getSharedPreferences("camera_fix", Context.MODE_PRIVATE).edit();
      editor.putInt("preview_fix", i);
      editor.commit();
      this.activity.dialog.dismiss();
      // The activity acts as both shutter and JPEG callback; no raw callback is given.
      this.activity.camera.takePicture(this.activity, null, this.activity);
      this.activity.showProgress(null);
      return;
    }
    UserManager.logEvent(this.activity.getString(R.string.event_name_camera), this.activity.getString(R.string.camera_key_category), this.activity.getString(R.string.camera_photo_fixed));
    Context context = this.activity;
    int j = this.activity.displayRotation;
    SharedPreferences.Editor editor = context.getSharedPreferences("camera_fix", Context.MODE_PRIVATE).edit();
    editor.putInt("capture_fix", j);
    editor.commit();
    MakeupApp.indexW = this.activity.displayRotation;
    this.activity.dialog.dismiss();
    Toast.makeText(this.activity, R.string.camera_fix_success, Toast.LENGTH_SHORT).show();
    if (this.activity.fromSettings)
      this.activity.finish();
  }
}
