package com.arcsoft.perfect365;

final class TemplateRedrawTaskA
  implements Runnable
{
  final Template template;
  
  TemplateRedrawTaskA(Template paramTemplate)
  {
    this.template = paramTemplate;
  }
  
  public final void run()
  {
    // Re-lays out the buttons with both adjustButtonsMargin flags false.
    this.template.adjustButtonsMargin(false, false);
  }
}
