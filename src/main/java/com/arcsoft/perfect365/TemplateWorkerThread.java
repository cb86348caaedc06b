/*
 * Runs the template's large image export on its own thread, apart from the thread that starts it.
 */
package com.arcsoft.perfect365;

final class TemplateWorkerThread
  extends Thread
{
  final Template template;
  
  TemplateWorkerThread(Template template)
  {
    this.template = template;
  }
  
  public final void run()
  {
    this.template.exportBigImage();
    super.run();
  }
}
