/*
 * Clears hair move mode and brings the hair controls and the move button's drawable in line with
 * the hair edit state. With hair editing on, the controls show only while the controller has an
 * item selected. With it off, the points are reloaded and the controls hidden. The button
 * background is left alone while the scale animation is still flagged as first use.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;

final class HairMoveButtonUpdateTask
  implements Runnable
{
  final Template template;
  
  HairMoveButtonUpdateTask(Template template)
  {
    this.template = template;
  }
  
  public final void run()
  {
    boolean flag = AppPreferences.isScaleAnimFirstUse(this.template);
    this.template.hairController.clearMoveMode();
    if (MakeupApp.hairEditEnabled)
    {
      // Points are reloaded only while the controller is not dirty.
      if (!this.template.hairController.isDirty()) {
        this.template.hairController.loadHairPoints();
      }
      this.template.hairController.setControlsVisible((this.template.hairController.getSelectedIndex() >= 0));
      if (!flag) {
        if ((this.template.hairController.getSelectedIndex() >= 0))
        {
          this.template.imageView.setDragBlocked(true);
          this.template.hairController.setControlsVisible(true);
          this.template.hairMoveButton.setBackgroundResource(R.drawable.hair_move_click);
        }
        else
        {
          this.template.hairMoveButton.setBackgroundResource(R.drawable.hair_move_normal);
        }
      }
    }
    else
    {
      this.template.hairController.loadHairPoints();
      this.template.hairController.setControlsVisible(false);
      if (!flag) {
        this.template.hairMoveButton.setBackgroundResource(R.drawable.hair_move_normal);
      }
    }
  }
}
