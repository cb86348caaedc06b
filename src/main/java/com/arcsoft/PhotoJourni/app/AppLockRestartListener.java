/*
 * Click handler that restarts pattern creation: it returns the activity to FirstCreate, sets
 * footer button state 1 and redraws the cell images.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class AppLockRestartListener
  implements View.OnClickListener
{
  final AppLockActivity activity;
  
  AppLockRestartListener(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.activity.setStage(AppLockActivity.Stage.FirstCreate);
    this.activity.onFooterButton(1);
    this.activity.updateCellImages();
  }
}
