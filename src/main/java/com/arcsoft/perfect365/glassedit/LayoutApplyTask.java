/*
 * Lays out the glasses frame and its move button from GlassEditor's cur* bounds, posted by
 * setEditorVisible on the first show. It records those bounds as the zoom baseline, centres the
 * button inside the frame, limits the frame to 60–100 dp each way and clears initialLayout so
 * later shows skip this.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

import com.arcsoft.tool.DeviceUtils;

final class LayoutApplyTask
  implements Runnable
{
  final GlassEditor editor;

  LayoutApplyTask(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void run() {
    // prev* is what ZoomTouchListener divides the frame width by.
    this.editor.prevLeft = this.editor.curLeft;
    this.editor.prevRight = this.editor.curRight;
    this.editor.prevTop = this.editor.curTop;
    this.editor.prevBottom = this.editor.curBottom;

    // Button size is cached once it is non-zero; a button not yet measured reports 0 and is read
    // again on a later run.
    if ((this.editor.buttonWidth == 0) || (this.editor.buttonHeight == 0)) {
      this.editor.buttonWidth = this.editor.hairZoomButton.getWidth();
      this.editor.buttonHeight = this.editor.hairZoomButton.getHeight();
    }

    this.editor.hairZoomView.setBounds(this.editor.curLeft, this.editor.curTop, this.editor.curRight, this.editor.curBottom);

    // Example: frame 100..300 by 200..400 and a 40 x 40 button give centre (200, 300) and button
    // 180..220 by 280..320.
    int centerX = (this.editor.curLeft + this.editor.curRight) / 2;
    int centerY = (this.editor.curTop + this.editor.curBottom) / 2;
    this.editor.hairZoomButton.setBounds(centerX - this.editor.buttonWidth / 2, centerY - this.editor.buttonHeight / 2, centerX + this.editor.buttonWidth / 2, centerY + this.editor.buttonHeight / 2);

    this.editor.hairZoomView.setVisibility(View.VISIBLE);
    this.editor.hairZoomView.setZoomMinX(DeviceUtils.dpToPx(this.editor.context, 60.0F));
    this.editor.hairZoomView.setZoomMinY(DeviceUtils.dpToPx(this.editor.context, 60.0F));
    this.editor.hairZoomView.setZoomMaxX(DeviceUtils.dpToPx(this.editor.context, 100.0F));
    this.editor.hairZoomView.setZoomMaxY(DeviceUtils.dpToPx(this.editor.context, 100.0F));
    this.editor.hairZoomButton.setVisibility(View.VISIBLE);
    this.editor.initialLayout = false;
  }
}
