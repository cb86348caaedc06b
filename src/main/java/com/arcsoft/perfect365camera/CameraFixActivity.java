/*
 * Opens the camera and previews it turned by a saved angle, next to a dialog with rotate and
 * confirm buttons whose listeners get this activity. If the camera won't open or its preview won't
 * start, the activity finishes with apiCode1014. Both rotations are read from CameraFixPrefs
 * before the preview surface exists, so surfaceCreated can apply one at once. When a picture
 * arrives it is decoded, turned by the other rotation and shown, and the dialog reappears.
 * onDestroy closes the dialog and releases the camera.
 */
package com.arcsoft.perfect365camera;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.arcsoft.perfect365.BaseActivity;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.picture.util.BitmapRotator;
import com.arcsoft.tool.UserManager;

/**
 * Camera fix: for devices whose camera reports its angle wrongly. First the user turns the
 * preview until it stands upright and confirms (preview_fix), then a picture is taken and turned
 * the same way (capture_fix); CameraFixConfirmListener keeps both. A camera that can't be opened
 * returns apiCode1014.
 */
public class CameraFixActivity extends BaseActivity implements SurfaceHolder.Callback,
  Camera.ShutterCallback, Camera.PictureCallback
{
  /**
   * Null only when opening failed, and then onCreate finishes before anything else uses it.
   */
  Camera camera;
  Dialog dialog;
  /**
   * False until onPictureTaken has run; nothing in this class resets it.
   */
  boolean captured = false;
  /**
   * Taken from the "isSetting" extra, false when the extra is absent.
   */
  boolean fromSettings;
  /**
   * Starts from the saved preview value, so the preview opens at the last saved turn.
   */
  int deviceRotation;
  /**
   * Starts from the saved capture value and turns each decoded picture.
   */
  int displayRotation;
  Bitmap reviewBitmap;
  ImageView reviewView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    fromSettings = getIntent().getBooleanExtra("isSetting", false);
    // Camera.open throws RuntimeException when the camera is busy or fails, and returns null when
    // there is no back-facing camera; both cases end at the check below.
    try
    {
      camera = Camera.open();
    }
    catch (RuntimeException e)
    {
      camera = null;
    }
    if (camera == null)
    {
      setResult(UserManager.apiCode1014);
      finish();
      return;
    }
    // Read before the surface callback is added, so the value is ready when surfaceCreated applies
    // it.
    deviceRotation = CameraFixPrefs.getPreviewFix(this);
    displayRotation = CameraFixPrefs.getCaptureFix(this);
    setContentView(R.layout.camera_fix);
    reviewView = (ImageView) findViewById(R.id.camera_fix_review);
    ((SurfaceView) findViewById(R.id.camera_fix_preview)).getHolder().addCallback(this);

    // Inflated without a parent because the buttons live in the dialog, not in the activity's
    // layout.
    View buttons = LayoutInflater.from(this).inflate(R.layout.camera_fix_buttons, null);
    buttons.findViewById(R.id.camera_fix_rotate).setOnClickListener(new CameraFixRotateListener(this));
    buttons.findViewById(R.id.camera_fix_confirm).setOnClickListener(new CameraFixConfirmListener(this));
    dialog = new Dialog(this);
    dialog.setContentView(buttons);
    // The back key can't close the dialog, so the user has to use its buttons.
    dialog.setCancelable(false);
    dialog.show();
  }

  /** Turns the preview by deviceRotation. */
  final void applyPreviewRotation()
  {
    // Camera.setDisplayOrientation accepts only 0, 90, 180 or 270 and throws on other values.
    camera.setDisplayOrientation(deviceRotation);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    try
    {
      // The preview needs a display surface before startPreview, and the turn is set first so the
      // first frame already shows it.
      camera.setPreviewDisplay(holder);
      applyPreviewRotation();
      camera.startPreview();
    }
    catch (Exception e)
    {
      // IOException from setPreviewDisplay or a RuntimeException from startPreview ends the
      // activity with the same code as a failed open.
      setResult(UserManager.apiCode1014);
      finish();
    }
  }

  /**
   * Nothing to do here; the camera is stopped and released in onDestroy.
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
  }

  @Override
  public void onShutter()
  {
  }

  /** Shows the picture turned by displayRotation and asks again, now for the photos. */
  @Override
  public void onPictureTaken(byte[] data, Camera cam)
  {
    dismissProgress();
    // Null or undecodable data gives a null bitmap; the review image then stays as it was, but
    // captured is still set and the dialog shown again.
    Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    if (bitmap != null)
    {
      reviewBitmap = BitmapRotator.rotate(bitmap, displayRotation);
      reviewView.setImageBitmap(reviewBitmap);
      reviewView.setVisibility(View.VISIBLE);
    }
    captured = true;
    dialog.show();
  }

  @Override
  protected void onDestroy()
  {
    // The dialog is null when onCreate returned early because the camera failed; closing a showing
    // dialog avoids leaking its window.
    if (dialog != null && dialog.isShowing())
    {
      dialog.dismiss();
    }
    if (camera != null)
    {
      // The preview is stopped before release, and the field is cleared so later code sees no
      // camera.
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    super.onDestroy();
  }
}
