/*
 * Resizes the glasses frame: on each move the move button is re-centred in the frame and, if no
 * render is in flight and the frame reports an active handle, the new width over the width at last
 * layout becomes the glasses scale, rendered by AdjustTask on a new thread. Lifting the finger, or
 * a second finger, starts a final AdjustTask with keepBusy true, which clears busy. Returning
 * false lets the view's own onTouchEvent run as well.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.Template;

final class ZoomTouchListener
  implements View.OnTouchListener
{
  final GlassEditor editor;

  ZoomTouchListener(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      this.editor.busy = true;

      this.editor.touchState = 0;

      // Marks a zoom press; moves that arrive while touchState is 0 are dropped.
      this.editor.touchState = 2;
      break;
    case MotionEvent.ACTION_UP: {
      this.editor.touchState = 0;
      int left = view.getLeft();
      int right = view.getRight();
      int top = view.getTop();
      int bottom = view.getBottom();
      // The button keeps the size cached at layout and is centred on the frame's final bounds.
      int width = this.editor.buttonWidth;
      int height = this.editor.buttonHeight;
      this.editor.hairZoomButton.setBounds((left + right) / 2 - width / 2, (top + bottom) / 2 - height / 2, (left + right) / 2 + width / 2, (top + bottom) / 2 + height / 2);

      Point start = new Point();
      Point end = new Point();
      start.x = view.getLeft();
      start.y = view.getTop();
      end.x = view.getRight();
      end.y = view.getBottom();
      Point corner = new Point();
      Point mapped = new Point();
      // Handle 8 maps the frame's top-left to image coordinates; other handles map nothing.
      switch (this.editor.activeHandle) {
      case 8:
        corner.x = this.editor.hairZoomView.getLeft();
        corner.y = this.editor.hairZoomView.getTop();
        this.editor.touchImage.mapToImage(mapped, corner);
        break;
      default:
        break;
      }
      // Scale is current width over the width at last layout: 160 px grown to 240 px gives 1.5; a
      // later zoom down to 200 px gives 1.25, still against 160.
      float zoomScale = (float)(end.x - start.x) / (this.editor.prevRight - this.editor.prevLeft);
      // keepBusy true so the task clears busy after rendering.
      new Thread(new AdjustTask(this.editor, zoomScale, true)).start();

      break;
    }
    case MotionEvent.ACTION_MOVE: {
      int left = this.editor.hairZoomView.getLeft();
      int right = this.editor.hairZoomView.getRight();
      int top = this.editor.hairZoomView.getTop();
      int bottom = this.editor.hairZoomView.getBottom();
      int width = this.editor.buttonWidth;
      int height = this.editor.buttonHeight;
      this.editor.hairZoomButton.setBounds((left + right) / 2 - width / 2, (top + bottom) / 2 - height / 2, (left + right) / 2 + width / 2, (top + bottom) / 2 + height / 2);

      // touchState 0 means no press was seen or a finger already lifted, so busy is cleared and
      // the move does nothing more.
      if (this.editor.touchState == 0) {
        this.editor.busy = false;
        break;
      }
      if (!this.editor.adjusting) {
        this.editor.adjusting = true;
        Point start = new Point();
        Point end = new Point();
        start.x = view.getLeft();
        start.y = view.getTop();
        end.x = view.getRight();
        end.y = view.getBottom();
        // Index 0 means no handle is being dragged; adjusting is then released at once so the next
        // move can try again.
        if (this.editor.hairZoomView.getCurrentIndex() != 0) {
          this.editor.activeHandle = this.editor.hairZoomView.getCurrentIndex();
        }

        if (this.editor.hairZoomView.getCurrentIndex() != 0) {
          Point corner = new Point();
          Point mapped = new Point();
          switch (this.editor.activeHandle) {
          case 8:
            corner.x = this.editor.hairZoomView.getLeft();
            corner.y = this.editor.hairZoomView.getTop();
            this.editor.touchImage.mapToImage(mapped, corner);
            break;
          default:
            break;
          }
          float zoomScale = (float)(end.x - start.x) / (this.editor.prevRight - this.editor.prevLeft);
          new Thread(new AdjustTask(this.editor, zoomScale, false)).start();
        } else {
          this.editor.adjusting = false;
        }
      }
      // The reset button and glassAdjusted are set on every move after a press, even when no
      // render started.
      if (!((Template)this.editor.context).resetButton.isEnabled()) {
        ((Template)this.editor.context).resetButton.setEnabled(true);
      }
      this.editor.glassAdjusted = true;

      break;
    }
    // Ends a two-finger zoom like ACTION_UP, but without re-centring the button: touchState 0
    // drops later moves and the final render clears busy. Since getAction() keeps the pointer
    // index bits, this matches only when the lifting finger has index 0.
    case MotionEvent.ACTION_POINTER_UP: {
      this.editor.touchState = 0;
      Point start = new Point();
      Point end = new Point();
      start.x = view.getLeft();
      start.y = view.getTop();
      end.x = view.getRight();
      end.y = view.getBottom();
      Point corner = new Point();
      Point mapped = new Point();
      switch (this.editor.activeHandle) {
      case 8:
        corner.x = this.editor.hairZoomView.getLeft();
        corner.y = this.editor.hairZoomView.getTop();
        this.editor.touchImage.mapToImage(mapped, corner);
        break;
      default:
        break;
      }
      float zoomScale = (float)(end.x - start.x) / (this.editor.prevRight - this.editor.prevLeft);
      new Thread(new AdjustTask(this.editor, zoomScale, true)).start();
      break;
    }
    default:
      break;
    }

    return false;
  }
}
