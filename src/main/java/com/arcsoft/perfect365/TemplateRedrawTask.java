/*
 * Runnable that lays out the template's buttons again by calling adjustButtonsMargin with both
 * flags false.
 */
package com.arcsoft.perfect365;

final class TemplateRedrawTask
  implements Runnable
{
  final Template template;
  
  TemplateRedrawTask(Template paramTemplate)
  {
    this.template = paramTemplate;
  }
  
  public final void run()
  {
    this.template.adjustButtonsMargin(false, false);
  }
}
