package com.arcsoft.perfect365;

final class TemplateRedrawTaskC
  implements Runnable
{
  final Template template;
  
  TemplateRedrawTaskC(Template paramTemplate)
  {
    this.template = paramTemplate;
  }
  
  public final void run()
  {
    // Re-lays out the buttons with both adjustButtonsMargin flags false.
    this.template.adjustButtonsMargin(false, false);
  }
}
