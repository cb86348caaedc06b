/*
 * Handles taps on a hair slot: saves the editor's glasses state into the previously selected slot
 * of MakeupApp.faceData, loads the tapped slot's state into GlassEditor and the theme config, then
 * either selects the slot or, if it was already selected, deselects it and hides the controls.
 * Taps are ignored while Template.checkCanProceed is true or the editor or photo view is busy. The
 * slot index comes from the view's tag.
 */
package com.arcsoft.perfect365.glassedit;

import android.os.Handler;
import android.view.View;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365.Template;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AgentEvent;

final class HairClickListener
  implements View.OnClickListener
{
  final GlassEditor editor;

  HairClickListener(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void onClick(View view) {
    this.editor.showGlassHelp();
    // The photo view is marked busy here, which shuts out further hair and makeup clicks until it
    // is cleared.
    if ((!((Template)this.editor.context).checkCanProceed()) && (!this.editor.busy) && (!this.editor.touchImage.busy)) {
      this.editor.touchImage.busy = true;
      this.editor.hairListPanel.scrollView.setVisibility(View.VISIBLE);
      this.editor.adjustButton.setVisibility(View.VISIBLE);
      this.editor.hairMoveButton.setVisibility(View.VISIBLE);
      this.editor.glassMoveButton.setVisibility(View.VISIBLE);
      // Colour buttons are built on the first accepted tap.
      if (this.editor.hairListPanel.container.getChildCount() == 0)
        this.editor.hairListPanel.buildButtons();
      // Store the state of the previously selected hair style
      int prevIndex = this.editor.selectedHairPos - 1;
      // Skipped when no slot is selected (-1); otherwise prevIndex is the old slot.
      if (this.editor.selectedHairPos >= 0) {
        MakeupApp.faceData.setIndexAt(this.editor.currentMakeupId, prevIndex);
        MakeupApp.faceData.setEnabledAt(this.editor.adjustButton.isEnabled(), prevIndex);
        // Frame bounds are saved only after the first layout and while the frame is showing, so a
        // hidden frame keeps its older saved bounds.
        if ((!this.editor.initialLayout) && (this.editor.hairZoomView.isShown())) {
          int[] bounds = { this.editor.hairZoomView.getLeft(), this.editor.hairZoomView.getTop(), this.editor.hairZoomView.getRight(), this.editor.hairZoomView.getBottom() };

          MakeupApp.faceData.setDataAt(bounds, prevIndex);
        }
        // faceData params reuse generic fields: tilt goes into X/Y, yaw and pitch into
        // width/height, roll into angle, and the offsets into start and end time; the restore
        // below reads them back in the same mapping.
        MakeupApp.faceData.getParams().get(prevIndex).setScale(this.editor.scale);
        MakeupApp.faceData.getParams().get(prevIndex).setX(this.editor.tiltX);
        MakeupApp.faceData.getParams().get(prevIndex).setY(this.editor.tiltY);
        MakeupApp.faceData.getParams().get(prevIndex).setWidth(this.editor.glassYaw);
        MakeupApp.faceData.getParams().get(prevIndex).setHeight(this.editor.glassPitch);
        MakeupApp.faceData.getParams().get(prevIndex).setAngle(this.editor.glassRoll);
        MakeupApp.faceData.getParams().get(prevIndex).setStartTime(this.editor.offsetX);
        MakeupApp.faceData.getParams().get(prevIndex).setEndTime(this.editor.offsetY);
      }
      this.editor.hairSelected = false;
      this.editor.touchImage.setPinchLocked(true);
      // Tag "3" gives selectedHairPos 4 and slot index 3.
      this.editor.selectedHairPos = (Integer.parseInt(view.getTag().toString()) + 1);
      // -1 in the slot means no makeup id stored, which becomes 0.
      if (MakeupApp.faceData.getIndexAt(this.editor.selectedHairPos - 1) != -1)
        this.editor.currentMakeupId = MakeupApp.faceData.getIndexAt(this.editor.selectedHairPos - 1);
      else {
        this.editor.currentMakeupId = 0;
      }
      this.editor.hairListPanel.select(this.editor.currentMakeupId);
      this.editor.hairListPanel.scrollToSelected();
      this.editor.adjustButton.setEnabled(MakeupApp.faceData.isEnabledAt(this.editor.selectedHairPos - 1));
      // Restore the stored state of the newly selected hair style
      int index = this.editor.selectedHairPos - 1;
      if (index >= 0) {
        this.editor.currentMakeupId = MakeupApp.faceData.getIndexAt(index) != -1 ? MakeupApp.faceData.getIndexAt(index) : 0;
        this.editor.adjustButton.setEnabled(MakeupApp.faceData.isEnabledAt(index));
        this.editor.scale = MakeupApp.faceData.getParams().get(index).getScale();
        this.editor.tiltX = MakeupApp.faceData.getParams().get(index).getX();
        this.editor.tiltY = MakeupApp.faceData.getParams().get(index).getY();
        this.editor.glassYaw = MakeupApp.faceData.getParams().get(index).getWidth();
        this.editor.glassPitch = MakeupApp.faceData.getParams().get(index).getHeight();
        this.editor.glassRoll = MakeupApp.faceData.getParams().get(index).getAngle();
        this.editor.offsetX = MakeupApp.faceData.getParams().get(index).getStartTime();
        this.editor.offsetY = MakeupApp.faceData.getParams().get(index).getEndTime();
        // themeConfig may be null; the editor fields are restored either way.
        if (MakeupApp.themeConfig != null) {
          MakeupApp.themeConfig.setGlassParams(this.editor.scale, this.editor.offsetX, this.editor.offsetY, (long)this.editor.glassYaw, (long)this.editor.glassPitch, (long)this.editor.glassRoll, (long)this.editor.tiltX, (long)this.editor.tiltY);
          MakeupApp.themeConfig.setMakeupId(this.editor.currentMakeupId);
        }
      }
      // Tapping the already-selected slot deselects it; its state was still loaded above.
      if (this.editor.hairSelection.getIndex() == Integer.parseInt(view.getTag().toString())) {
        this.editor.hairSelection.setIndex(-1);
        this.editor.selectedHairPos = -1;
        this.editor.hairListPanel.scrollView.setVisibility(View.GONE);
        this.editor.adjustButton.setVisibility(View.GONE);
        this.editor.hairMoveButton.setVisibility(View.GONE);
        this.editor.glassMoveButton.setVisibility(View.GONE);
        view.findViewById(R.id.hair_image_selected).setVisibility(View.GONE);
        MakeupApp.hairApplied = false;
        Template.emptyHook();
      } else {
        // Logs the slot tag as an analytics event, then moves the selection mark to this view.
        AgentEvent.logEvent(this.editor.context.getString(R.string.event_name_hair), this.editor.context.getString(R.string.hair_key), String.valueOf(view.getTag()));

        this.editor.hairSelection.hideSelectedMark();
        this.editor.hairSelection.setIndex(Integer.parseInt(view.getTag().toString()));
        MakeupApp.faceData.setSelected(Integer.parseInt(view.getTag().toString()));
        view.findViewById(R.id.hair_image_selected).setVisibility(View.VISIBLE);
        Template.emptyHook();
      }
      // Deferred so the margin change runs after this handler returns.
      new Handler().post(new HairApplyTask(this));
    }
  }
}
