/*
 * Handles taps on a colour button by making its tag the current makeup id for the selected hair
 * slot. The same gate as hair clicks applies: nothing happens while Template.checkCanProceed is
 * true or the editor or photo view is busy.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;

final class MakeupClickListener
  implements View.OnClickListener
{
  final GlassEditor editor;

  MakeupClickListener(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void onClick(View view) {
    if ((!((Template)this.editor.context).checkCanProceed()) && (!this.editor.busy) && (!this.editor.touchImage.busy)) {
      this.editor.touchImage.busy = true;
      this.editor.selectedMakeupId = Integer.parseInt(view.getTag().toString());
      // Re-tapping the current id only clears the Template's pending flag and frees the photo
      // view.
      if (this.editor.selectedMakeupId == this.editor.currentMakeupId) {
        ((Template)this.editor.context).clearPendingFlag();
        this.editor.touchImage.busy = false;
      } else {
        this.editor.currentMakeupId = this.editor.selectedMakeupId;
        if (MakeupApp.themeConfig != null) {
          MakeupApp.themeConfig.setMakeupId(this.editor.currentMakeupId);
        }
        // With a slot selected and an id above 0 the glasses controls are shown; otherwise the
        // adjust button is disabled unless a glasses gesture has already changed something.
        if ((this.editor.selectedHairPos >= 0) && (this.editor.currentMakeupId > 0)) {
          if (!this.editor.adjustButton.isEnabled()) {
            this.editor.adjustButton.setEnabled(true);
          }
          this.editor.adjustButton.setVisibility(View.VISIBLE);
          this.editor.hairMoveButton.setVisibility(View.VISIBLE);
          this.editor.glassMoveButton.setVisibility(View.VISIBLE);
        }
        else if ((this.editor.adjustButton.isEnabled()) && (!this.editor.glassAdjusted)) {
          this.editor.adjustButton.setEnabled(false);
        }
        this.editor.hairListPanel.select(this.editor.currentMakeupId);
        this.editor.hairSelected = true;
        this.editor.touchImage.setPinchLocked(true);
        Template.emptyHook();
      }
    }
  }
}
