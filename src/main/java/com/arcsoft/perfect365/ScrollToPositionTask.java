/*
 * Scrolls the style list horizontally to index times itemWidth pixels; for example, index 3 with a
 * width of 120 scrolls to x = 360.
 */
package com.arcsoft.perfect365;

final class ScrollToPositionTask
  implements Runnable
{
  final Template template;
  final int index;
  final int itemWidth;
  
  ScrollToPositionTask(Template template, int index, int itemWidth)
  {
    this.template = template;
    this.index = index;
    this.itemWidth = itemWidth;
  }
  
  public final void run()
  {
    this.template.styleScrollView.scrollTo(this.index * this.itemWidth, 0);
  }
}
