/*
 * Posted to the main looper after a glass-mode yaw or pitch drag; enables the Template's reset
 * button if still disabled.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.Template;

final class OffsetEnableTask
  implements Runnable
{
  final GlassEditor editor;

  OffsetEnableTask(GlassEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void run() {
    if (!((Template)this.editor.context).resetButton.isEnabled())
      ((Template)this.editor.context).resetButton.setEnabled(true);
  }
}
