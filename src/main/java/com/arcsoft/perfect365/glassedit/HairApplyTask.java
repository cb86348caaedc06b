/*
 * Posted at the end of each accepted hair click; calls adjustButtonsMargin(false, false) once that
 * click's handler has returned.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.Template;

final class HairApplyTask
  implements Runnable
{
  final HairClickListener host;

  HairApplyTask(HairClickListener host)
  {
    this.host = host;
  }

  @Override
  public final void run() {
    ((Template)this.host.editor.context).adjustButtonsMargin(false, false);
  }
}
