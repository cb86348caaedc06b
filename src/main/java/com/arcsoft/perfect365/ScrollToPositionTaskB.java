package com.arcsoft.perfect365;

final class ScrollToPositionTaskB
  implements Runnable
{
  final Template template;
  final int index;
  final int itemWidth;
  
  ScrollToPositionTaskB(Template paramTemplate, int paramInt1, int paramInt2)
  {
    this.template = paramTemplate;
    this.index = paramInt1;
    this.itemWidth = paramInt2;
  }
  
  public final void run()
  {
    // Scrolls horizontally to index × itemWidth. For example, index 3 with width 120 gives x =
    // 360.
    this.template.styleScrollView.scrollTo(this.index * this.itemWidth, 0);
  }
}
