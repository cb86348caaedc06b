/*
 * Drags the glasses by the move button: each move re-centres the frame on the button and, when no
 * render is in flight, starts one from the first press position to the button's top-left; release
 * hands off to MoveReleaseTask for the final render. Returning false lets the view's own
 * onTouchEvent run as well.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.Template;

final class MoveTouchListener
  implements View.OnTouchListener
{
  final GlassEditor editor;

  MoveTouchListener(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    int width = this.editor.hairZoomView.getWidth();
    int height = this.editor.hairZoomView.getHeight();
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      this.editor.busy = true;

      this.editor.touchState = 0;
      // Kept from the first press ever, so offsets stay measured from that origin across drags.
      if (this.editor.downPoint == null) {
        this.editor.downPoint = new Point();
        this.editor.downPoint.x = view.getLeft();
        this.editor.downPoint.y = view.getTop();
      }
      // A 150 px frame gives offsets of 50.
      this.editor.hairZoomButton.setOffsetX(width / 3);
      this.editor.hairZoomButton.setOffsetY(height / 3);
      break;
    case MotionEvent.ACTION_UP: {
      int centerX = (view.getLeft() + view.getRight()) / 2;
      int centerY = (view.getTop() + view.getBottom()) / 2;
      // Example: a button spanning 180..220 and a 200 px wide frame give frame left 100, right
      // 300.
      this.editor.hairZoomView.setBounds(centerX - width / 2, centerY - height / 2, width / 2 + centerX, height / 2 + centerY);

      new Handler().post(new MoveReleaseTask(this));
      break;
    }
    case MotionEvent.ACTION_MOVE: {
      this.editor.touchState = 1;
      int centerX = (view.getLeft() + view.getRight()) / 2;
      int centerY = (view.getTop() + view.getBottom()) / 2;
      this.editor.hairZoomView.setBounds(centerX - width / 2, centerY - height / 2, width / 2 + centerX, height / 2 + centerY);
      if (!this.editor.adjusting) {
        this.editor.adjusting = true;
        this.editor.movePoint.x = view.getLeft();
        this.editor.movePoint.y = view.getTop();
        this.editor.applyGlassAsync(this.editor.downPoint, this.editor.movePoint, false);
        if (!((Template)this.editor.context).resetButton.isEnabled()) {
          ((Template)this.editor.context).resetButton.setEnabled(true);
        }
        this.editor.glassAdjusted = true;
      }
      break;
    }
    default:
      break;
    }

    return false;
  }
}
