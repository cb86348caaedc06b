package com.arcsoft.mirror;

import android.app.Dialog;
import android.hardware.Camera;

import com.arcsoft.perfect365.BaseActivity;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Base of the mirror screen: holds the camera device and opens it again on every resume.
 */
public abstract class ActivityBase extends BaseActivity
{
  protected Camera camera;
  protected MenuDrawer drawer;
  protected Dialog popupDialog;

  /**
   * Opens the camera and starts its preview when none runs.
   */
  protected abstract void openCamera();

  /**
   * An overlay drawer lies over the content, any other slides the content aside.
   */
  protected final MenuDrawer createDrawer(boolean overlay)
  {
    return MenuDrawer.attach(this, overlay ? MenuDrawer.Type.OVERLAY
                             : MenuDrawer.Type.BEHIND);
  }

  /**
   * Called when the bars of the screen are hidden.
   */
  protected void onHideBars()
  {
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    openCamera();
  }
}
