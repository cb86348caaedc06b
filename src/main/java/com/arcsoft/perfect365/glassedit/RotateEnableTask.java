/*
 * Posted to the main looper after a tilt drag on the photo; enables the Template's reset button if
 * still disabled.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.Template;

final class RotateEnableTask
  implements Runnable
{
  final GlassEditor editor;

  RotateEnableTask(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void run() {
    if (!((Template)this.editor.context).resetButton.isEnabled()) {
      ((Template)this.editor.context).resetButton.setEnabled(true);
    }
  }
}
