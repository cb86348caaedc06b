/*
 * Each tap turns the fix screen's rotation by another 90 degrees, wrapping with modulo 360 so that
 * 270 becomes 0. Before capture it changes deviceRotation and reapplies it to the live preview.
 * After capture it changes displayRotation and rotates the review bitmap to match. The confirm
 * button later stores whichever of the two values applies.
 */
package com.arcsoft.perfect365camera;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.util.BitmapRotator;

final class CameraFixRotateListener
  implements View.OnClickListener
{
  final CameraFixActivity activity;

  CameraFixRotateListener(CameraFixActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    if (!this.activity.captured)
    {
      this.activity.deviceRotation = (this.activity.deviceRotation + 90) % 360;
      // From API 14, applyPreviewRotation runs with the preview live; any failure only shows a toast.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
        try
        {
          this.activity.applyPreviewRotation();
        }
        catch (Exception e)
        {
          Toast.makeText(this.activity, R.string.cannot_connect_camera, Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        // older platforms need the preview stopped while it is reconfigured
        try
        {
          this.activity.camera.stopPreview();
          this.activity.applyPreviewRotation();
          this.activity.camera.startPreview();
        }
        catch (Exception e)
        {
          Toast.makeText(this.activity, R.string.cannot_connect_camera, Toast.LENGTH_SHORT).show();
        }
      }
      return;
    }
    this.activity.displayRotation = (this.activity.displayRotation + 90) % 360;
    // The bitmap turns 90 degrees per tap rather than being set from displayRotation, so the two
    // stay in step only because both advance together here.
    this.activity.reviewBitmap = BitmapRotator.rotate(this.activity.reviewBitmap, 90);
    this.activity.reviewView.setImageBitmap(this.activity.reviewBitmap);
  }
}
